/*
 * Edits one field of the current user's profile; the type passed to the constructor is the field
 * key. initHolderView sets up the single-line or multi-line editor for that key. setHintText seeds
 * both editors with the current value and records it in mText. A click on the save view posts the
 * changed value under that key and finishes the activity on success.
 */
package com.zallevia.verymaids.holder;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.bean.BaseBean;
import com.zallevia.verymaids.utils.JsonUtil;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.utils.http.ApiHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 个人信息编辑页面，编辑当前用户的信息
 * 
 */
public class UserInfoEditorHolder extends BaseHolder<Object> implements
		View.OnClickListener {
	/**
	 * 只输入文字的编辑栏
	 */
	private EditText mEt;
	/**
	 * 可输入几行文字的编辑栏
	 */
	private EditText mEt_long;

	/**
	 * Made visible only for the introduce key.
	 */
	private TextView mTv;
	/**
	 * 清空编辑栏按钮
	 */
	private View mIv;

	/** 从第一个页面传来要编辑的 原始值 ，鼠标的位置 总是在末尾 */
	private String mText;

	public UserInfoEditorHolder(Activity activity, String type) {
		super(activity, type);
	}

	@Override
	public View initHolderView() {
		View view = View.inflate(mActivity, R.layout.content_userinfo_editor,
				null);
		mEt = (EditText) view.findViewById(R.id.et_userinfo_editor);
		mEt_long = (EditText) view.findViewById(R.id.et_userinfo_long_editor);
		mTv = (TextView) view.findViewById(R.id.tv_userinfo_editor);
		mIv = view.findViewById(R.id.iv_userinfo_editor);

		mIv.setOnClickListener(this);

		// Must follow the view lookups above, since it changes their input type and visibility.
		switchView();

		return view;
	}

	/**
	 * 根据不同条目切换展示界面
	 */
	private void switchView() {
		if (TextUtils.equals(mType, "hope_salary")
				|| TextUtils.equals(mType, "age")
				|| TextUtils.equals(mType, "connect")) {
			// These keys switch the short editor to numeric input.
			mEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		if (TextUtils.equals(mType, "sister_name")) {
		} else if (TextUtils.equals(mType, "username")) {
		}

		else if (TextUtils.equals(mType, "introduce")) {
			// introduce hides the short editor and its clear button and shows the multi-line
			// editor and mTv instead.
			mTv.setVisibility(View.VISIBLE);
			mEt.setVisibility(View.GONE);
			mIv.setVisibility(View.GONE);
			mEt_long.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void bindData(Object t) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_userinfo_editor:
			mEt.setText("");
			break;
		// setHintText gives both editors the same starting text, so the untouched one equals mText
		// and is skipped, and the short editor wins if both changed. E.g. with mText "Ann",
		// changing the short text to "Bob" uploads "Bob". Clearing it instead leaves the long
		// editor still "Ann", equal to mText, so only the toast shows and nothing is sent.
		case R.id.title_start_save:
			String edittext = "";
			String edittext_short = mEt.getText().toString().trim();
			String edittext_long = mEt_long.getText().toString().trim();
			// 短文字编辑栏有改动
			if (!TextUtils.isEmpty(edittext_short)
					&& !TextUtils.equals(mText, edittext_short)) {
				edittext = edittext_short;
			}
			// 多文字栏有改动
			else if (!TextUtils.isEmpty(edittext_long)
					&& !TextUtils.equals(mText, edittext_long)) {
				edittext = edittext_long;
			} else {
				ToastUtils.showToast("请编辑");
				break;
			}
			upLoadData(edittext);
			break;
		}

	}

	/**
	 * 上传信息
	 * 
	 * @param edittext_only
	 */
	private void upLoadData(String edittext_only) {
		// The request carries the user's id and one pair named after mType, e.g. age=30 for the
		// age key.
		RequestParams params = new RequestParams();
		params.put("id", VmaApp.getInstance().getRealId());
		params.put(mType, edittext_only);
		ApiHttpClient.post("https://oa.service.example/index.php/api3/User/setinfo2",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// The body is decoded with the platform default charset before JsonUtil
						// parses it into BaseBean.
						String response = new String(responseBody);
						System.out.println(response);
						BaseBean baseBean = JsonUtil.parseJsonToBean(response,
								BaseBean.class);
						if (TextUtils.equals(baseBean.state,
								ApiHttpClient.NETWORK_SUCCESS)) {
							// Only a state equal to NETWORK_SUCCESS closes the page; any other
							// state shows the server's message and keeps the editor open.
							mActivity.finish();
						} else {
							ToastUtils.showToast(baseBean.message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtils.showToast(VmaApp.applicationContext.getString(
								R.string.noresult));
					}
				});
	}

	/**
	 * 设置编辑框默认内容 设置鼠标光标在文字最末尾
	 * 
	 * @param hintText
	 */
	public void setHintText(String hintText) {
		initEditTextText(hintText);
		mEt.setText(mText);
		mEt_long.setText(mText);
		Editable etable = mEt.getText();
		Selection.setSelection(etable, etable.length());
		Editable etable_long = mEt_long.getText();
		Selection.setSelection(etable_long, etable_long.length());
	}

	/**
	 * 初始化原始文本，排除0.00
	 * 
	 * @param hintText
	 */
	private void initEditTextText(String hintText) {
		mText = TextUtils.isEmpty(hintText) ? "" : hintText;

		// Exactly "0.00" counts as unset, so the editors start empty and any non-empty entry
		// counts as a change.
		if (TextUtils.equals(mText, "0.00")) {
			mText = "";
		}
	}
}
