/*
 * Shows a group's avatar and name, fetched by group id from the getGroupDetail endpoint, and
 * offers two rows that open the add-friend screen or the group detail screen for the same id. The
 * row click handlers are attached only after a successful fetch, inside initData.
 */
package com.zallevia.verymaids.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import android.util.Log;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGroupActivity extends BaseActivity implements View.OnClickListener{
	private ImageView ri_mygroupavatar;
	private TextView title;
	private TextView tv_groupinfo;
	private RelativeLayout rl_addfriend;
	private RelativeLayout rl_mygroup;
	private String groupname;
	private String groupavatar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mygroup);
		// The request is sent before the views are looked up, which works because the response
		// handler runs after onCreate returns, by which point initView has assigned every field
		// that initData uses.
		getGroupDetail();
		initView();
		
	}
	
	private void initView(){
		title = (TextView)findViewById(R.id.title_start_text);
		title.setText("我的群");
		ri_mygroupavatar = (ImageView)findViewById(R.id.ri_mygroupavatar);
		tv_groupinfo = (TextView)findViewById(R.id.tv_groupinfo);
		rl_addfriend = (RelativeLayout)findViewById(R.id.rl_addfriend);
		rl_mygroup = (RelativeLayout)findViewById(R.id.rl_mygroup);
	}
	
	private void initData(){
		ImageLoader.getInstance().displayImage(groupavatar, ri_mygroupavatar);
		tv_groupinfo.setText(groupname);
		rl_addfriend.setOnClickListener(this);
		rl_mygroup.setOnClickListener(this);
	}

	private void getGroupDetail(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Requires the launching intent to carry extras with a "groupid" string; the same value is
		// forwarded by both row clicks.
		params.put("group_ids", getIntent().getExtras().getString("groupid"));
		params.put("appname", "youhuo");
		client.get("https://api.backend.example/index.php/api3/huanxin/getGroupDetail", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("群的详情", response.toString());
				// If "data", "groupname" or "groupavatar" is missing, a JSONException skips
				// initData, leaving the avatar and text empty and both rows without click
				// listeners.
				try {
					JSONObject data = response.getJSONObject("data");
					groupname = data.getString("groupname");
					groupavatar = data.getString("groupavatar");
					initData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_addfriend:
			Intent intent = new Intent(MyGroupActivity.this,AddAddressFriendActivity.class);
			intent.putExtra("groupid", getIntent().getExtras().getString("groupid"));
			startActivity(intent);
			break;
		
		case R.id.rl_mygroup:
			Intent intent2 = new Intent(MyGroupActivity.this,ActivityGroupXiangQing.class);
			intent2.putExtra("groupid", getIntent().getExtras().getString("groupid"));
			startActivity(intent2);
			break;
		
		default:
			break;
		}
	}
}
