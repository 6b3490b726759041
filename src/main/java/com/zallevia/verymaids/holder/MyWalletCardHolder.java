/*
 * Builds the bank-card section of the wallet screen: it inflates a container, sets its title, then
 * asks the server for the user's bound card. On a success state the card is appended with only its
 * last four digits visible, and tapping it reopens the wallet activity in unbind mode. On any
 * other state, or a network failure, an add-card row is appended instead, which reopens the wallet
 * activity in add-card mode. Both navigation paths finish the current activity after launching, so
 * the new mode replaces this screen.
 */
package com.zallevia.verymaids.holder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.activity.MyWalletActivity;
import com.zallevia.verymaids.bean.MyWalletCardBean;
import com.zallevia.verymaids.utils.JsonUtil;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.utils.http.ApiHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class MyWalletCardHolder extends BaseHolder<Object> {
	private LinearLayout mView;
	private View mChildView;
	private String mRealName;

	public MyWalletCardHolder(Activity activity) {
		super(activity);
	}

	@Override
	public View initHolderView() {
		// The container is kept in a field because the asynchronous response appends its row to it
		// after this method has returned it.
		mView = (LinearLayout) View.inflate(mActivity,
				R.layout.content_my_wallet_card, null);
		initTitle(mView);
		// The request starts only once mView exists, since every response path adds a child to it.
		requestData();
		return mView;
	}

	/**
	 * Appends the add-card row; reached only from the non-success and failure paths of
	 * requestData, so the add row and a card row are not both added by one request.
	 */
	private void initView() {
		mChildView = View.inflate(mActivity,
				R.layout.item_my_wallet_card, null);
		mChildView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goAddCard();
			}
		});
		mView.addView(mChildView);
	}

	protected void goAddCard() {
		Intent intent = new Intent(mActivity, MyWalletActivity.class);
		intent.putExtra(MyWalletActivity.KEY, MyWalletActivity.KEY_CARD_ADD_CARD);
		mActivity.startActivity(intent);
		mActivity.finish();
	}

	private void requestData() {
		RequestParams params = new RequestParams();
		params.put("userId", VmaApp.getInstance().getRealId());
		params.put("softwareType", "2");
		// The response arrives after initHolderView has already returned mView, so rows are added
		// to a view that may already be on screen.
		ApiHttpClient.post(
				"https://oa.service.example/index.php/api3/MyWallet/showBankCard", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
						String str = new String(bytes);
						System.out.println("SHOW_MY_WALLET_CARD:" + str);
						MyWalletCardBean bean = JsonUtil.parseJsonToBean(str,
								MyWalletCardBean.class);
						// The state is compared as a string; any other value, including null,
						// falls through to the add-card row plus the server's message.
						if (TextUtils
								.equals(bean.state, ApiHttpClient.NETWORK_SUCCESS)) {
							addChildView(bean.data);
						} else {
							initView();
							ToastUtils.showToast(bean.message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						ToastUtils.showToast(VmaApp.applicationContext
								.getString(R.string.noresult));
						initView();
					}
				});
	}

	@Override
	public void bindData(Object data) {

	}

	private void initTitle(View view) {
		TextView title = (TextView) view.findViewById(R.id.title_start_text);
		title.setText("我的银行卡");
	}

	private void addChildView(MyWalletCardBean.Card card) {
		View childView = View.inflate(mActivity,
				R.layout.item_my_wallet_card_default, null);
		mView.addView(childView);
		
		childView.findViewById(R.id.ll_my_wallet_card_item2);
		ImageView iv_my_wallet_card_icon2 = (ImageView) childView.findViewById(R.id.iv_my_wallet_card_icon2);
		TextView tv_my_wallet_card_bank2 = (TextView) childView.findViewById(R.id.tv_my_wallet_card_bank2);
		TextView tv_my_wallet_card_type2 = (TextView) childView.findViewById(R.id.tv_my_wallet_card_type2);
		TextView tv_my_wallet_card_num2 = (TextView) childView.findViewById(R.id.tv_my_wallet_card_num2);
		String account = card.account;
		// For an account of 6222000011112222 the substring starts at 16 minus 4, giving the label
		// **** **** **** 2222; an empty or null account leaves the layout's default text.
		if(!TextUtils.isEmpty(account)){
			// only the last four digits of the account are shown
			String account4 = account.substring(account.length() - 4);
			tv_my_wallet_card_num2.setText("**** **** **** " + account4);
		}
		tv_my_wallet_card_bank2.setText(card.bank);
		childView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goUnBind();
			}
		});
	}

	/**
	 * Reached by tapping the card row.
	 */
	private void goUnBind() {
		Intent intent =new Intent(mActivity,MyWalletActivity.class);
		intent.putExtra(MyWalletActivity.KEY, MyWalletActivity.KEY_CARD_UNBIND);
		mActivity.startActivity(intent);
		mActivity.finish();
	}
}
