/*
 * Bank-card screen. It inflates a vertical container, shows the title action and fetches the
 * user's card. The response is read first as BaseBean for its state and message, and only on
 * success is it parsed again as MyWalletCardBean, whose card is inflated as a row appended to
 * mView. The title action posts a delete request; the server message is always shown, and on
 * success the cached bank on VmaApp is cleared to "" and the activity finished.
 */
package com.zallevia.verymaids.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class MyWalletUnBindHolder extends BaseHolder<Object> implements
		OnClickListener {

	/**
	 * Kept as a field because addChildView appends rows to it after the async response arrives;
	 * the inflated root is cast to LinearLayout.
	 */
	private LinearLayout mView;

	public MyWalletUnBindHolder(Activity activity) {
		super(activity);
	}

	@Override
	public View initHolderView() {
		mView = (LinearLayout) View
				.inflate(mActivity, R.layout.content_my_wallet_card, null);

		initTitle(mView);

		requestData();

		return mView;
	}

	@Override
	public void bindData(Object t) {

	}

	private void requestData() {
		RequestParams params = new RequestParams();
		params.put("userId", VmaApp.getInstance().getRealId());
		params.put("softwareType", "2");
		ApiHttpClient.post("https://oa.wallet-api.example/index.php/api3/MyWallet/showBankCard", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						ToastUtils.showToast(VmaApp.applicationContext.getString(R.string.noresult));
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String json = new String(arg2);
						System.out.println("SHOW_MY_WALLET_CARD:" + json);
						BaseBean baseBean = JsonUtil.parseJsonToBean(json,
								BaseBean.class);
						// Only state and message are read at first; the card bean is parsed from
						// the same JSON only when the state is NETWORK_SUCCESS.
						if (TextUtils.equals(baseBean.state,
								ApiHttpClient.NETWORK_SUCCESS)) {
							MyWalletCardBean bean = JsonUtil.parseJsonToBean(
									json, MyWalletCardBean.class);
							addChildView(bean.data);
						} else {
							ToastUtils.showToast(baseBean.message);
						}
					}

				});
	}

	private void addChildView(MyWalletCardBean.Card data) {
		View view = View.inflate(mActivity,
				R.layout.item_my_wallet_card_default, null);
		// The row is attached before it is filled, and each successful response appends one more
		// row.
		mView.addView(view);

		view.findViewById(R.id.ll_my_wallet_card_item2);
		ImageView icon = (ImageView) view
				.findViewById(R.id.iv_my_wallet_card_icon2);
		TextView bank = (TextView) view
				.findViewById(R.id.tv_my_wallet_card_bank2);
		TextView type = (TextView) view
				.findViewById(R.id.tv_my_wallet_card_type2);
		TextView account = (TextView) view
				.findViewById(R.id.tv_my_wallet_card_num2);
		View flag = view.findViewById(R.id.tv_card_unbind);

		// The unbind marker in the row is hidden for the card shown here.
		flag.setVisibility(View.GONE);

		String acc = data.account;

		// 只显示卡号后四位
		if (!TextUtils.isEmpty(acc)) {
			// Keeps only the last four characters, e.g. "6222020000001234" shows as "**** ****
			// **** 1234"; a null or empty account leaves the layout's default text.
			String tmpAcc = acc.substring(acc.length() - 4);
			account.setText("**** **** **** " + tmpAcc);
		}

		bank.setText(data.bank);
	}

	private void initTitle(View view) {
		TextView title = (TextView) view.findViewById(R.id.title_start_text);
		title.setText("我的银行卡");

		TextView unBind = (TextView) view.findViewById(R.id.title_start_save);
		unBind.setText("解锁绑定");
		unBind.setVisibility(View.VISIBLE);
		unBind.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_start_save:
			doDel();
			break;

		default:
			break;
		}
	}

	/**
	 * The delete request names no card; it sends only the user id and softwareType.
	 */
	private void doDel() {
		RequestParams params = new RequestParams();
		params.put("userId", VmaApp.getInstance().getRealId());
		params.put("softwareType", "2");
		ApiHttpClient.post("https://oa.wallet-api.example/index.php/api3/MyWallet/delBankCard", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						ToastUtils.showToast(VmaApp.applicationContext.getString(R.string.noresult));
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String json = new String(arg2);
						System.out.println("SHOW_MY_WALLET_CARD:" + json);
						BaseBean bean = JsonUtil.parseJsonToBean(json,
								BaseBean.class);
						// The toast comes before the state check, so the server message is shown
						// on success and on failure alike.
						ToastUtils.showToast(bean.message);
						if (TextUtils.equals(bean.state, ApiHttpClient.NETWORK_SUCCESS)) {
							// Clearing the cached bank to "" makes TextUtils.isEmpty true in
							// MyWalletHolder's title handler, so the next withdrawal attempt shows
							// the add-card dialog.
							VmaApp.getInstance().setBank("");
							mActivity.finish();
						}
					}

				});
	}

}
