/*
 * Lists service cards of type "0" on create. Whenever the radio group changes it loads again: "1"
 * for the done button, "0" for any other. Each load replaces the adapter with a new
 * ServiceCardAdapter for that type and posts uid and type. The answer fills the adapter captured
 * when that request was made, so a late answer for an earlier tab never mixes into the list now
 * shown. A tapped card sends its ordersn as "data" and the current type as "type".
 */
package com.zallevia.verymaids.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zallevia.verymaids.AsyncHttpResponseHandlerDefault2;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.bean.ServiceCardBean;
import com.zallevia.verymaids.domain.adapter.ServiceCardAdapter;
import com.zallevia.verymaids.utils.JsonUtil;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.utils.http.ApiHttpClient;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 服务卡: the worker's service contracts, those in service ("0") or ended ("1"); a card opens its
 * schedule.
 */
public class ServiceCardActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemClickListener {

	private ListView mLv;
	private ServiceCardAdapter mAdapter;
	private String mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_card);
		((TextView) findViewById(R.id.title_start_text)).setText("服务卡");
		mLv = (ListView) findViewById(R.id.lv_service_card);
		mLv.setOnItemClickListener(this);
		((RadioGroup) findViewById(R.id.rg_service_card)).setOnCheckedChangeListener(this);
		// The first load runs here because no radio change has happened yet.
		requestData("0");
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// For example, checking rb_service_card_done loads type "1"; any other button loads "0".
		requestData(checkedId == R.id.rb_service_card_done ? "1" : "0");
	}

	private void requestData(String type) {
		// Kept so a tap can pass along the type of the list on screen.
		mType = type;
		// A fresh adapter per load drops the previous tab's rows at once.
		mAdapter = new ServiceCardAdapter(this, type);
		mLv.setAdapter(mAdapter);
		VmaApp.getInstance().showProgress(this, "请稍候...");
		RequestParams params = new RequestParams();
		params.put("uid", VmaApp.getInstance().getRealId());
		params.put("type", type);
		// Captured here so the answer goes to the adapter this request belongs to, even after
		// mAdapter has been replaced.
		final ServiceCardAdapter adapter = mAdapter;
		ApiHttpClient.post("https://oa.housekeeping.example/index.php/api3/manager/servicelist", params,
				new AsyncHttpResponseHandlerDefault2() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						ServiceCardBean bean = JsonUtil.parseJsonToBean(new String(responseBody), ServiceCardBean.class);
						if (TextUtils.equals(bean.state, ApiHttpClient.NETWORK_SUCCESS)) {
							adapter.addData(bean.data);
						} else {
							ToastUtils.showToast(bean.message);
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// mAdapter is the adapter on screen, so position matches the visible rows.
		ServiceCardBean.ServiceCard card = (ServiceCardBean.ServiceCard) mAdapter.getItem(position);
		Intent intent = new Intent(this, ServiceCardDetialActivity.class);
		intent.putExtra("data", card.ordersn);
		intent.putExtra("type", mType);
		startActivity(intent);
	}
}
