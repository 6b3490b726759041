/*
 * Shows a grid of group categories loaded from the server. Typing a keyword or tapping a category
 * replaces the grid with a list of matching groups from a search request. Categories are kept in
 * the shared CommonUtils.list and search results in the static list field; each response clears
 * and refills its list, then sets a new adapter over it. The two FrameLayouts are toggled so only
 * one of grid and list is visible, and back returns from the list to the grid before it finishes
 * the activity. Tapping a result opens ActivityGroupDetail with that row's name, id, member count
 * and membership flag.
 */
package com.zallevia.verymaids.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.utils.CommonUtils;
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

public class ActivitySearchGroup extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView title_start_text;
	private GridView gv_grouptype;
	private ListView lv_serach_group;
	private GvAdapter gvAdapter;
	/**
	 * Holds the row being built in the category loop; a new HashMap is assigned on each pass, so
	 * rows already added to CommonUtils.list are not overwritten.
	 */
	protected Map<String, Object> map;
	/**
	 * Rows from the latest search, keyed grouptype, groupavatar, groupname, groups, groupid and
	 * groupcount, plus mygroup only when the current user belongs to the group; LvAdapter and the
	 * list click handler read it by position.
	 */
	public static List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private LvAdapter lvAdapter;
	/**
	 * Last text seen in onTextChanged; afterTextChanged reads it to choose between grid and list.
	 */
	private CharSequence temp;
	private EditText et_search;
	private FrameLayout fl_lv_serachgroup;
	private FrameLayout fl_gv_grouptype;
	/**
	 * Member count of the row being parsed; it is recomputed for every row of a search response.
	 */
	int groupcount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serachgroups);
		initView();
		initData();
	}

	private void initView() {
		// The search success handler and both getGroupType callbacks close this dialog.
		VmaApp.getInstance().showProgress(this, "正在加载中...");
		title_start_text = (TextView) findViewById(R.id.title_start_text);
		gv_grouptype = (GridView) findViewById(R.id.gv_grouptype);
		lv_serach_group = (ListView) findViewById(R.id.lv_serach_group);
		et_search = (EditText) findViewById(R.id.et_search);
		fl_lv_serachgroup = (FrameLayout) findViewById(R.id.fl_lv_serachgroup);
		fl_gv_grouptype = (FrameLayout) findViewById(R.id.fl_gv_grouptype);
	}

	private void initData() {
		title_start_text.setText("查找其他姐妹群");
		et_search.setOnClickListener(this);
		gv_grouptype.setOnItemClickListener(this);
		lv_serach_group.setOnItemClickListener(this);
		getEditextWatcher();
		getGroupType();
	}

	// gridview的网络连接
	private void getGroupType() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.post("https://api.example/index.php/api3/huanxin/getgroupcate",
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.i("获得群类型", response.toString());
						// Cleared before refilling so that reloading does not add the categories
						// twice.
						CommonUtils.list.clear();
						try {
							JSONArray data = response.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								map = new HashMap<String, Object>();
								JSONObject obj = data.getJSONObject(i);
								String name = obj.getString("name");
								String pic = obj.getString("pic");
								map.put("name", name);
								map.put("pic", pic);
								CommonUtils.list.add(map);
							}
							Log.i("commonutils", CommonUtils.list.toString()+CommonUtils.list.size());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after the try block, so the grid also appears after a JSONException
						// and shows only the categories parsed before it.
						VmaApp.getInstance().dismissProgress();
						gvAdapter = new GvAdapter();
						gv_grouptype.setAdapter(gvAdapter);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						VmaApp.getInstance().dismissProgress();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Sends a non-JSON failure body to the JSON overload so the progress
						// dialog is closed in one place.
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}

				});
	}

	private void getEditextWatcher() {
		/** 编辑文本框输入监听事件 **/
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text brings back the grid; any other text shows the list and sends a new
				// search on every change.
				if (temp.length() == 0) {
					fl_lv_serachgroup.setVisibility(View.GONE);
					fl_gv_grouptype.setVisibility(View.VISIBLE);
				} else {
					fl_gv_grouptype.setVisibility(View.GONE);
					fl_lv_serachgroup.setVisibility(View.VISIBLE);
					getSearchType();
				}
			}

			private void getSearchType() {
				/** 根据输入框的inputType区分关键字类型 **/
				if (et_search.getInputType() == InputType.TYPE_CLASS_NUMBER) {// 如果输入的是数字
					String words = et_search.getText().toString().trim();
					int keywords = Integer.parseInt(words);
					// iscate is 0 for typed keywords and 1 for a tapped category, which sends the
					// category's name as the keyword.
					getClickGroupType(0, "youhuo", keywords);
				} else {// 其他情况即输入的是文字
					String words = et_search.getText().toString().trim();
					getClickGroupType(0, "youhuo", words);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_search:// 点击编辑框就获取焦点
			// The box takes focus only when clicked, and its left padding is then set to 10.
			et_search.setFocusable(true);
			et_search.setFocusableInTouchMode(true);
			et_search.requestFocus();
			et_search.setPadding(10, 0, 0, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tells the two item sources apart by parent type: grid taps search by category, list taps
		// open the group detail.
		if (parent instanceof GridView) {
			Object keywords=CommonUtils.list.get(position).get("name");
			getClickGroupType(1, "youhuo", keywords);
		} else {
			Intent intent = new Intent(this, ActivityGroupDetail.class);
			
			intent.putExtra("groupname",
					(String) list.get(position).get("groupname"));
			intent.putExtra("groupid", (String) list.get(position).get("groupid"));
			// Stored as an Integer in getClickGroupType, so the cast matches; mygroup is put only
			// for the user's own groups and otherwise is null here.
			intent.putExtra("groups", (Integer) list.get(position).get("groups"));
			intent.putExtra("mygroup", (String) list.get(position).get("mygroup"));
			startActivity(intent);
			
		}
	}

	/**
	 * Sends appname, keywords and iscate as GET parameters; on success it rebuilds the static list
	 * and switches to the list view.
	 */
	private void getClickGroupType(int iscate, String appname, Object keywords) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("appname", appname);
		params.put("keywords", keywords);
		params.put("iscate", iscate);
		client.get("https://api.example/index.php/api3/huanxin/groupSearch", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Cleared before parsing so results never pile up across searches; a parse
						// error leaves the rows read before it.
						list.clear();
						Log.i("点击服务器返回的类型", response.toString());
						try {
							JSONArray data = response.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								JSONObject obj = data.getJSONObject(i);
								String grouptype = obj.getString("grouptype");
								String groupavatar = obj
										.getString("groupavatar");
								String groupname = obj.getString("groupname");
								String groupuser = obj.getString("groupuser");
								String groupid = obj.getString("groupid");
								String owner = obj.getString("owner");
								//获取群用户数
								String[] groups = groupuser.split(",");
								System.out.println(groupuser+"======");
								 if ("".equals(groups[0])) {
									groupcount=0;
								} else {
									groupcount = groups.length;
								}
								map.put("grouptype", grouptype);
								map.put("groupavatar", groupavatar);
								map.put("groupname", groupname);
								map.put("groups", groupcount);
								map.put("groupid", groupid);
								// The same count is stored twice: "groups" is passed to the detail
								// screen and "groupcount" is read by LvAdapter.
								map.put("groupcount",groupcount);
								//获取自己的电话号
								String mobile=VmaApp.getInstance().getMobile();
								// Marks the row when the user's mobile appears as a substring of
								// owner or of the member list.
								if (owner.contains(mobile)||(!TextUtils.isEmpty(groupuser)&&groupuser.contains(mobile))) {
									map.put("mygroup", "1");
								}
								System.out.println("grouptype:" + grouptype
										+ " groupavatar:" + groupavatar
										+ " groupname:" + groupname
										+ " groups:" + groups + " groupid:"
										+ groupid);
								list.add(map);
							}
							Log.i("点击得到的类型", list.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						VmaApp.getInstance().dismissProgress();
						// The list is shown even for a category tap, when the grid is still
						// visible.
						fl_gv_grouptype.setVisibility(View.GONE);
						fl_lv_serachgroup.setVisibility(View.VISIBLE);
						lvAdapter = new LvAdapter();
						lv_serach_group.setAdapter(lvAdapter);
					}
				});
	}

	// 适配器
	private class GvAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Sized from the shared category list; getItem and getItemId return placeholders
			// because the click handler reads the list directly by position.
			return CommonUtils.list.size();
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
			View gvView;
			// Reuses a recycled row when there is one and inflates item_grouptype only otherwise.
			if (convertView != null) {
				gvView = convertView;
			} else {
				gvView = View.inflate(ActivitySearchGroup.this,
						R.layout.item_grouptype, null);
			}
			ImageView iv_grouptype = (ImageView) gvView
					.findViewById(R.id.iv_grouptype);
			TextView tv_grouptype = (TextView) gvView
					.findViewById(R.id.tv_grouptype);
			// 使用图片加载工具类加载图片
			ImageLoader.getInstance().displayImage(
					(String) CommonUtils.list.get(position).get("pic"),
					iv_grouptype);
			tv_grouptype.setText((CommonUtils.list.get(position).get("name")
					.toString()));
			return gvView;
		}
	}

	private class LvAdapter extends BaseAdapter {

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
			View lvView;
			if (convertView != null) {
				lvView = convertView;
			} else {
				lvView = View.inflate(ActivitySearchGroup.this,
						R.layout.item_grouplist, null);
			}
			TextView tv_groupname = (TextView) lvView
					.findViewById(R.id.tv_groupname);
			TextView tv_group_count = (TextView) lvView
					.findViewById(R.id.tv_group_count);
			TextView tv_grouptype = (TextView) lvView
					.findViewById(R.id.tv_grouptype);
			RoundImageView ri_avatar = (RoundImageView) lvView
					.findViewById(R.id.ri_avatar);
			// 加1是加上群主的人数
			int count = (Integer) list.get(position).get("groupcount") + 1;
			tv_groupname.setText((String) list.get(position).get("groupname"));
			tv_grouptype.setText((String) list.get(position).get("grouptype"));
			tv_group_count.setText("(" + count + "人)");
			// 使用图片加载工具类加载图片
			ImageLoader.getInstance().displayImage(
					(String) list.get(position).get("groupavatar"), ri_avatar);
			return lvView;
		}

	}
    
    @Override
	public void onBackPressed() {
		// isShown is true only when this frame and all its ancestors are visible, so back hides
		// the results first and finishes on the next press.
		if (fl_lv_serachgroup.isShown()) {
			fl_lv_serachgroup.setVisibility(View.GONE);
			fl_gv_grouptype.setVisibility(View.VISIBLE);
		} else {
			finish();
		}
	}
}
