/*
 * Signs a user in with phone and password. The fields are prefilled from values VmaApp holds, and
 * the sign-in button posts them to the login endpoint. A success state stores the credentials and
 * user data, calls CommonUtils.requestInfo, starts MainActivity and calls closeAllStart; any other
 * state shows the server message. The reset-password link opens ReSetPwdActivity, and onRestart
 * prefills the fields again.
 */
package com.zallevia.verymaids.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zallevia.verymaids.AsyncHttpResponseHandlerDefault2;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.bean.BaseBean;
import com.zallevia.verymaids.bean.UserInfoBean;
import com.zallevia.verymaids.utils.CommonUtils;
import com.zallevia.verymaids.utils.JsonUtil;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.utils.http.ApiHttpClient;
import com.zallevia.verymaids.widget.CustomEditText;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class SignInActivity extends BaseActivity implements View.OnClickListener {
	private CustomEditText mPhone;
	private CustomEditText mPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VmaApp.getInstance().addStartedActivity(this);
		setContentView(R.layout.activity_sign_in);
		initView();
		autoFillData();
	}

	/**
	 * The password is only touched when a stored phone exists: a non-empty password is filled in,
	 * an empty string clears the field, and a null password leaves it as it is. Each filled field
	 * gets its cursor moved to the end.
	 */
	private void autoFillData() {
		String pwd = VmaApp.getInstance().getPassword();
		String phone = VmaApp.getInstance().getMobile();
		if (!TextUtils.isEmpty(phone)) {
			mPhone.editText.setText(phone);
			Editable etable = mPhone.editText.getText();
			Selection.setSelection(etable, etable.length());

			if (!TextUtils.isEmpty(pwd)) {
				mPwd.editText.setText(pwd);
				Editable etable_pwd = mPwd.editText.getText();
				Selection.setSelection(etable_pwd, etable_pwd.length());
			} else {
				if (TextUtils.equals("", pwd)) {
					mPwd.editText.setText("");
				}
			}
		}
	}

	private void initView() {
		initTitle();
		findViewById(R.id.btn_sign_in).setOnClickListener(this);
		findViewById(R.id.tv_find_pwd).setOnClickListener(this);

		mPhone = (CustomEditText) findViewById(R.id.cet_sign_in_phone);
		mPwd = (CustomEditText) findViewById(R.id.cet_sign_in_pwd);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_sign_in:
				doSignIn();
				break;
			case R.id.tv_find_pwd:
				goReSetPwd();
				break;
			default:
				break;
		}
	}

	private void doSignIn() {
		// Without a connection nothing is validated or sent. Otherwise both fields are trimmed,
		// and an empty phone is reported before an empty password.
		if (!CommonUtils.isNetWorkConnected()) {
			ToastUtils.showToast(CommonUtils.getString(R.string.network_isnot_available));
		} else {
			// phone and pwd are final because the response handler below stores them once the
			// login succeeds.
			final String phone = mPhone.editText.getText().toString().trim();
			final String pwd = mPwd.editText.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				ToastUtils.showToast(CommonUtils.getString(R.string.Phone_num_cannot_be_empty));
			} else if (TextUtils.isEmpty(pwd)) {
				ToastUtils.showToast(CommonUtils.getString(R.string.Password_cannot_be_empty));
			} else {
				VmaApp.getInstance().showProgress(this, R.string.Is_landing);
				RequestParams params = new RequestParams();
				params.put("phone", phone);
				params.put("passwd", pwd);
				params.put("softwareType", "2");

				String path = "https://oa.homeservice.example/index.php/api3/Login/userLogin";
				ApiHttpClient.post(path, params, new AsyncHttpResponseHandlerDefault2() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						String response = new String(responseBody);
						System.out.println(response);
						BaseBean baseBean = JsonUtil.parseJsonToBean(response, BaseBean.class);
						// BaseBean is read first to check the state; the same response is parsed
						// again as UserInfoBean only on success, since storeDataToSp needs its
						// data id and money.
						if (TextUtils.equals(baseBean.state, ApiHttpClient.NETWORK_SUCCESS)) {
							UserInfoBean bean = JsonUtil.parseJsonToBean(response, UserInfoBean.class);
							storeDataToSp(phone, pwd, bean);
							CommonUtils.requestInfo();
							goMain();
						} else {
							ToastUtils.showToast(baseBean.message);
						}
					}
				});
			}
		}
	}

	/**
	 * Keeps the password, id, money and phone in VmaApp, and writes the id again to the ayirealid
	 * preferences file; commit writes it synchronously before the method returns.
	 */
	private void storeDataToSp(String phone, String pwd, UserInfoBean bean) {
		VmaApp.getInstance().setPassword(pwd);
		VmaApp.getInstance().setRealId(bean.data.id);
		VmaApp.getInstance().setMoney(bean.data.money);
		VmaApp.getInstance().setMobile(phone);
		// 保存ayiRealId到配置文件
		SharedPreferences ayid = getSharedPreferences("ayirealid", MODE_PRIVATE);
		ayid.edit().putString("ayirealid", bean.data.id).commit();
	}

	/**
	 * MainActivity is started before closeAllStart, the counterpart of the addStartedActivity call
	 * made in onCreate.
	 */
	protected void goMain() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		VmaApp.getInstance().closeAllStart();
	}

	private void goReSetPwd() {
		Intent intent = new Intent(this, ReSetPwdActivity.class);
		startActivity(intent);
	}

	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.title_start_text);
		title.setText(getResources().getString(R.string.sign_in));
	}

	/**
	 * Refreshes the fields from the values VmaApp holds whenever the screen comes back into view,
	 * for example after returning from ReSetPwdActivity.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		autoFillData();
	}
}
