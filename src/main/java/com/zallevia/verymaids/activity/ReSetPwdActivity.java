/*
 * Resets a password through a phone verification code. The send button asks VcodeUtil for a code,
 * and when that succeeds an SMS observer is registered to fill the code field. The submit button
 * checks phone, code and new password in that order, then posts them. A successful reply clears
 * the stored password and closes the screen. The observer is unregistered when a new one replaces
 * it and in onDestroy.
 */
package com.zallevia.verymaids.activity;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.bean.BaseBean;
import com.zallevia.verymaids.utils.JsonUtil;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.utils.VcodeUtil;
import com.zallevia.verymaids.utils.http.ApiHttpClient;
import com.zallevia.verymaids.utils.receiver.SmsContent;
import com.zallevia.verymaids.widget.CustomEditText;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ReSetPwdActivity extends BaseActivity implements View.OnClickListener {
	private CustomEditText mPhone;
	private CustomEditText mCode;
	private CustomEditText mNewpwd;
	private Button mSend;
	/**
	 * This observer exists only after a code send has succeeded, so it stays null until then.
	 */
	private SmsContent content;
	private ContentResolver contentResolver;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd);

		initView();

	}

	private void initView() {
		initTitle();
		findViewById(R.id.btn_reset_submit).setOnClickListener(this);
		mSend = (Button) findViewById(R.id.btn_reset_pwd_send);
		mSend.setOnClickListener(this);
		mPhone = (CustomEditText) findViewById(R.id.cet_reset_pwd_phone);
		mCode = (CustomEditText) findViewById(R.id.cet_reset_pwd_code);
		mNewpwd = (CustomEditText) findViewById(R.id.cet_reset_pwd_newpwd);
	}

	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.title_start_text);
		title.setText(getResources().getString(R.string.reset_pwd));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reset_pwd_send:
			sendCode();
			break;
		case R.id.btn_reset_submit:
			doSubmit();
			break;
		}
	}

	/**
	 * 发送验证码
	 */
	private void sendCode() {
		// The phone number is passed on as entered, with only trimming; this method does no empty
		// check.
		String num = mPhone.editText.getText().toString().trim();
		VcodeUtil.getInstance().sendCode(num,
				new VcodeUtil.onStateChangeListener() {
					@Override
					public void onsuccess() {
						reciverSmsObserver();
					}

					@Override
					public void onFailure() {
					}

					@Override
					public Button setButton() {
						// VcodeUtil is given the send button through this callback.
						return mSend;
					}
				});
	}

	/**
	 * 验证码自动填充
	 */
	private void reciverSmsObserver() {
		// 短信变化监听
		if (content != null) {
			// Any earlier observer is removed first, so pressing send more than once leaves only
			// one observer on the SMS provider.
			contentResolver.unregisterContentObserver(content);
		}
		// The observer receives the code field's EditText to fill it from incoming SMS.
		content = new SmsContent(this, new Handler(), mCode.editText);
		contentResolver = getContentResolver();
		contentResolver.registerContentObserver(
				Uri.parse("content://sms/"), true, content);
	}

	/**
	 * Fields are checked one at a time. The first empty one shows its toast and stops the submit,
	 * so nothing is posted until all three are filled.
	 */
	private void doSubmit() {
		String phone = mPhone.editText.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showToast(getString(R.string.Phone_num_cannot_be_empty));
		} else {
			String vcode = mCode.editText.getText().toString().trim();
			if (TextUtils.isEmpty(vcode)) {
				ToastUtils.showToast(getString(R.string.vcode_cannot_be_empty));
			} else {
				String passwd = mNewpwd.editText.getText().toString().trim();
				if (TextUtils.isEmpty(passwd)) {
					ToastUtils.showToast("请输入新密码");
				} else {
					RequestParams params = new RequestParams();
					params.put("phone", phone);
					params.put("vcode", vcode);
					params.put("passwd", passwd);
					params.put("softwareType", "2");
					ApiHttpClient.post("https://oa.vendor.example/index.php/api3/Login/forgetPassword", params, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							String response = new String(responseBody);
							System.out.println(response);
							BaseBean baseBean = JsonUtil.parseJsonToBean(response, BaseBean.class);
							// Only a state equal to NETWORK_SUCCESS counts as done; any other
							// state shows the server's message and keeps the screen open.
							if (TextUtils.equals(baseBean.state, ApiHttpClient.NETWORK_SUCCESS)) {
								// The saved password is cleared because it no longer matches the
								// new one.
								VmaApp.getInstance().setPassword("");
								finish();
							} else {
								ToastUtils.showToast(baseBean.message);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							ToastUtils.showToast(getString(R.string.noresult));

						}
					});
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both are null until a code send has succeeded, hence the double check.
		if(contentResolver != null && content != null) {
			contentResolver.unregisterContentObserver(content);
		}
	}
}
