/*
 * Phone-verification step before setting a pay password. The send action asks VcodeUtil to send a
 * code to the typed number, passing mSend as the button it works with, and a successful send
 * registers an observer on the SMS provider that fills the code field. The confirm action requires
 * a non-empty code and forwards it as the "vcode" extra to MyWalletActivity with KEY_CARD_PAY_PWD,
 * then finishes. The observer and its resolver are shared fields: each new observer replaces the
 * previous one, and detaching the view unregisters the current one.
 */
package com.zallevia.verymaids.holder;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.activity.MyWalletActivity;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.utils.VcodeUtil;
import com.zallevia.verymaids.utils.receiver.SmsContent;

public class MyWalletPhoneHolder extends BaseHolder<Object> implements
		OnClickListener {

	private EditText mPhone;
	private EditText mVCode;
	private TextView mSend;
	private SmsContent mContent;
	/**
	 * Set only in reciverSmsObserver, together with mContent, so it is non-null whenever mContent
	 * is; both unregister paths check mContent first.
	 */
	private ContentResolver contentResolver;

	public MyWalletPhoneHolder(Activity activity) {
		super(activity);
	}

	@Override
	public View initHolderView() {
		View view = View
				.inflate(mActivity, R.layout.content_my_wallet_phone, null);
		
		initTitle(view);
		
		mSend = (TextView) view.findViewById(R.id.tv_my_wallet_send_vcode); 
		mSend.setOnClickListener(this);
		
		view.findViewById(R.id.btn_my_wallet_pay_pwd).setOnClickListener(this);
		
		mPhone = (EditText) view.findViewById(R.id.et_my_wallet_phone);
		mVCode = (EditText) view.findViewById(R.id.et_my_wallet_vcode);
		// the SMS watch ends with the screen
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				if (mContent != null) {
					contentResolver.unregisterContentObserver(mContent);
				}
			}
		});
		
		return view;
	}
	
	private void initTitle(View view) {
		TextView title = (TextView) view.findViewById(R.id.title_start_text);
		title.setText("验证手机号码");
	}

	@Override
	public void bindData(Object t) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_my_wallet_pay_pwd:
			goPayPwd();		
			break;

		case R.id.tv_my_wallet_send_vcode:
			sendCode();
			break;
		default:
			break;
		}
	}

	private void goPayPwd() {
		// The same trimmed code is checked here and sent below, so surrounding spaces never reach
		// the next screen.
		if (TextUtils.isEmpty(mVCode.getText().toString().trim())) {
			ToastUtils.showToast(mActivity.getString(R.string.vcode_cannot_be_empty));
			return;
		}
		Intent intent=new Intent(mActivity,MyWalletActivity.class);
		intent.putExtra(MyWalletActivity.KEY, MyWalletActivity.KEY_CARD_PAY_PWD);
		intent.putExtra("vcode", mVCode.getText().toString().trim());
		mActivity.startActivity(intent);
		mActivity.finish();
	}

	private void sendCode() {
		// The trimmed number is passed as typed; a failed send does nothing here, and no observer
		// is registered.
		String phone = mPhone.getText().toString().trim();
		VcodeUtil.getInstance().sendCode(phone, new VcodeUtil.onStateChangeListener() {
				
				@Override
				public void onsuccess() {
					reciverSmsObserver();
				}
				
				@Override
				public void onFailure() {
				}
				
				@Override
				public TextView setButton() {
					return mSend;
				}
			});
	}

	// 监听短信,自动填入验证码
	private void reciverSmsObserver() {
		 // Unregistering before replacing keeps at most one observer registered, even when the
		 // code is sent again.
		 if (mContent != null) {
			 contentResolver.unregisterContentObserver(mContent);
		 }
		 mContent = new SmsContent(mActivity,new Handler(), mVCode);
		 
		 contentResolver = mActivity.getContentResolver();
		 contentResolver.registerContentObserver(Uri.parse("content://sms/"), true, mContent);
	}
	
}
