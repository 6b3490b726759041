/*
 * Hosts one wallet page inside a FrameLayout, choosing it from an int extra under KEY. With no
 * extra, mKey stays -1 and the wallet overview holder is shown. Each holder builds its own view,
 * and only that view is added to the container.
 */
package com.zallevia.verymaids.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.holder.MyWalletAddCardHolder;
import com.zallevia.verymaids.holder.MyWalletCardHolder;
import com.zallevia.verymaids.holder.MyWalletCardInfoHolder;
import com.zallevia.verymaids.holder.MyWalletChargeHolder;
import com.zallevia.verymaids.holder.MyWalletExtractHolder;
import com.zallevia.verymaids.holder.MyWalletHolder;
import com.zallevia.verymaids.holder.MyWalletListHolder;
import com.zallevia.verymaids.holder.MyWalletPayPwdHolder;
import com.zallevia.verymaids.holder.MyWalletPhoneHolder;
import com.zallevia.verymaids.holder.MyWalletUnBindHolder;

public class MyWalletActivity extends BaseActivity {

	public static String KEY = "key";
	/**
	 * The top-level wallet pages use the values 1 to 4.
	 */
	public static final int KEY_CHARGE = 1;
	public static final int KEY_CARD = 2;
	public static final int KEY_LIST = 3;
	public static final int KEY_EXTRACT = 4;

	/**
	 * The bank-card sub-pages use the values 21 to 25, so they never collide with the top-level
	 * keys.
	 */
	public static final int KEY_CARD_ADD_CARD = 21;
	public static final int KEY_CARD_CARDINFO = 22;
	public static final int KEY_CARD_PHONE = 23;
	public static final int KEY_CARD_PAY_PWD = 24;
	public static final int KEY_CARD_UNBIND = 25;

	// UI
	private FrameLayout mContainer;
	public boolean frist = true;
	/**
	 * Holds the page key read from the intent; -1 means the wallet overview page.
	 */
	private int mKey = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		initView();
		initData();
		// The order matters: switchView needs mContainer from initView and mKey from initData.
		switchView();
	}

	private void switchView() {
		// Each case creates a new holder and adds its holderView. A key that matches no case
		// leaves the container empty.
		switch (mKey) {
		case -1:
			MyWalletHolder myWalletHolder = new MyWalletHolder(this);
			mContainer.addView(myWalletHolder.holderView);
			break;
		case KEY_CHARGE:
			MyWalletChargeHolder chargeHolder = new MyWalletChargeHolder(this);
			mContainer.addView(chargeHolder.holderView);
			break;
		case KEY_CARD:
			MyWalletCardHolder cardHolder = new MyWalletCardHolder(this);
			mContainer.addView(cardHolder.holderView);
			break;
		case KEY_LIST:
			MyWalletListHolder listHolder = new MyWalletListHolder(this);
			mContainer.addView(listHolder.holderView);
			break;
		case KEY_EXTRACT:
			MyWalletExtractHolder extractHolder = new MyWalletExtractHolder(
					this);
			mContainer.addView(extractHolder.holderView);
			break;
		case KEY_CARD_ADD_CARD:
			MyWalletAddCardHolder addCardHolder = new MyWalletAddCardHolder(this);
			mContainer.addView(addCardHolder.holderView);
			break;
		case KEY_CARD_CARDINFO:
			MyWalletCardInfoHolder cardInfoHolder = new MyWalletCardInfoHolder(this);
			mContainer.addView(cardInfoHolder.holderView);
			break;
		case KEY_CARD_PHONE:
			MyWalletPhoneHolder phoneHolder = new MyWalletPhoneHolder(this);
			mContainer.addView(phoneHolder.holderView);
			break;
		case KEY_CARD_PAY_PWD:
			MyWalletPayPwdHolder payPwdHolder = new MyWalletPayPwdHolder(this);
			mContainer.addView(payPwdHolder.holderView);
			break;
		case KEY_CARD_UNBIND:
			MyWalletUnBindHolder unBindHolder = new MyWalletUnBindHolder(this);
			mContainer.addView(unBindHolder.holderView);
			break;
		}
	}

	private void initData() {
		// 获取传入值，决定显示哪个页面
		Intent intent = getIntent();
		// Reads the page key, falling back to -1 when the extra is absent so that the overview is
		// shown.
		mKey = intent.getIntExtra(KEY, -1);
	}

	private void initView() {
		mContainer = (FrameLayout) findViewById(R.id.fl_my_wallet_container);
	}
}
