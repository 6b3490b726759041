/*
 * Shows the user's friends as a sorted contact list with a letter bar that scrolls to the first
 * contact of the chosen letter. getFriends fills contacts, skipping the user's own entry, sorts it
 * and hands it to ChatContactAdapter, so an index in contacts matches the same row on screen.
 * Tapping a row opens SisterChatInfoActivity with that contact's mobile; the group row opens
 * ActivityMyGroup and closes this screen. showLetter flashes the chosen letter in the centre and
 * hides it again after two seconds.
 */
package com.zallevia.verymaids.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.bean.chat.ChatContactBean;
import com.zallevia.verymaids.domain.adapter.ChatContactAdapter;
import com.zallevia.verymaids.utils.CommonUtils;
import com.zallevia.verymaids.widget.QuickIndexBar;
import com.zallevia.verymaids.widget.QuickIndexBar.OnLetterUpdateListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressActivity extends BaseActivity implements OnClickListener {

	private LinearLayout ll_mygroup;
	private ListView lv;
	private ChatContactAdapter adapter;
	private TextView title_start_text;
	private TextView tv_center;
	/**
	 * Kept in the order given by ChatContactBean's compareTo; the letter bar searches it by index,
	 * so it must stay in the same order as the adapter's rows.
	 */
	private ArrayList<ChatContactBean> contacts = new ArrayList<ChatContactBean>();
	/**
	 * Created on the main thread, so the delayed hide in showLetter runs on the UI thread.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_address);
		title_start_text = (TextView) findViewById(R.id.title_start_text);
		title_start_text.setText("通讯录");
		ll_mygroup = (LinearLayout) findViewById(R.id.ll_mygroup);
		tv_center = (TextView) findViewById(R.id.tv_center);
		lv = (ListView) findViewById(R.id.lv);
		adapter = new ChatContactAdapter(getBaseContext());
		lv.setAdapter(adapter);
		initData();
		QuickIndexBar bar = (QuickIndexBar) findViewById(R.id.bar);
		bar.setOnLetterUpdateListener(new OnLetterUpdateListener() {

			@Override
			public void onLetterUpdate(String letter) {
				showLetter(letter);
				// Linear scan that stops at the first match: with initials A, A, B and letter "B"
				// the list jumps to row 2; with no match the list does not move.
				for (int i = 0; i < contacts.size(); i++) {
					// Appending "" turns the initial into a String so TextUtils.equals compares it
					// as text with the bar's letter.
					String initial = contacts.get(i).initial + "";
					if (TextUtils.equals(letter, initial)) {
						lv.setSelection(i);
						break;
					}
				}
			}
		});
	}

	private void initData() {
		ll_mygroup.setOnClickListener(this);
		getFriends();
	}

	private void getFriends() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("username", VmaApp.getInstance().getMobile());
		params.put("appname", "youhuo");
		client.get("https://service.example/index.php/api3/huanxin/showFriends", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				adapter.removeData();
				Log.i("通讯录好友", response.toString());
				try {
					JSONArray data = response.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject object = data.getJSONObject(i);
						String strAvatar = object.getString("avatar");
						String strIntroduce = object.getString("introduce");
						String mobile = object.getString("mobile");
						String nickname = object.getString("nickname");
						// Leaves out the entry whose mobile equals the logged-in user's, so the
						// user never appears in their own contact list.
						if(!TextUtils.equals(mobile,VmaApp.getInstance().getMobile())){
						ChatContactBean bean = new ChatContactBean(strAvatar,
								strIntroduce, mobile, nickname);
						contacts.add(bean);
					}
				    }
					// Sorted before it reaches the adapter, so a position in contacts is the same
					// row the letter lookup selects.
					Collections.sort(contacts);
					adapter.addData(contacts);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AddressActivity.this,
						SisterChatInfoActivity.class);
				intent.putExtra("data", ((ChatContactBean) adapter
						.getItem(position)).mobile);
				startActivity(intent);
			}
		});
	}

	protected void showLetter(String letter) {
		tv_center.setText(letter);
		tv_center.setVisibility(View.VISIBLE);
		// Cancels any pending hide so each new letter restarts the 2000 ms timer: letters at 0 ms
		// and 1500 ms keep the view up until 3500 ms.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				tv_center.setVisibility(View.GONE);
			}
		}, 2000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_mygroup:
			CommonUtils.toActivity(AddressActivity.this,
					ActivityMyGroup.class);// 我的群组
			// Finishing after the switch means Back from the group screen skips this list.
			finish();
			break;
		}
	}
}
