package com.zallevia.verymaids.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallevia.verymaids.AsyncHttpResponseHandlerDefault2;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.bean.BaseBean;
import com.zallevia.verymaids.bean.StartBean;
import com.zallevia.verymaids.utils.JsonUtil;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.utils.http.ApiHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Third sign-up step. The user picks one service type from a list sent by the server and submits
 * it, or skips. Both paths lead to InterestActivity.
 */
public class SignUp3Activity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private MyAdapter mAdapter;
	private ArrayList<StartBean.StartContentBean> mTypeList = new ArrayList<StartBean.StartContentBean>();
	private StartBean.StartContentBean myType = null;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VmaApp.getInstance().addStartedActivity(this);
		setContentView(R.layout.activity_sign_up_3);
		initView();
		requestData();
	}

	/**
	 * Results are added to mTypeList rather than replacing it, so this must run only once per
	 * activity, from onCreate.
	 */
	private void requestData() {
		VmaApp.getInstance().showProgress(this, "请稍候...");
		ApiHttpClient.post("https://oa.app.example/index.php/api3/Login/userServiceType",
				new AsyncHttpResponseHandlerDefault2() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						String response = new String(responseBody);
						System.out.println("SERVICE_TYPE:" + response);
						StartBean data = JsonUtil.parseJsonToBean(response,
								StartBean.class);
						if (TextUtils.equals(data.state,
								ApiHttpClient.NETWORK_SUCCESS)) {
							mTypeList.addAll(data.data);
							mAdapter.notifyDataSetChanged();
						} else {
							ToastUtils.showToast(data.message);
						}
					}
				});
	}

	private void initView() {
		initTitle();
		GridView gv = (GridView) findViewById(R.id.gv_sign_up_3);
		findViewById(R.id.btn_sign_up_3_finish).setOnClickListener(this);
		mAdapter = new MyAdapter();
		gv.setAdapter(mAdapter);
		gv.setOnItemClickListener(this);
	}

	private void initTitle() {
		((TextView) findViewById(R.id.title_start_text)).setText("服务类型");
		TextView save = (TextView) findViewById(R.id.title_start_save);
		save.setVisibility(View.VISIBLE);
		save.setText("跳过");
		save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sign_up_3_finish:
			// submitData reads myType.id, so submitting is allowed only after a grid item has been
			// picked.
			if (myType == null) {
				ToastUtils.showToast("请选择您的服务类型");
			} else {
				submitData();
			}
			break;
		// The skip button in the title goes on without sending any service type.
		case R.id.title_start_save:
			goInterest();
			break;
		}
	}

	private void submitData() {
		VmaApp.getInstance().showProgress(this, "请稍候...");
		RequestParams params = new RequestParams();
		params.put("phone", VmaApp.getInstance().getMobile());
		params.put("userId", VmaApp.getInstance().getRealId());
		// myType is non-null here because onClick checks it first.
		params.put("serviceType", myType.id);
		params.put("softwareType", 2);
		ApiHttpClient.post("https://oa.app.example/index.php/api3/Login/addServiceType", params,
				new AsyncHttpResponseHandlerDefault2() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						String response = new String(responseBody);
						System.out.println("SIGN_UP_SERVICE_TYPE:" + response);
						BaseBean data = JsonUtil.parseJsonToBean(response,
								BaseBean.class);
						if (TextUtils.equals(data.state,
								ApiHttpClient.NETWORK_SUCCESS)) {
							// 请求成功
							goInterest();
						} else {
							ToastUtils.showToast(data.message);
						}
					}
				});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The selection is stored as the list object itself. The adapter compares rows against it
		// by reference, and the notify call redraws them so only the chosen row is highlighted.
		StartBean.StartContentBean data = (StartBean.StartContentBean) mAdapter
				.getItem(position);
		myType = data;
		mAdapter.notifyDataSetChanged();
	}

	private void goInterest() {
		Intent intent = new Intent(this, InterestActivity.class);
		// Tags the caller by putting this class name, as a string, under the "data" key.
		intent.putExtra("data", "SignUp3Activity");
		startActivity(intent);
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return mTypeList.get(position);
		}

		@Override
		public int getCount() {
			return mTypeList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is not reused.
			View view = View.inflate(VmaApp.applicationContext,
					R.layout.item_gv_sign_up_2_type, null);
			ImageView iv = (ImageView) view
					.findViewById(R.id.iv_item_gv_sign_up_2_type);
			TextView tv = (TextView) view
					.findViewById(R.id.tv_item_gv_sign_up_2_type);
			StartBean.StartContentBean item = mTypeList.get(position);
			tv.setText(item.name);
			if (myType == item) {
				view.setBackgroundResource(R.drawable.dialog_sign_up_2_type);
			} else {
				view.setBackgroundColor(Color.TRANSPARENT);
			}
			ImageLoader.getInstance().displayImage(item.picture, iv);
			return view;
		}

	}
}
