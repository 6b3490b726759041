/*
 * Pay-password screen. It posts the entered password together with the user id, softwareType and
 * the "vcode" extra taken from the hosting activity's intent, the extra that MyWalletPhoneHolder
 * puts on the intent it starts. On a success state it starts MyWalletActivity with no KEY extra
 * and finishes the current activity; otherwise it shows the server message.
 */
package com.zallevia.verymaids.holder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.activity.MyWalletActivity;
import com.zallevia.verymaids.bean.BaseBean;
import com.zallevia.verymaids.utils.JsonUtil;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.utils.http.ApiHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class MyWalletPayPwdHolder extends BaseHolder<Object> implements OnClickListener {
	
	private EditText mEt;

	public MyWalletPayPwdHolder(Activity activity) {
		super(activity);
	}

	@Override
	public View initHolderView() {
		View view = View.inflate(mActivity, R.layout.content_my_wallet_pay_pwd,
				null);

		initTitle(view);

		view.findViewById(R.id.btn_my_wallet_pay_pwd).setOnClickListener(this);
		
		mEt = (EditText) view.findViewById(R.id.et_my_wallet_pay_pwd);

		return view;
	}

	/**
	 * 标题栏
	 */
	private void initTitle(View view) {
		TextView title = (TextView) view.findViewById(R.id.title_start_text);
		title.setText("验证支付密码");
	}

	@Override
	public void bindData(Object t) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_my_wallet_pay_pwd:
			submitSetPayPwd();
			break;

		default:
			break;
		}
	}

	private void submitSetPayPwd() {
		// Trimming makes whitespace-only input count as empty, so it is rejected before any
		// request is sent.
		String pwd = mEt.getText().toString().trim();
		if(TextUtils.isEmpty(pwd)){
			ToastUtils.showToast("请输入数据");
		}else{
			RequestParams params = new RequestParams();
			params.put("userId", VmaApp.getInstance().getRealId());
			params.put("softwareType", "2");
			params.put("paypwd", pwd);
			// getStringExtra returns null when the activity was started without a "vcode" extra.
			params.put("vcode", mActivity.getIntent().getStringExtra("vcode"));
			ApiHttpClient.post("https://oa.wallet-api.example/index.php/api3/MyWallet/setPayPwd", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								Throwable arg3) {
							ToastUtils.showToast(VmaApp.applicationContext.getString(R.string.noresult));
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							BaseBean bean = JsonUtil.parseJsonToBean(new String(arg2), BaseBean.class);
							if (TextUtils.equals(bean.state, ApiHttpClient.NETWORK_SUCCESS)) {
								// The new activity is started before finish, so this screen is
								// removed from the back stack once the password is accepted.
								goMyWalletMain();
								mActivity.finish();
							} else {
								ToastUtils.showToast(bean.message);
							}
						}

					});
		}
	}

	/**
	 * 跳转到钱包主界面
	 */
	private void goMyWalletMain() {
		Intent intent=new Intent(mActivity,MyWalletActivity.class);
		mActivity.startActivity(intent);
	}

}
