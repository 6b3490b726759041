/*
 * Builds the wallet home screen and fetches the wallet summary as soon as the view is built,
 * posting the user's id. On a success state the balance is shown, and the bank, pay-password flag,
 * locked money and real name are cached on the VmaApp singleton. If no pay password is set, the
 * phone-verification screen is opened. All navigation reopens MyWalletActivity with a different
 * KEY extra to choose its content. The title action reads the cached bank to decide between
 * opening the withdrawal screen directly and showing a dialog whose buttons route back through the
 * same onClick.
 */
package com.zallevia.verymaids.holder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.activity.MyWalletActivity;
import com.zallevia.verymaids.bean.UserInfoBean;
import com.zallevia.verymaids.utils.JsonUtil;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.utils.http.ApiHttpClient;
import com.zallevia.verymaids.widget.CustomMyItem;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class MyWalletHolder extends BaseHolder<Object> implements OnClickListener {


	private CustomMyItem mRecharge;
	private CustomMyItem mCard;
	private CustomMyItem mList;
	private TextView mMoney;
	/**
	 * Assigned only in showDialog; the dialog-button cases in onClick dismiss it, and those button
	 * ids are wired only inside that dialog.
	 */
	private Dialog mDialog;

	public MyWalletHolder(Activity activity) {
		super(activity);
	}

	@Override
	public View initHolderView() {
		View view = View.inflate(mActivity, R.layout.content_my_wallet_main,
				null);

		initTitle(view);
		
		mMoney = (TextView) view.findViewById(R.id.tv_my_wallet_had_money);
		mRecharge = (CustomMyItem) view.findViewById(R.id.cmi_my_wallet_recharge);
		mCard = (CustomMyItem) view.findViewById(R.id.cmi_my_wallet_card);
		mList = (CustomMyItem) view.findViewById(R.id.cmi_my_wallet_list);

		mRecharge.setOnClickListener(this);
		mCard.setOnClickListener(this);
		mList.setOnClickListener(this);

		// The request starts before the view is returned, and its callback writes to mMoney, so
		// the field lookups above must come first.
		requestData();
		return view;
	}

	/**
	 * Posts the user id; onFailure shows a generic no-result toast, while onSuccess parses the
	 * body into UserInfoBean and checks its state.
	 */
	private void requestData() {
		RequestParams params = new RequestParams();
		params.put("userId", VmaApp.getInstance().getRealId());
		System.out.println(VmaApp.getInstance().getRealId());
		ApiHttpClient.post("https://oa.wallet-api.example/index.php/api3/MyWallet/showMyWallet", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						ToastUtils.showToast(VmaApp.applicationContext.getString(R.string.noresult));
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String json = new String(arg2);
						System.out.println("SHOW_MY_WALLET:" + json);
						UserInfoBean userInfoBean = JsonUtil.parseJsonToBean(
								json, UserInfoBean.class);
						// Only a state equal to NETWORK_SUCCESS binds data; any other state shows
						// the server message and leaves the cached values untouched.
						if (TextUtils.equals(userInfoBean.state,
								ApiHttpClient.NETWORK_SUCCESS)) {
							sotoreAndBindData(userInfoBean.data);
						} else {
							ToastUtils.showToast(userInfoBean.message);
						}
					}

				});
	}

	/**
	 * A paypasswd of "1" means a pay password is set, and any other value, null included, counts
	 * as not set. The values are cached on VmaApp before switchView runs, so they are already
	 * stored when a new screen is started.
	 */
	protected void sotoreAndBindData(UserInfoBean.UserInfoInner data) {
		boolean isSettedPayPwd = false;
		if (TextUtils.equals(data.paypasswd, "1")) {
			// 设过支付密码
			isSettedPayPwd = true;
		}
		mMoney.setText(data.money);
		VmaApp.getInstance().setBank(data.bank);
		VmaApp.getInstance().setIsSettedPayPwd(isSettedPayPwd);
		VmaApp.getInstance().setLockMoney(data.lock_money);
		VmaApp.getInstance().setRealName(data.realname);
		// 主页是否设置过支付密码
		switchView(isSettedPayPwd, data.bank);

	}

	/**
	 * 如果没设置过支付密码,跳转到手机号验证界面
	 */
	private void switchView(boolean isSettedPayPwd, String bankdata) {
		// Only the not-set case navigates; with a password set the user stays on this screen.
		if(!isSettedPayPwd){
			goPhone();
		}
	}

	private void goPhone() {
		Intent intent = new Intent(mActivity, MyWalletActivity.class);
		intent.putExtra(MyWalletActivity.KEY, MyWalletActivity.KEY_CARD_PHONE);
		mActivity.startActivity(intent);
	}

	@Override
	public void bindData(Object t) {
		
	}

	@Override
	public void onClick(View v) {
		// One listener serves the three menu items, the title action and the dialog buttons, and
		// it dispatches by view id.
		switch (v.getId()) {
		case R.id.cmi_my_wallet_recharge:
			Intent intent_charge = new Intent(mActivity, MyWalletActivity.class);
			intent_charge.putExtra(MyWalletActivity.KEY, MyWalletActivity.KEY_CHARGE);
			mActivity.startActivity(intent_charge);
			break;
		case R.id.cmi_my_wallet_card:
			Intent intent_card = new Intent(mActivity, MyWalletActivity.class);
			intent_card.putExtra(MyWalletActivity.KEY, MyWalletActivity.KEY_CARD);
			mActivity.startActivity(intent_card);
			break;
		case R.id.cmi_my_wallet_list:
			Intent intent_list = new Intent(mActivity, MyWalletActivity.class);
			intent_list.putExtra(MyWalletActivity.KEY, MyWalletActivity.KEY_LIST);
			mActivity.startActivity(intent_list);
			break;
		// Each dialog case dismisses first; "yes" then opens the add-card screen, and "no" opens
		// the withdrawal screen anyway.
		case R.id.iv_dialog_my_wallet_extract_close:
			mDialog.dismiss();
			break;
		case R.id.btn_dialog_extract_yes:
			mDialog.dismiss();
			goAddCard();
			break;
		case R.id.btn_dialog_extract_no:
			mDialog.dismiss();
			goExtract();
			break;
		case R.id.title_start_save:
			String bank = VmaApp.getInstance().getBank();
			// isEmpty is true for both null and "", which covers a bank never loaded and a bank
			// cleared to "" after unbinding in MyWalletUnBindHolder.
			if (TextUtils.isEmpty(bank)) {
				showDialog();
			} else {
				Intent intent_extract = new Intent(mActivity,
						MyWalletActivity.class);
				intent_extract.putExtra(MyWalletActivity.KEY, MyWalletActivity.KEY_EXTRACT);
				mActivity.startActivity(intent_extract);
			}
			break;
		default:
			break;
		}
	}

	private void goAddCard() {
		Intent intent = new Intent(mActivity, MyWalletActivity.class);
		intent.putExtra(MyWalletActivity.KEY, MyWalletActivity.KEY_CARD_ADD_CARD);
		mActivity.startActivity(intent);
	}

	private void goExtract() {
		Intent intent = new Intent(mActivity, MyWalletActivity.class);
		intent.putExtra(MyWalletActivity.KEY, MyWalletActivity.KEY_EXTRACT);
		mActivity.startActivity(intent);
	}

	private void showDialog() {
		// A new Dialog is built on each call and replaces mDialog, so the dismiss calls in onClick
		// act on the latest one.
		mDialog = new Dialog(mActivity, R.style.transparentDialog);
		mDialog.setContentView(R.layout.dialog_my_wallet_extract);
		mDialog.findViewById(R.id.btn_dialog_extract_no).setOnClickListener(
				this);
		mDialog.findViewById(R.id.btn_dialog_extract_yes).setOnClickListener(
				this);
		mDialog.findViewById(R.id.iv_dialog_my_wallet_extract_close)
				.setOnClickListener(this);
		mDialog.show();
	}

	private void initTitle(View view) {
		TextView title = (TextView) view.findViewById(R.id.title_start_text);
		title.setText("我的钱包");
		TextView save = (TextView) view.findViewById(R.id.title_start_save);
		// The right-hand title action is made visible and routed to onClick, where its id triggers
		// the bank check.
		save.setVisibility(View.VISIBLE);
		save.setText("提现");
		save.setOnClickListener(this);
	}

}
