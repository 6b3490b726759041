/*
 * Loads the signed-in user's friend list once, when the screen is created, by sending her mobile
 * and appname "youhuo". Entries with her own mobile are dropped. The rest are sorted with
 * ChatContactBean's own ordering and handed to the adapter in one batch. Tapping a row opens
 * SisterChatInfoActivity, passing that row's mobile as "data".
 */
package com.zallevia.verymaids.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.bean.chat.ChatContactBean;
import com.zallevia.verymaids.domain.adapter.ChatContactAdapter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

/** 我的姐妹: the sisters who are her friends, by pinyin; one opens her page. */
public class ActivityNewSister extends BaseActivity implements AdapterView.OnItemClickListener {

	private ChatContactAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		((TextView) findViewById(R.id.title_start_text)).setText("我的姐妹");
		// The layout is shared, so the group row and the bar this screen does not use are hidden.
		findViewById(R.id.ll_mygroup).setVisibility(View.GONE);
		findViewById(R.id.bar).setVisibility(View.GONE);
		ListView lv = (ListView) findViewById(R.id.lv);
		mAdapter = new ChatContactAdapter(this);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(this);
		RequestParams params = new RequestParams();
		params.put("username", VmaApp.getInstance().getMobile());
		params.put("appname", "youhuo");
		new AsyncHttpClient().get("https://service.example/index.php/api3/huanxin/showFriends", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					JSONArray data = response.getJSONArray("data");
					ArrayList<ChatContactBean> sisters = new ArrayList<ChatContactBean>();
					for (int i = 0; i < data.length(); i++) {
						JSONObject object = data.getJSONObject(i);
						// The entry whose mobile equals her own is skipped; TextUtils.equals also
						// copes with a null on either side.
						if (!TextUtils.equals(object.getString("mobile"), VmaApp.getInstance().getMobile())) {
							// If any of the four keys is missing, getString throws and the catch
							// is reached before addData, so no friend at all is shown.
							sisters.add(new ChatContactBean(object.getString("avatar"), object.getString("introduce"),
									object.getString("mobile"), object.getString("nickname")));
						}
					}
					// Collections.sort relies on ChatContactBean's compareTo for the order of the
					// rows.
					Collections.sort(sisters);
					mAdapter.addData(sisters);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, SisterChatInfoActivity.class);
		// No header view is added to this list, so position indexes the adapter's items directly.
		intent.putExtra("data", ((ChatContactBean) mAdapter.getItem(position)).mobile);
		startActivity(intent);
	}
}
