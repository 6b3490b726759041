/*
 * Loads the current user's friends into a list sorted by pinyin with a letter index bar, lets the
 * user tick friends, and invites them to a group when the invite button is pressed. Friend rows go
 * into the shared Cheeses.NAMES, become sorted HaoHan objects in fillAndSortData, and are shown by
 * HaoHanAdapter, whose chosen field is the same list of picked names. The group id comes from the
 * launching Intent's "groupid" extra. The invite runs as two chained requests: addGroupMembers,
 * then on its success getGroupUsers, which finishes the activity.
 */
package com.zallevia.verymaids.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.verymaids.Cheeses;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.domain.HaoHan;
import com.zallevia.verymaids.domain.adapter.HaoHanAdapter;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.widget.QuickIndexBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityYaoQingJieMei extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Replaced when friends load; its sorted order matches the list positions used by item clicks
	 * and the index bar.
	 */
	private ArrayList<HaoHan> persons = new ArrayList<HaoHan>();
	private TextView tv_center;
	private ListView lv;
	private HaoHanAdapter adapter;
	private TextView title_start_save;
	private LinearLayout ll_mygroup;
	private TextView title_start_text;
	/**
	 * Array copy of the picked names, rebuilt on every tap; it stays null until the first tap.
	 */
	private String[] addfriend;
	/**
	 * Names of the ticked friends; the adapter gets the same list object as its chosen field.
	 */
	private List<String> list = new ArrayList<String>();
	private Map<String, String> map;
	/**
	 * Schedules hiding the centered letter.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list.clear();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_address);
		title_start_text = (TextView) findViewById(R.id.title_start_text);
		title_start_text.setText("邀请好友");
		title_start_save = (TextView) findViewById(R.id.title_start_save);
		title_start_save.setVisibility(View.VISIBLE);
		title_start_save.setText("邀请");
		ll_mygroup = (LinearLayout) findViewById(R.id.ll_mygroup);
		tv_center = (TextView) findViewById(R.id.tv_center);
		lv = (ListView) findViewById(R.id.lv);
		initData();
		// 字母索引栏
		QuickIndexBar bar = (QuickIndexBar) findViewById(R.id.bar);
		bar.setOnLetterUpdateListener(new QuickIndexBar.OnLetterUpdateListener() {

			@Override
			public void onLetterUpdate(String letter) {
				showLetter(letter);
				// 将返回的首字母遍历出来，确认点中了点击到几的时候就将listview定位到那里
				for (int i = 0; i < persons.size(); i++) {
					String l = String.valueOf(persons.get(i).getPinyin()
							.charAt(0));
					if (TextUtils.equals(letter, l)) {
						lv.setSelection(i);
						break;
					}
				}
			}
		});
	}

	private void initData() {
		ll_mygroup.setVisibility(View.GONE);
		title_start_save.setOnClickListener(this);
		getFriends();

	}

	/** 获取当前人的好友列表 **/
	private void getFriends() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("username", VmaApp.getInstance().getMobile());
		params.put("appname", "youhuo");
		client.get("https://api.example/index.php/api3/huanxin/showFriends", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Cleared so that a reload replaces the shared names instead of adding to
						// them.
						Cheeses.NAMES.clear();
						Log.i("通讯录好友", response.toString());
						try {
							JSONArray data = response.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								map = new HashMap<String, String>();
								JSONObject friend = data.getJSONObject(i);
								String avatar = friend.getString("avatar");
								String introduce = friend
										.getString("introduce");
								// The mobile number is stored as "nickname"; it becomes the HaoHan
								// name and is later sent as the invited username.
								String nickname = friend.getString("mobile");
								map.put("avatar", avatar);
								map.put("introduce", introduce);
								map.put("nickname", nickname);
								Cheeses.NAMES.add(map);
							}
							persons = new ArrayList<HaoHan>();
							// 填充和排序数据
							fillAndSortData(persons);
							adapter = new HaoHanAdapter(persons,
									getBaseContext());
							// Sharing the list object lets the adapter see picks made after it was
							// created.
							adapter.chosen = list;
							lv.setAdapter(adapter);
							Log.i("cheese", Cheeses.NAMES.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
		// Registered right away, before the response arrives; taps work only once the adapter has
		// rows.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageView iv_duigou = (ImageView) view
						.findViewById(R.id.iv_duigou);
				// The tick's visibility is the selection state, so a tap switches it and adds or
				// removes the name.
				if (iv_duigou.isShown()) {
					iv_duigou.setVisibility(View.INVISIBLE);
					// remove(Object) drops only the first matching name.
					list.remove(persons.get(position).getName());
					addfriend = list.toArray(new String[list.size()]);
					Log.i("移除", list.toString());
				} else {
					iv_duigou.setVisibility(View.VISIBLE);
					list.add(persons.get(position).getName());
					addfriend = list.toArray(new String[list.size()]);
					Log.i("增加", addfriend.length + "");
				}

			}
		});
	}

	protected void showLetter(String letter) {
		tv_center.setText(letter);
		tv_center.setVisibility(View.VISIBLE);
		// Clearing pending callbacks restarts the 2-second timer, so quick letter changes keep the
		// letter on screen.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				tv_center.setVisibility(View.GONE);
			}
		}, 2000);
	}

	// 填充和排序数据
	private void fillAndSortData(ArrayList<HaoHan> persons) {
		for (int i = 0; i < Cheeses.NAMES.size(); i++) {
			String s = Cheeses.NAMES.get(i).get("nickname");
			persons.add(new HaoHan(s));
		}
		// Order comes from HaoHan's own compareTo.
		Collections.sort(persons);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_start_save:
			addGroupMembers();
			break;

		default:
			break;
		}
	}

	private void addGroupMembers() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Sends the array made on the last tap.
		params.put("usernames", addfriend);
		params.put("groupid", getIntent().getExtras().getString("groupid"));
		params.put("appname", "youhuo");
		client.get("https://api.example/index.php/api3/huanxin/addGroupMembers", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.i("邀请好友", response.toString());
						getGroupUsers();
					}

				});
	}

	// 向服务器提交邀请的姐妹
	private void getGroupUsers() {
		// list.toString() gives "[a, b]" and the substring removes the brackets, giving "a, b"; an
		// empty list gives "".
		String friend = list.toString();
		String friends = friend.substring(1, friend.length() - 1);
		Log.i("切割后的长度", friends);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("uid", VmaApp.getInstance().getRealId());
		params.put("aid", getIntent().getExtras().getString("groupid"));
		params.put("mobile", friends);
		client.get("https://api.example/index.php/api3/topic/invite", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.i("邀请姐妹", response.toString());
						ToastUtils.showToast("邀请成功");
						// The screen closes only after the invite request succeeds.
						finish();
					}

				});
	}
}
