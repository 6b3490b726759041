/*
 * Lists the groups the logged-in user belongs to and opens a group chat when one is tapped.
 * onCreate finds the views and then starts the list request. Its callback fills the shared list of
 * group maps and sets a new adapter. onItemClick reads the same list to get the tapped group's id
 * and name, then adds a chat fragment for that group to the layout container.
 */
package com.zallevia.verymaids.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.fragment.EaseChatFragment;
import com.zallevia.verymaids.utils.Constant;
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

public class ActivityMyGroup extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private PullToRefreshListView pull_listview;
	/**
	 * One map per group, with keys "groupid", "groupavatar" and "groupname", filled by the list
	 * response and read by both the adapter and onItemClick.
	 */
	private List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
	private MyAdapter adapter;
	private TextView title_start_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mygroups);
		initView();
		// initData sends the request before setting the title and the click listener, which is
		// fine because the response arrives asynchronously later.
		initData();
	}
	
	private void initView() {
		pull_listview = (PullToRefreshListView) findViewById(R.id.pull_listview);
		title_start_text = (TextView) findViewById(R.id.title_start_text);
	}
	private void initData() {
		getMyGroups();
		title_start_text.setText("我的群");
		pull_listview.setOnItemClickListener(this);
	}
	private void getMyGroups() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("appname", "youhuo");
		// Groups are looked up by the logged-in user's mobile number, sent as the username.
		params.put("username", VmaApp.getInstance().getMobile());
		client.get("https://api.server.example/index.php/api3/huanxin/getGrouplist", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Clearing before the loop keeps a repeated response from doubling the rows.
				list.clear();
				Log.i("本地服务器群列表", response.toString());
				try {
					JSONArray data = response.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						Map<String, Object> map = new HashMap<String,Object>();
						JSONObject obj = data.getJSONObject(i);
						String groupid = obj.getString("groupid");
						String groupavatar = obj.getString("groupavatar");
						String groupname = obj.getString("groupname");
						map.put("groupid", groupid);
						map.put("groupavatar", groupavatar);
						map.put("groupname", groupname);
						list.add(map);
					}
					// A new adapter is set after the list is rebuilt; if parsing throws partway,
					// no adapter is set and the rows parsed so far are not shown.
					adapter = new MyAdapter();
					pull_listview.setAdapter(adapter);
					Log.i("lit", list.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 我的群列表适配器
	 */
	private class MyAdapter extends BaseAdapter{
		/**
		 * The row count follows list, so the list is empty until the first response arrives.
		 */
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Ids are just the positions; getItem returns null, so row data is read from list
			// directly.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused and new ones are inflated; both get the name and avatar of
			// the current position.
			View view = convertView != null ? convertView : View.inflate(ActivityMyGroup.this, R.layout.item_mygroup, null);
			RoundImageView image_group = (RoundImageView) view.findViewById(R.id.image_group);
			TextView tv_group = (TextView) view.findViewById(R.id.tv_group);
			tv_group.setText((String) list.get(position).get("groupname"));
			ImageLoader.getInstance().displayImage((String) list.get(position).get("groupavatar"), image_group);
			return view;
		}
		
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * listview的点击事件监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		EaseChatFragment chatFragment = new EaseChatFragment();
		// The pull-to-refresh list counts its header row as position 0, so tapping the first group
		// gives position 1, which maps to list index 0.
		String groupid = (String) list.get(position-1).get("groupid");
		String mRealName = (String) list.get(position-1).get("groupname");
		Bundle args = new Bundle();
		// The fragment gets chatType 2, the group id under the "userId" key, and the group name
		// under the real-name key.
		args.putInt("chatType",2);
		args.putString("userId", groupid);
		args.putString(Constant.CHAR_REALNAME, mRealName);
		chatFragment.setArguments(args);
		// Uses add without replace, so each tap puts another chat fragment into the "mygroups"
		// container.
		getSupportFragmentManager().beginTransaction().add(R.id.mygroups, chatFragment).commit();
	}
}
