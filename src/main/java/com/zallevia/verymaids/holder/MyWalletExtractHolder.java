/*
 * Builds the withdrawal screen. On creation it shows the available balance, which is money minus
 * locked money read from VmaApp, and it asks the server for the user's bank card so it can show
 * the bank and a masked number. The button posts the card account and the typed amount. It stays
 * disabled while the request is pending, comes back on failure or a non-success state, and the
 * screen closes on success. mAccount stays null until the card reply arrives, so a withdrawal
 * tried before then gets the no-card toast.
 */
package com.zallevia.verymaids.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.bean.BaseBean;
import com.zallevia.verymaids.bean.MyWalletCardBean;
import com.zallevia.verymaids.utils.JsonUtil;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.utils.http.ApiHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class MyWalletExtractHolder extends BaseHolder<Object> implements
		View.OnClickListener {

	private EditText mEt;
	private TextView mBank;
	private TextView mNum;
	private TextView mMoney;
	private float mUsefulMoney;
	private String mAccount;
	private View mBtn;

	public MyWalletExtractHolder(Activity activity) {
		super(activity);
	}

	@Override
	public View initHolderView() {
		View view = View.inflate(mActivity, R.layout.content_my_wallet_extract, null);
		initTitle(view);
		initView(view);
		// Runs after initView because it writes into mMoney and mEt. requestData also comes after
		// initView, since its callback fills mBank and mNum.
		initData();
		requestData();
		return view;
	}

	private void initData() {
		String money = VmaApp.getInstance().getMoney();
		String lockMoney = VmaApp.getInstance().getLockMoney();
		// Both strings go through Float.valueOf, which throws on null or non-numeric text. For
		// money "100.5" and lockMoney "20" the label and hint show 80.5.
		mUsefulMoney = Float.valueOf(money) - Float.valueOf(lockMoney);
		mMoney.setText(mUsefulMoney + "");
		mEt.setHint("本次最多可提现" + mUsefulMoney + "元");
	}

	private void initView(View view) {
		View item2 = view.findViewById(R.id.ll_my_wallet_card_item2);
		mBank = (TextView) view.findViewById(R.id.tv_my_wallet_card_bank2);
		TextView type = (TextView) view.findViewById(R.id.tv_my_wallet_card_type2);
		mNum = (TextView) view.findViewById(R.id.tv_my_wallet_card_num2);
		mMoney = (TextView) view.findViewById(R.id.tv_my_wallet_extract_money);
		mEt = (EditText) view.findViewById(R.id.et_my_wallet_extract);
		
		mBtn = view.findViewById(R.id.btn_my_wallet_extract);
		mBtn.setOnClickListener(this);
	}

	@Override
	public void bindData(Object data) {
	}

	private void initTitle(View view) {
		TextView text = (TextView) view.findViewById(R.id.title_start_text);
		text.setText("提现");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_my_wallet_extract:
			doExtract();
			break;
		}
	}

	/**
	 * 提现
	 */
	private void doExtract() {
		String money = mEt.getText().toString().trim();
		if(TextUtils.isEmpty(money)){
			ToastUtils.showToast("请输入金额");
		}else{
			// mAccount is set only by showData, after the showBankCard request succeeds.
			if(TextUtils.isEmpty(mAccount)){
				ToastUtils.showToast("您还没有银行卡");
			}else{
				RequestParams params = new RequestParams();
				params.put("userId", VmaApp.getInstance().getRealId());
				params.put("softwareType", "2");
				params.put("bankCard", mAccount);
				params.put("money", money);
				// one withdrawal at a time: the button waits for the answer
				mBtn.setEnabled(false);
				ApiHttpClient.post("https://oa.wallet.example/index.php/api3/MyWallet/getWithdrawals", params, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						ToastUtils.showToast(VmaApp.applicationContext.getString(R.string.noresult));
						mBtn.setEnabled(true);
					}
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String result = new String(arg2);
						System.out.println("SHOW_MY_WALLET_CARD:" + result);
						BaseBean parseJsonToBean = JsonUtil.parseJsonToBean(result, BaseBean.class);
						// The server message is shown whether or not the state is success.
						ToastUtils.showToast(parseJsonToBean.message);
						if(TextUtils.equals(parseJsonToBean.state, ApiHttpClient.NETWORK_SUCCESS)){
							mActivity.finish();
						}else{
							mBtn.setEnabled(true);
						}
				}});
			}
		}
	}

	
	/**
	 * 去服务器拿数据
	 */
	private void requestData() {
		RequestParams params = new RequestParams();
		params.put("userId", VmaApp.getInstance().getRealId());
		params.put("softwareType", "2");
		ApiHttpClient.post("https://oa.wallet.example/index.php/api3/MyWallet/showBankCard", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				ToastUtils.showToast(VmaApp.applicationContext.getString(R.string.noresult));
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				System.out.println("SHOW_MY_WALLET_CARD:" + result);
				BaseBean parseJsonToBean = JsonUtil.parseJsonToBean(result, BaseBean.class);
				if(TextUtils.equals(parseJsonToBean.state, ApiHttpClient.NETWORK_SUCCESS)){
					MyWalletCardBean parseJsonToBean2 = JsonUtil.parseJsonToBean(result, MyWalletCardBean.class);
					MyWalletCardBean.Card item = parseJsonToBean2.data;
					showData(item);
				}else{
					ToastUtils.showToast(parseJsonToBean.message);
				}
			}
		});
		
	}

	protected void showData(MyWalletCardBean.Card item) {
		mAccount = item.account;
		if(!TextUtils.isEmpty(mAccount)){
			// Accounts longer than five characters show only their last four after a fixed mask,
			// so "1234567890" becomes "**** **** **** 7890". Shorter accounts leave mNum
			// unchanged.
			if(mAccount.length() > 5){
				String substring = mAccount.substring(mAccount.length() - 4);
				mNum.setText("**** **** **** " + substring);
			}
		}
		// The bank name is set even when the account is empty.
		mBank.setText(item.bank);
	}

}
