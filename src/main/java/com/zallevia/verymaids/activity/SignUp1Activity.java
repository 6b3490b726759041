/*
 * First sign-up step: shows a count fetched from the server, sends a verification code to the
 * entered phone, and posts phone and code to register. After a code is sent, an SMS content
 * observer is registered and given the code field; it is unregistered when replaced and in
 * onDestroy. Registration only proceeds while the agreement toggle isAccept is true. A success
 * state stores the user data from the reply and opens SignUp2Activity; otherwise the server
 * message is shown.
 */
package com.zallevia.verymaids.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zallevia.verymaids.AsyncHttpResponseHandlerDefault2;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.bean.BaseBean;
import com.zallevia.verymaids.bean.StringBean;
import com.zallevia.verymaids.bean.UserInfoBean;
import com.zallevia.verymaids.utils.CommonUtils;
import com.zallevia.verymaids.utils.JsonUtil;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.utils.VcodeUtil;
import com.zallevia.verymaids.utils.http.ApiHttpClient;
import com.zallevia.verymaids.utils.receiver.SmsContent;
import com.zallevia.verymaids.widget.CustomEditText;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class SignUp1Activity extends BaseActivity implements View.OnClickListener {
	private CustomEditText cetPhone;
	private CustomEditText cetVcode;
	private ImageButton mIbtn;
	/**
	 * Starts true, so the agreement counts as accepted until the image button toggles it off.
	 */
	private boolean isAccept = true;
	private Button mSend;
	private String mNum;
	private ContentResolver contentResolver;
	private SmsContent content;
	private TextView mCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VmaApp.getInstance().addStartedActivity(this);
		setContentView(R.layout.activity_sign_up_1);
		initView();
		requestData();
	}

	/**
	 * 请求阿姨数量
	 */
	private void requestData() {
		String path = "https://oa.homeservice.example/index.php/api3/Login/auntNumber";
		// Posts with no parameters; mCount is only updated when the state matches NETWORK_SUCCESS,
		// and otherwise the layout text stays.
		ApiHttpClient.post(path, new AsyncHttpResponseHandlerDefault2() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				String response = new String(responseBody);
				System.out.println("SIGN_UP_AYI_NUM:" + response);
				StringBean bean = JsonUtil.parseJsonToBean(response, StringBean.class);
				if (TextUtils.equals(bean.state, ApiHttpClient.NETWORK_SUCCESS)) {
					mCount.setText(bean.data);
				}
			}
		});
	}

	private void doSignUp() {
		if (isAccept == false) {
			ToastUtils.showToast("请阅读并同意用户协议");
		} else {
			String vcode = cetVcode.editText.getText().toString().trim();
			String phone = cetPhone.editText.getText().toString().trim();
			// Both trimmed fields must be non-empty; the toast does not say which one is missing.
			if (TextUtils.isEmpty(vcode) || TextUtils.isEmpty(phone)) {
				ToastUtils.showToast("数据不能为空");
			} else {
				VmaApp.getInstance().showProgress(this, "请稍候...");
				RequestParams params = new RequestParams();
				params.put("phone", phone);
				params.put("vcode", vcode);
				params.put("softwareType", 2);

				String path = "https://oa.homeservice.example/index.php/api3/Login/userRegOneYhuo";
				ApiHttpClient.post(path, params, new AsyncHttpResponseHandlerDefault2() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						String response = new String(responseBody);
						System.out.println("SIGN_UP_NEW:" + response);
						UserInfoBean bean = JsonUtil.parseJsonToBean(response, UserInfoBean.class);
						// A null bean or a non-success state falls through to parsing the same
						// response as BaseBean just to read its message.
						if (bean != null && TextUtils.equals(bean.state, ApiHttpClient.NETWORK_SUCCESS)) {
							storeData(bean);
							CommonUtils.requestInfo();
							goSignUp2();
						} else {
							BaseBean baseBean = JsonUtil.parseJsonToBean(response, BaseBean.class);
							ToastUtils.showToast(baseBean.message);
						}
					}
				});
			}
		}
	}

	/**
	 * Only id, mobile, photo and money from the reply go to VmaApp; no password is stored at this
	 * step.
	 */
	protected void storeData(UserInfoBean bean) {
		VmaApp.getInstance().setRealId(bean.data.id);
		VmaApp.getInstance().setMobile(bean.data.mobile);
		VmaApp.getInstance().setAvatar(bean.data.photo);
		VmaApp.getInstance().setMoney(bean.data.money);
	}

	private void initView() {
		initTitle();
		mCount = (TextView) findViewById(R.id.tv_sign_up_1_count);
		cetPhone = (CustomEditText) findViewById(R.id.cet_sign_up_1_phone);
		cetVcode = (CustomEditText) findViewById(R.id.cet_sign_up_1_code);
		mIbtn = (ImageButton) findViewById(R.id.ibtn_sign_up_1_accept);
		mIbtn.setOnClickListener(this);
		mSend = (Button) findViewById(R.id.btn_sign_up_1_send);
		mSend.setOnClickListener(this);
		findViewById(R.id.btn_sign_up_1_next).setOnClickListener(this);
		findViewById(R.id.tv_sign_up_1_accept).setOnClickListener(this);
		findViewById(R.id.tv_sign_up_1_agreement).setOnClickListener(this);
	}

	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.title_start_text);
		title.setText(getResources().getString(R.string.sign_up));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ibtn_sign_up_1_accept:
				// Flips acceptance and swaps the icon to match, so the image always reflects
				// isAccept.
				isAccept = !isAccept;
				mIbtn.setImageResource(isAccept ? R.drawable.ic_sign_up_2_accept : R.drawable.ic_sign_up_2_unaccept);
				break;
			case R.id.btn_sign_up_1_next:
				doSignUp();
				break;
			case R.id.btn_sign_up_1_send:
				sendCode();
				break;
			case R.id.tv_sign_up_1_accept:
			// Both the accept text and the agreement link open AgreementActivity with a fixed page
			// address in the url extra.
			case R.id.tv_sign_up_1_agreement:
				Intent intent = new Intent(this, AgreementActivity.class);
				intent.putExtra("url", "http://a.homeservice.example/service-youhuo.htm");
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	/**
	 * SignUp2Activity is started without finishing this screen, which registered itself through
	 * addStartedActivity in onCreate.
	 */
	private void goSignUp2() {
		Intent intent = new Intent(this, SignUp2Activity.class);
		startActivity(intent);
	}

	/**
	 * 注册，获取验证码
	 */
	private void sendCode() {
		mNum = cetPhone.editText.getText().toString().trim();
		// mSend is handed to VcodeUtil through setButton. The SMS observer is only registered
		// after the code request reports success, and a failure changes nothing here.
		VcodeUtil.getInstance().sendCode(mNum, new VcodeUtil.onStateChangeListener() {
			@Override
			public Button setButton() {
				return mSend;
			}

			@Override
			public void onsuccess() {
				reciverSmsObserver();
			}

			@Override
			public void onFailure() {
			}
		});
	}

	/**
	 * 监听收到的短信
	 */
	private void reciverSmsObserver() {
		// Unregistering the previous observer keeps repeated code requests from leaving several
		// observers active; on the first call content is still null, so the unset contentResolver
		// is never used.
		if (content != null) {
			contentResolver.unregisterContentObserver(content);
		}
		content = new SmsContent(this, new Handler(), cetVcode.editText);
		contentResolver = this.getContentResolver();
		// The true flag makes changes under any descendant of the sms URI notify the observer.
		contentResolver.registerContentObserver(Uri.parse("content://sms/"), true, content);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both fields are set together in reciverSmsObserver, so they are only null when no code
		// request ever succeeded.
		if (contentResolver != null && content != null) {
			contentResolver.unregisterContentObserver(content);
		}
	}
}
