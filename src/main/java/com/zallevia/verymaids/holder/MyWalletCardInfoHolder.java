/*
 * Drives the form for adding a bank card. The constructor starts a request for the list of bank
 * names before any view exists; initHolderView then inflates the form and reads the bank, card
 * number and real name passed in the launching intent. Tapping the bank field opens a bottom
 * dialog grid over the loaded names, and choosing one fills the field. The agreement image toggles
 * a flag that gates the submit button; submitting posts the field's bank text with the intent's
 * card and name, and on success records the bank in the app, opens the wallet in card mode and
 * finishes this activity.
 */
package com.zallevia.verymaids.holder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.activity.AgreementActivity;
import com.zallevia.verymaids.activity.MyWalletActivity;
import com.zallevia.verymaids.bean.BanksBean;
import com.zallevia.verymaids.bean.BaseBean;
import com.zallevia.verymaids.utils.CommonUtils;
import com.zallevia.verymaids.utils.JsonUtil;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.utils.http.ApiHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyWalletCardInfoHolder extends BaseHolder<Object> implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView mIv;
	private EditText mBank_name;
	/**
	 * Starts true, so the form can be submitted without touching the agreement image; each tap on
	 * the image flips it and swaps the icon.
	 */
	private boolean aggre = true;
	private Dialog mDialog;
	private GridView mDialog_gv;
	private DialogAdapter mAdapter;
	/**
	 * Filled by requestBanksData and read directly by DialogAdapter, so the dialog lists whatever
	 * has arrived when it opens; before the response it is empty.
	 */
	private List<String> datas = new ArrayList<String>();
	/**
	 * Holds the last picked bank; submitData overwrites it with the field's text, so the field's
	 * current content is what gets sent.
	 */
	private String bank = "";
	private String mBank;
	private String mBankCard;
	private String mRealName;

	public MyWalletCardInfoHolder(Activity activity) {
		super(activity);
		// Loading the bank list here lets it run alongside view inflation instead of waiting for a
		// tap on the bank field.
		requestBanksData();
	}

	@Override
	public View initHolderView() {
		View view = View.inflate(mActivity, R.layout.content_my_wallet_cardinfo,
				null);
		initTitle(view);
		initView(view);
		return view;
	}

	private void initView(View view) {
		mIv = (ImageView) view
				.findViewById(R.id.iv_my_wallet_cardinfo_aggrement);
		mBank_name = (EditText) view.findViewById(R.id.ev_my_wallet_cardinfo_name);
		mBank_name.setOnClickListener(this);
		view.findViewById(R.id.btn_my_wallet_card_info)
				.setOnClickListener(this);
		view.findViewById(R.id.tv_my_wallet_card_aggrement)
				.setOnClickListener(this);
		view.findViewById(R.id.iv_my_wallet_cardinfo_aggrement)
				.setOnClickListener(this);
		initData();
	}

	private void initData() {
		// Values come from the intent that launched the activity; mBankCard and mRealName are sent
		// unchanged by submitData, and an absent extra leaves them null.
		Intent intent = mActivity.getIntent();
		mBank = intent.getStringExtra("bank");
		mBank_name.setText(mBank);
		mBankCard = intent.getStringExtra("bankCard");
		mRealName = intent.getStringExtra("realname");
	}

	private void initTitle(View view) {
		TextView title = (TextView) view.findViewById(R.id.title_start_text);
		title.setText("填写银行卡信息");
	}

	@Override
	public void bindData(Object data) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ev_my_wallet_cardinfo_name:
			showBanks();
			break;
		case R.id.iv_my_wallet_cardinfo_aggrement:
			// The icon is chosen from the value before the flip: with aggre true, a tap shows the
			// unaggre icon and then sets aggre to false.
			mIv.setBackgroundResource(aggre ? R.drawable.ic_my_wallet_cardinfo_unaggre
					: R.drawable.ic_my_wallet_cardinfo_aggre);
			aggre = !aggre;
			break;
		case R.id.btn_my_wallet_card_info:
			// Submission is blocked with a toast until the agreement is accepted again.
			if (!aggre) {
				ToastUtils.showToast("请阅读并同意用户服务协议");
				return;
			}
			// 添加银行卡
			submitData();
			break;
		case R.id.tv_my_wallet_card_aggrement:
			Intent intent = new Intent(mActivity, AgreementActivity.class);
			intent.putExtra("url", "http://a.service.example/pay-youhuo.htm");
			mActivity.startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void showBanks() {
		// A new dialog and adapter are built on every tap, and notifyDataSetChanged makes the grid
		// reflect the current contents of datas.
		initDialog();
		mAdapter.notifyDataSetChanged();
		mDialog.show();
	}

	private void initDialog() {
		mDialog = new Dialog(mActivity, R.style.transparentDialog);
		mDialog.setContentView(R.layout.dialog_list_view);
		mDialog_gv = (GridView) mDialog.findViewById(R.id.gv_dialog_list_view);
		CommonUtils.initButtomDialog(mDialog);
		mAdapter = new DialogAdapter();
		mDialog_gv.setAdapter(mAdapter);
		mDialog_gv.setOnItemClickListener(this);
	}

	/**
	 * Serves datas to the dialog grid; each row is inflated fresh without reusing convertView, and
	 * an item's id is its position.
	 */
	public class DialogAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View
					.inflate(mActivity, R.layout.item_banks_textview, null);
			TextView tv = (TextView) view.findViewById(R.id.tv_item_banks);
			tv.setText(datas.get(position));
			return view;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the same datas list the adapter exposes, so the picked text matches
		// the tapped row.
		bank = datas.get(position);
		mBank_name.setText(bank);
		mDialog.dismiss();
	}

	private void requestBanksData() {
		RequestParams params = new RequestParams();
		params.put("userId", VmaApp.getInstance().getRealId());
		params.put("softwareType", "2");
		ApiHttpClient.post(
				"https://oa.service.example/index.php/api3/MyWallet/showBank", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
						String str = new String(bytes);
						System.out.println("SHOW_MY_WALLET_ALL_BANKS:" + str);
						BanksBean bean = JsonUtil.parseJsonToBean(str,
								BanksBean.class);
						if (TextUtils
								.equals(bean.state, ApiHttpClient.NETWORK_SUCCESS)) {
							// Appends without notifying the adapter; showBanks notifies when the
							// dialog opens. This runs only from the constructor, so one holder
							// does not load the list twice.
							datas.addAll(bean.data);
						} else {
							ToastUtils.showToast(bean.message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						ToastUtils.showToast(VmaApp.applicationContext
								.getString(R.string.noresult));
					}
					}
		);
	}

	private void submitData() {
		// Reads the field at submit time, so either a dialog pick or text placed there by initData
		// is what gets sent.
		bank = mBank_name.getText().toString();
		RequestParams params = new RequestParams();
		params.put("userId", VmaApp.getInstance().getRealId());
		params.put("softwareType", "2");
		params.put("bank", bank);
		params.put("realname", mRealName);
		params.put("bankCard", mBankCard);

		ApiHttpClient.post(
				"https://oa.service.example/index.php/api3/MyWallet/addBankCard", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
						String str = new String(bytes);
						System.out.println("SHOW_MY_WALLET_CARD_ADD_CARD:" + str);
						BaseBean bean = JsonUtil.parseJsonToBean(str,
								BaseBean.class);
						// The server message is toasted whether or not the state is success; only
						// a success state navigates away.
						ToastUtils.showToast(bean.message);
						if (TextUtils.equals(bean.state,
								ApiHttpClient.NETWORK_SUCCESS)) {
							// The bank is recorded in the app before goCard, so later screens can
							// read the newly added bank.
							VmaApp.getInstance().setBank(bank);
							goCard();
							mActivity.finish();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						ToastUtils.showToast(VmaApp.applicationContext
								.getString(R.string.noresult));
					}
				});
	}

	/**
	 * Unlike the card holder's navigation helpers this does not finish the activity itself; the
	 * success callback finishes it right after the call.
	 */
	protected void goCard() {
		Intent intent = new Intent(mActivity, MyWalletActivity.class);
		intent.putExtra(MyWalletActivity.KEY, MyWalletActivity.KEY_CARD);
		mActivity.startActivity(intent);
	}

}
