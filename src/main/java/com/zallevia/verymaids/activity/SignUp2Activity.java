package com.zallevia.verymaids.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallevia.verymaids.AsyncHttpResponseHandlerDefault2;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.bean.BaseBean;
import com.zallevia.verymaids.bean.ContactBean;
import com.zallevia.verymaids.bean.UserInfoBean;
import com.zallevia.verymaids.utils.CommonUtils;
import com.zallevia.verymaids.utils.JsonUtil;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.utils.http.ApiHttpClient;
import com.zallevia.verymaids.widget.CustomEditText;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second sign-up step. It sends the name, password and invite code, then offers to upload the
 * phone's contacts before moving on to step three.
 */
public class SignUp2Activity extends BaseActivity implements
		View.OnClickListener {
	private CustomEditText mName, mPwd, mRepwd, mIntroduce;
	private Dialog mDialog;
	int[] merits;
	/**
	 * This starts true, so the first tap on the password field masks both password fields. Each
	 * later tap flips the two fields together.
	 */
	boolean isPwdVisable = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VmaApp.getInstance().addStartedActivity(this);
		setContentView(R.layout.activity_sign_up_2);
		initView();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cet_sign_up_2_pwd:
			if(isPwdVisable){
			mPwd.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			mRepwd.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);}
			else{mPwd.editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			mRepwd.editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
			isPwdVisable=!isPwdVisable;
			break;
		case R.id.btn_sign_up_2_finish:
			doSignUpPwd();
			break;
		case R.id.ibtn_service_type:
			// mDialog is only set by showContactsDialog. Dismissing it always opens
			// SignUp3Activity through the dismiss listener.
			mDialog.dismiss();
			break;
		case R.id.tv_sign_up_2_yes:
			getContact();
			break;
		case R.id.tv_sign_up_2_no:
			mDialog.dismiss();
			break;
		}
	}

	/**
	 * 提交用户名密码
	 */
	private void doSignUpPwd() {
		String username = mName.editText.getText().toString().trim();
		String yqma = mIntroduce.editText.getText().toString().trim();
		String passwd = mPwd.editText.getText().toString().trim();
		String repwd = mRepwd.editText.getText().toString().trim();
		// The passwords are compared before the name is checked, and both are trimmed first. Two
		// empty passwords count as equal and pass this check.
		if (!TextUtils.equals(passwd, repwd)) {
			ToastUtils.showToast("亲~，两次密码不一致");
			return;
		}
		if (TextUtils.isEmpty(username)) {
			ToastUtils.showToast("亲~,数据不能为空");
			return;
		}

		VmaApp.getInstance().showProgress(this, "请稍候...");
		RequestParams params = new RequestParams();
		params.put("phone", VmaApp.getInstance().getMobile());
		params.put("yqma", yqma);
		params.put("passwd", passwd);
		params.put("comfirmPasswd", repwd);
		params.put("userId", VmaApp.getInstance().getRealId());
		params.put("username", username);
		params.put("softwareType", 2);
		ApiHttpClient.post("https://oa.app.example/index.php/api3/Login/userRegTwoYhuo", params,
				new AsyncHttpResponseHandlerDefault2() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						String response = new String(responseBody);
						System.out.println("SIGN_UP_PWD:" + response);
						UserInfoBean userInfo = JsonUtil.parseJsonToBean(
								response, UserInfoBean.class);
						// A null parse result, or any state other than NETWORK_SUCCESS, goes to
						// the else branch. That branch parses the same body again to get its
						// message.
						if (userInfo != null
								&& TextUtils.equals(userInfo.state,
										ApiHttpClient.NETWORK_SUCCESS)) {
							// 请求成功
							showContactsDialog();
						} else {
							BaseBean data = JsonUtil.parseJsonToBean(response,
									BaseBean.class);
							ToastUtils.showToast(data.message);
						}

					}

				});
	}

	/**
	 * Sends every contact from CommonUtils.queryAllPhone as one JSON array under mobileInfo. It
	 * uses its own AsyncHttpClient instead of ApiHttpClient.
	 */
	private void getContact() {
		VmaApp.getInstance().showProgress(this, "请稍候...");
		Gson gson = new Gson();
		ArrayList<ContactBean> contacts = CommonUtils.queryAllPhone();
		RequestParams params = new RequestParams();
		String json = gson.toJson(contacts);
		params.put("mobileInfo", json);
		params.put("userId", VmaApp.getInstance().getRealId());
		AsyncHttpClient client = new AsyncHttpClient();
		client.post("https://oa.app.example/index.php/api3/Login/getMailList", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						VmaApp.getInstance().dismissProgress();
						String message = "";
						String state = "";
						// If a key is missing, state stays empty and counts as a failure. The
						// toast may then show an empty message.
						try {
							message = response.getString("message");
							state = response.getString("state");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (!TextUtils.equals(state, ApiHttpClient.NETWORK_SUCCESS)) {
							ToastUtils.showToast(message);
						}
						// Dismissing here, after success or failure, is what moves on to step
						// three. The upload result never stops the flow.
						mDialog.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						VmaApp.getInstance().dismissProgress();
						ToastUtils.showToast(getString(R.string.noresult));
						mDialog.dismiss();
					}

				});
	}

	/**
	 * A new dialog is built after each successful registration. Touching outside does not close
	 * it, so only the two buttons or Back end it.
	 */
	private void showContactsDialog() {
		mDialog = new Dialog(this, R.style.transparentDialog);
		View view = View.inflate(this, R.layout.dialog_sign_up_2_contacts, null);
		initDialogView(view);
		mDialog.show();
	}

	private void initDialogView(View view) {
		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				goSignUp3();
			}
		});
		view.findViewById(R.id.tv_sign_up_2_yes).setOnClickListener(this);
		view.findViewById(R.id.tv_sign_up_2_no).setOnClickListener(this);
	}

	private void initView() {
		initTitle();
		findViewById(R.id.btn_sign_up_2_finish).setOnClickListener(this);
		mName = (CustomEditText) findViewById(R.id.cet_sign_up_2_name);
		mPwd = (CustomEditText) findViewById(R.id.cet_sign_up_2_pwd);
		mRepwd = (CustomEditText) findViewById(R.id.cet_sign_up_2_repwd);
		mPwd.setOnClickListener(this);
		mIntroduce = (CustomEditText) findViewById(R.id.cet_sign_up_2_introduce_code);
	}

	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.title_start_text);
		title.setText(getResources().getString(R.string.sign_up));
	}

	private void goSignUp3() {
		Intent intent = new Intent(this, SignUp3Activity.class);
		startActivity(intent);

	}


}
