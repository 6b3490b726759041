/*
 * Shows a paged list of the current user's messages in a pull-to-refresh list. Each successful
 * response is parsed into maps, appended to the static CommonUtils.list, and the adapter is then
 * notified. Pulling down resets page to 1 and clears that list before refetching. Pulling up
 * requests the next page and appends to it. No request is made when the app has no real id.
 */
package com.zallevia.verymaids.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.domain.adapter.XiaoGeAdapter;
import com.zallevia.verymaids.utils.CommonUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouHuoXiaoGeActivity extends BaseActivity {
	private PullToRefreshListView pull_listview;
	private XiaoGeAdapter adapter;
	/**
	 * Formats millisecond timestamps built from the server's seconds values.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Scratch list for a single response; it is cleared on each success and then copied into
	 * CommonUtils.list.
	 */
	private List<Map<String, Object>> datalist = new ArrayList<Map<String, Object>>();
	/**
	 * One-based page number that the refresh listeners change before each request.
	 */
	private int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youhuoxiaoge);
		// The shared list is static, so entries from an earlier visit are cleared before the first
		// load.
		CommonUtils.list.clear();
		initView();
		initData();
	}
	private void initView() {
		pull_listview = (PullToRefreshListView) findViewById(R.id.pull_listview);
		((TextView) findViewById(R.id.title_start_text)).setText("有活小哥");
		adapter = new XiaoGeAdapter(getApplicationContext());
	}
	private void initData() {	
		getMessage(page);
		// BOTH enables pull-down refresh and pull-up load-more.
		pull_listview.setMode(PullToRefreshBase.Mode.BOTH);
		pull_listview.setAlwaysDrawnWithCacheEnabled(true);
		pull_listview.setEmptyView(getLayoutInflater().inflate(R.layout.order_data_none, null));
		pull_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				CommonUtils.list.clear();
				getMessage(page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page += 1;
				getMessage(page);
			}
		});
		pull_listview.setAdapter(adapter);
	}

	/**
	 * The parameter shadows the page field; callers pass the field's current value.
	 */
	private void getMessage(int page) {
		// With a null or empty real id nothing is sent, and onRefreshComplete is never called for
		// that pull.
		if (VmaApp.getInstance().getRealId() != null && !"".equals(VmaApp.getInstance().getRealId())) {
			AsyncHttpClient sendclient = new AsyncHttpClient();
			RequestParams sendparams = new RequestParams();
			sendparams.put("uid", VmaApp.getInstance().getRealId());
			// Every request asks for the same 7-day window; only page changes.
			sendparams.put("days", 7);
			sendparams.put("page", page);
			sendclient.get("https://service.example/index.php/api3/User/getmessage", sendparams, new JsonHttpResponseHandler(){
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					Log.e("onFailure", responseString);
					pull_listview.onRefreshComplete();
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					// Routes JSON failures to the string variant so both failure paths end the
					// refresh; a null errorResponse becomes "null".
					onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
				}
				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onFinish() {
					super.onFinish();
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.i("message success", response.toString());
					datalist.clear();
					try {
						// A state of "1" means success; any other value shows the server message
						// as a toast.
						if ("1".equals(response.getString("state"))) {
							JSONArray data = response.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								JSONObject obj = data.getJSONObject(i);
								String mhead = obj.getString("mhead");
								String messagetitle = obj.getString("title");
								String messagecontent = obj.getString("content");
								// Appending "000" turns seconds into milliseconds, e.g.
								// "1600000000" becomes 1600000000000 before formatting.
								String messagectime = df.format(Long.parseLong(obj.getString("ctime") + "000"));
								map.put("mhead", mhead);
								map.put("messagecontent", messagecontent);
								map.put("messagetitle", messagetitle);
								map.put("messagectime", messagectime);	
								datalist.add(map);								
							}
							// Pages accumulate here, so a pull-up appends after the entries
							// already listed.
							CommonUtils.list.addAll(datalist);
							Log.i("datalist", CommonUtils.list.toString() + CommonUtils.list.size());
						}else{
							Toast.makeText(YouHuoXiaoGeActivity.this, response.getString("message"), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs after success, a server error state, or a parse failure alike, so the
					// list is always redrawn and the spinner stopped.
					adapter.notifyDataSetChanged();
					pull_listview.onRefreshComplete();
				}
				
			});
		}		
	}

}
