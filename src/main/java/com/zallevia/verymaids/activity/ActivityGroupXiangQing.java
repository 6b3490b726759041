/*
 * Loads one chat group's details from the server by the group id passed in the intent, then fills
 * the profile views and a member grid from the response. onCreate starts the request before
 * initView looks up the views, and the response callback later fills the shared fields and member
 * list that initData, MyAdapter and onClick read. What the screen offers depends on whether the
 * logged-in mobile number matches the group's owner. The owner can edit, add or remove members and
 * dissolve the group, and everyone else can only leave it.
 */
package com.zallevia.verymaids.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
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

public class ActivityGroupXiangQing extends BaseActivity implements View.OnClickListener{
	private GridView gv_group;
	private MyAdapter adapter;
	private LinearLayout ll_deletegroup;
	private TextView title_start_text;
	private RoundImageView ri_imageview;
	private TextView tv_name;
	private TextView qun_mingcheng;
	private TextView tv_qunjianjie;
	private TextView tv_quntype;
	private TextView tv_qunhaoma;
	private ImageView iv_groupavatar;
	private TextView title_start_save;
	private ImageView iv_jiaren;
	private ImageView iv_jianren;
	/**
	 * Holds one map per member, with keys "avatar" and "nickname", in server order; MyAdapter
	 * reads it by grid position.
	 */
	private List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
	/**
	 * These are filled only by the detail response; initData puts them in the views and onClick
	 * copies them into intents and requests.
	 */
	String desc;
	String groupavatar;
	String groupname;
	String grouptype;
	String owneravatar;
	String groupid;
	String ownernickname;
	String owner;
	/**
	 * Set to the length of the "groupuser" array; initData shows it plus one.
	 */
	int groupcount;
	private TextView tv_groupcount;
	private TextView mBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_groupdetail);
		// The request is asynchronous and its callback runs on the main thread after onCreate
		// returns, so the views that initView finds are already set when the callback uses them.
		getGroupDetail();
		initView();
	}
	private void initView() {
		// The loading dialog shown here is dismissed only at the end of the detail callback.
		VmaApp.getInstance().showProgress(this, "正在加载...");
		ll_deletegroup = (LinearLayout) findViewById(R.id.ll_deletegroup);
		tv_groupcount = (TextView) findViewById(R.id.tv_groupcount);
		qun_mingcheng = (TextView) findViewById(R.id.qun_mingcheng);
		tv_qunhaoma = (TextView) findViewById(R.id.tv_qunhaoma);
		tv_qunjianjie = (TextView) findViewById(R.id.tv_qunjianjie);
		tv_quntype = (TextView) findViewById(R.id.tv_quntype);
		iv_groupavatar = (ImageView) findViewById(R.id.iv_groupavatar);
		ri_imageview = (RoundImageView) findViewById(R.id.ri_imageview);
		tv_name = (TextView) findViewById(R.id.tv_name);
		title_start_text = (TextView) findViewById(R.id.title_start_text);
		gv_group = (GridView) findViewById(R.id.gv_group);
		title_start_save = (TextView) findViewById(R.id.title_start_save);
		iv_jiaren = (ImageView) findViewById(R.id.iv_jiaren);
		iv_jianren = (ImageView) findViewById(R.id.iv_jianren);
		// This is the label inside the delete row; initData relabels it for members who are not
		// the owner.
		mBtn = (TextView) findViewById(R.id.tv_deletegroup);
		
	}
	
	private void initData() {
		qun_mingcheng.setText(groupname);
		// A null or empty description shows the placeholder text instead.
		if(TextUtils.isEmpty(desc)){
			tv_qunjianjie.setText("这个群主很懒...");
		}else{
			tv_qunjianjie.setText(desc);
		}
		tv_quntype.setText(grouptype);
		tv_qunhaoma.setText(groupid);
		tv_name.setText(ownernickname+"("+"群主"+")");
		// The int addition happens before the string join, so a "groupuser" array of 4 shows "5人",
		// not "41人".
		tv_groupcount.setText(groupcount+1+"人");
		ImageLoader.getInstance().displayImage(groupavatar, iv_groupavatar);
		ImageLoader.getInstance().displayImage(owneravatar, ri_imageview);
		ll_deletegroup.setOnClickListener(this);
		title_start_text.setText("群资料");
		String mobile = VmaApp.getInstance().getMobile();
		// Ownership is decided by comparing the server's owner value with the logged-in mobile;
		// only on a match do the edit, add and remove buttons get listeners.
		if(TextUtils.equals(owner, mobile)){
			title_start_save.setOnClickListener(this);
			title_start_save.setText("编辑");
			iv_jiaren.setOnClickListener(this);
			iv_jianren.setOnClickListener(this);
		}else{
			// Non-owners lose the edit and member buttons, and the delete row, which keeps its
			// listener, is relabeled to leave the group.
			iv_jiaren.setVisibility(View.GONE);
			iv_jianren.setVisibility(View.GONE);
			// the placeholder words laid over the buttons go with them
			((View) iv_jiaren.getParent()).setVisibility(View.GONE);
			((View) iv_jianren.getParent()).setVisibility(View.GONE);
			title_start_save.setVisibility(View.GONE);
			mBtn.setText("退出该群");
		}
	
	}
	private void getGroupDetail() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("appname", "youhuo");
		// The id comes from the "groupid" extra, so the caller must start this screen with extras.
		params.put("group_ids", getIntent().getExtras().getString("groupid"));
		client.get("https://api.server.example/index.php/api3/huanxin/getGroupDetail", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Clearing first keeps a repeated response from adding the members twice.
				list.clear();
				Log.i("群详情", response.toString());
				try {
					JSONObject data = response.getJSONObject("data");
					desc = data.getString("description");
					groupavatar = data.getString("groupavatar");
					groupname = data.getString("groupname");
					grouptype = data.getString("grouptype");
					owneravatar = data.getString("owneravatar");
					groupid = data.getString("groupid");
					ownernickname = data.getString("ownernickname");
					owner = data.getString("owner");
					JSONArray groupuser = data.getJSONArray("groupuser");
					groupcount = groupuser.length();
					for (int i = 0; i < groupuser.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject obj = groupuser.getJSONObject(i);
						String avatar = obj.getString("avatar");
						String nickname = obj.getString("nickname");
						map.put("avatar", avatar);
						map.put("nickname", nickname);
						list.add(map);
					}
					// A fresh adapter is set on each response so the grid shows the refilled list.
					adapter = new MyAdapter();
					gv_group.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs after the try block even if parsing threw, so fields read before the
				// failure are shown and the rest keep their earlier values.
				initData();
				VmaApp.getInstance().dismissProgress();
			}
		});
	}
	/**
	 * Backs the member grid from list. Only getCount and getView carry data; getItem returns null
	 * and every id is 0.
	 */
	private class MyAdapter extends BaseAdapter{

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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused and only new ones are inflated; both are rebound to the
			// current position below.
			View view = convertView != null ? convertView : View.inflate(ActivityGroupXiangQing.this, R.layout.item_mygrouppop, null);
			RoundImageView ri_groupimage = (RoundImageView) view.findViewById(R.id.ri_groupimage);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			ImageLoader.getInstance().displayImage((String) list.get(position).get("avatar"), ri_groupimage);
			tv_name.setText((String) list.get(position).get("nickname"));
			return view;
		}
		
	}
	@Override
	public void onClick(View v) {
		// The edit, add and remove cases fire only for the owner, since their listeners are set
		// only on that path in initData.
		switch (v.getId()) {
		case R.id.title_start_save:
			//编辑群资料
			Intent i = new Intent(ActivityGroupXiangQing.this,BianJiActivity.class);
			i.putExtra("groupname", groupname);
			i.putExtra("groupavatar", groupavatar);
			i.putExtra("grouptype", grouptype);
			i.putExtra("desc", desc);
			i.putExtra("groupid", groupid);
			startActivity(i);
			break;
		case R.id.iv_jiaren:
			//加人
			Intent intent = new Intent(ActivityGroupXiangQing.this,AddAddressFriendActivity.class);
			intent.putExtra("groupid", groupid);
			startActivity(intent);
			break;
		case R.id.iv_jianren:
			//减人
			Intent intent2 = new Intent(ActivityGroupXiangQing.this,ActivityGetGroupDetail.class);
			intent2.putExtra("groupid", groupid);
			startActivity(intent2);
			break;
		case R.id.ll_deletegroup:
			//删除并且退出此群
			if(TextUtils.equals(owner, VmaApp.getInstance().getMobile())){
				//解散群
				deletgroup();
			}else {
				//退出该群
				new Thread(){
					public void run() {
						try {
							EMClient.getInstance().groupManager().leaveGroup(groupid);
						} catch (HyphenateException e) {
							e.printStackTrace();
						}
					};
				}.start();
				//退出该群提交后台
				exitGroup();
			}
			break;

		default:
			break;
		}
	}
	private void exitGroup() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("appname", "youhuo");
		params.put("group_id", groupid);
		params.put("type", 3);
		params.put("username", VmaApp.getInstance().getMobile());
		client.post("https://api.server.example/index.php/api3/huanxin/getGroupUsers", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("退出群", response.toString());
				// The screen closes only when the server reports success; on a failed request it
				// stays open.
				finish();
			}
		});
	}
	private void deletgroup() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The dissolve request is keyed by the owner and the group id alone, without the appname
		// sent by the other calls.
		params.put("owner", owner);
		params.put("groupid", groupid);
		client.post("https://api.server.example/index.php/api3/huanxin/deletegroup", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Closes this screen once the server has answered the dissolve request.
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
