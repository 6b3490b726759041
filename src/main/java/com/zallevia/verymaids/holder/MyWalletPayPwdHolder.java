package com.zallevia.verymaids.holder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.activity.MyWalletActivity;
import com.zallevia.verymaids.utils.ToastUtils;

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
		String pwd = mEt.getText().toString().trim();
		if(TextUtils.isEmpty(pwd)){
			ToastUtils.showToast("请输入数据");
		}else{
			goMyWalletMain();
			mActivity.finish();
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
