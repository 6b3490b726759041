/*
 * Shows the income and expense list. It inflates a list layout, attaches an adapter, then posts
 * the user id and softwareType to fetch the entries. On a success state the returned items are
 * reversed in place and handed to the adapter; a failure or any other state shows a toast and adds
 * nothing to the list.
 */
package com.zallevia.verymaids.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.bean.MyWalletListBean;
import com.zallevia.verymaids.domain.adapter.MyWalletListAdapter;
import com.zallevia.verymaids.utils.JsonUtil;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.utils.http.ApiHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Collections;

import org.apache.http.Header;

public class MyWalletListHolder extends BaseHolder<Object> {

	private MyWalletListAdapter mAdapter;
	private ListView mLv;

	public MyWalletListHolder(Activity activity) {
		super(activity);
	}

	@Override
	public View initHolderView() {
		View view = View.inflate(mActivity, R.layout.wiget_listview,
				null);

		initTitle(view);
		
		mLv = (ListView) view.findViewById(R.id.wiget_lv);
		
		// The adapter is created and attached before requestData, so the async callback always has
		// an adapter to add to.
		mAdapter = new MyWalletListAdapter(mActivity);
		mLv.setAdapter(mAdapter);
		
		requestData();
		return view;
	}

	private void requestData() {
		RequestParams params = new RequestParams();
		params.put("userId", VmaApp.getInstance().getRealId());
		params.put("softwareType", "2");
		ApiHttpClient.post("https://oa.wallet-api.example/index.php/api3/MyWallet/showMoneyDetail", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						ToastUtils.showToast(VmaApp.applicationContext.getString(R.string.noresult));
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String json = new String(arg2);
						System.out.println("SHOW_MY_WALLET_LIST:" + json);
						MyWalletListBean bean = JsonUtil.parseJsonToBean(json,
								MyWalletListBean.class);
						if (TextUtils.equals(bean.state,
								ApiHttpClient.NETWORK_SUCCESS)) {
							// Flips the server order in place before adding, e.g. entries arriving
							// as A, B, C are shown as C, B, A.
							Collections.reverse(bean.data);// 倒序
							mAdapter.addData(bean.data);
						} else {
							ToastUtils.showToast(bean.message);
						}
					}

				});
	}


	private void initTitle(View view) {
		TextView title = (TextView) view.findViewById(R.id.title_start_text);
		title.setText("收支明细");
	}
	
	@Override
	public void bindData(Object t) {

	}

}
