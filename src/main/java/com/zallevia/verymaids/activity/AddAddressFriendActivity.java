/*
 * Lets the user tick friends from their contact list and invite them into the group whose id comes
 * in the launching intent's "groupid" extra. getFriends loads the friends into the shared static
 * Cheeses.NAMES and only then builds MyAdapter over it, so rows, clicks and the adapter all
 * address friends by their position in that list. Row taps toggle a tick and keep the chosen
 * mobiles in list, mirrored as the array addfriend. The invite button runs addGroupMembers; its
 * success starts getGroupUsers with the same mobiles, and that call's success shows a toast and
 * closes the screen.
 */
package com.zallevia.verymaids.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.verymaids.Cheeses;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.widget.RoundImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressFriendActivity extends BaseActivity implements OnClickListener {

	private LinearLayout ll_mygroup;
	private ListView lv;
	private MyAdapter adapter;
	private TextView title_start_text;
	private TextView title_start_save;
	/**
	 * Reassigned for each parsed entry; every map is stored in Cheeses.NAMES, so this field only
	 * ever points at the last one.
	 */
	private Map<String, String> map;
	/**
	 * Array copy of list, rebuilt after every tap and sent as "usernames"; it stays null until the
	 * first row is tapped.
	 */
	private String[] addfriend;
	/**
	 * Mobiles of ticked friends in tap order; getView reads it to redraw ticks on recycled rows,
	 * and getGroupUsers joins it into one string.
	 */
	private List<String> list=new ArrayList<String>();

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
		lv = (ListView) findViewById(R.id.lv);
		initData();
	}

	private void initData() {
		ll_mygroup.setVisibility(View.GONE);
		title_start_save.setOnClickListener(this);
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
				// Empties the shared list before refilling it, so a second load replaces the rows
				// instead of appending duplicates behind the same positions.
				Cheeses.NAMES.clear();
				Log.i("通讯录好友", response.toString());
				try {
					JSONArray data = response.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						// A fresh map per entry; reusing one map would leave every row in
						// Cheeses.NAMES pointing at the same, last friend.
						map = new HashMap<String, String>();
						JSONObject object = data.getJSONObject(i);
						String strAvatar = object.getString("avatar");
						String strIntroduce = object.getString("introduce");
						String nickname = object.getString("nickname");
						String mobile = object.getString("mobile");
						map.put("avatar", strAvatar);
						map.put("introduce", strIntroduce);
						map.put("nickname", nickname);
						map.put("mobile", mobile);
						Cheeses.NAMES.add(map);
					}
					// The adapter is set only after the whole array parses, so if any entry lacks
					// a field the JSONException skips this and the list stays empty.
					adapter = new MyAdapter();
					lv.setAdapter(adapter);
					Log.i("cheese",Cheeses.NAMES.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// Registered at once, before the request returns; position indexes Cheeses.NAMES, which
		// matches the rows the adapter draws.
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageView iv_duigou=(ImageView) view.findViewById(R.id.iv_duigou);
				// The tick's visibility is the row's selection state: tapping a friend with mobile
				// "138" once adds "138" to list, tapping again removes it, leaving list as before.
				if(iv_duigou.isShown()){
					iv_duigou.setVisibility(View.INVISIBLE);
					list.remove(Cheeses.NAMES.get(position).get("mobile"));
					addfriend=list.toArray(new String[list.size()]);
					Log.i("移除", list.toString());
				}else{
					iv_duigou.setVisibility(View.VISIBLE);
					list.add(Cheeses.NAMES.get(position).get("mobile"));
					addfriend=list.toArray(new String[list.size()]);
					Log.i("增加",addfriend.length+"");
					}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_start_save:
			addGroupMembers();
			break;
		}
	}

	private void addGroupMembers() {
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("usernames", addfriend);
		// The screen has to be started with extras holding "groupid"; the same value is read again
		// in getGroupUsers.
		params.put("groupid", getIntent().getExtras().getString("groupid"));
		params.put("appname","youhuo");
		client.get("https://service.example/index.php/api3/huanxin/addGroupMembers", params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("邀请好友", response.toString());
				// Runs only after the first request succeeds; no failure handler is set, so on an
				// error the screen stays open with its selection.
				getGroupUsers();
				
			}
			
		});
		
	}
	
	private void getGroupUsers() {
		String chosen=list.toString();
		// list.toString() gives "[138, 139]"; dropping the first and last characters leaves "138,
		// 139", and an empty list gives "[]" and so "".
		String friends=chosen.substring(1,chosen.length()-1 );
		Log.i("切割后的长度", friends);
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("appname", "youhuo");
		params.put("group_id", getIntent().getExtras().getString("groupid"));
		params.put("type",5);
		params.put("username",friends);
		client.get("https://service.example/index.php/api3/huanxin/getGroupUsers", params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("群主拉人", response.toString());
				ToastUtils.showToast("邀请成功");
				finish();
			}
			
		});
		
	}
	/**
	 * Draws rows straight from Cheeses.NAMES; getItem returns null and getItemId 0, so callers
	 * must use the position, not the item or id.
	 */
	public class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return Cheeses.NAMES.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if(convertView!=null){
				view=convertView;
			}else{
				// Inflates a new row only when the list has no recycled view to reuse.
				view=View.inflate(AddAddressFriendActivity.this, R.layout.item_person,null);
			}
			RoundImageView ri_avatar=(RoundImageView) view.findViewById(R.id.ri_avatar);
			TextView tv_name=(TextView) view.findViewById(R.id.tv_name);
			TextView tv_introduce=(TextView) view.findViewById(R.id.tv_introduce);
			TextView tv_index=(TextView) view.findViewById(R.id.tv_index);
			ImageLoader.getInstance().displayImage(Cheeses.NAMES.get(position).get("avatar"),ri_avatar);
			tv_name.setText(Cheeses.NAMES.get(position).get("nickname"));
			tv_introduce.setText(Cheeses.NAMES.get(position).get("introduce"));	
			tv_index.setVisibility(View.GONE);
			// a recycled row shows whether its own friend is ticked
			view.findViewById(R.id.iv_duigou).setVisibility(list.contains(Cheeses.NAMES.get(position).get("mobile")) ? View.VISIBLE : View.INVISIBLE);
			return view;
		}
		
	}
}
