/*
 * Shows one topic activity as a pull-to-refresh list. The list has a header row with the
 * activity's name, text and comment count, then one row per comment with avatar, author, like
 * count and a like button. Startup first requests the current activity id, then requests the
 * activity's details page by page using that id, the page number and the user id. Comments pile up
 * in list, which the adapter reads one row down to leave room for the header. Pulling down clears
 * list and restarts at page 1, and pulling up asks for the next page. The header buttons share the
 * activity, invite others or open the add-topic screen, each using the same id.
 */
package com.zallevia.verymaids.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

public class TopicActivity extends Activity implements View.OnClickListener {

	private TextView tv_fenxiang;
	private PullToRefreshListView lv_pullrefresh;
	private LinearLayout ll_addtopic,ll_yaoqingjiemei, ll_process;
	private ImageView iv_finish,iv_islike;
	/**
	 * Page number sent with the next detail request. Pull-down resets it to 1 and pull-up
	 * pre-increments it, so starting from page 1 the first pull-up requests page 2.
	 */
	int page = 1;// 起始页
	private PullrefreshAdapter mPullrefreshAdapter;
	private TextView tv_title, tv_content, tv_count, tv_name, tv_empcan,tv_neirong,tv_likecount;
	private RoundImageView round_image;
	private LinearLayout ll_dianzan;
	/**
	 * Scratch buffer for the comments parsed from one response. It is cleared at the start of each
	 * successful detail response and then appended to list.
	 */
	private List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();// JsonArray里面的集合

	/**
	 * All comments loaded so far, in page order, each a map keyed content, empcan, likecount,
	 * empname, avatar, islike (an Integer) and id. The adapter shows element i at list row i+1.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Holds the activity id from the first request plus the header texts from the latest detail
	 * response. Title, content and count are overwritten by every page, and likecount keeps the
	 * value of the last comment parsed.
	 */
	private String id,title,content,count,likecount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic);
		initView();
	}

	private void initView() {
		tv_fenxiang = (TextView) findViewById(R.id.tv_fenxiang);
		lv_pullrefresh = (PullToRefreshListView) findViewById(R.id.lv_pullrefresh);
		ll_addtopic = (LinearLayout) findViewById(R.id.ll_addtopic);
		ll_yaoqingjiemei=(LinearLayout) findViewById(R.id.ll_yaoqingjiemei);
		ll_process = (LinearLayout) findViewById(R.id.ll_process);
		// 返回图片的初始化
		iv_finish = (ImageView) findViewById(R.id.iv_finish);
		// 设置下拉刷新模式两者都支持
		lv_pullrefresh.setMode(PullToRefreshBase.Mode.BOTH);
		lv_pullrefresh.setAlwaysDrawnWithCacheEnabled(true); // 开启缓存机制
		// 刷新监听
		lv_pullrefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// 下拉刷新----跟新数据
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(TopicActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);// 格式化时间显示
				// 显示最近更新时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Emptying list and notifying before the request leaves only the header on screen
				// until page 1 arrives, so old pages are never mixed with the refreshed ones.
				list.clear();
				mPullrefreshAdapter.notifyDataSetChanged();
				page = 1;
				getActDetail(id, page);

			}

			// 上拉加载----加载更多
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(TopicActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);// 格式化时间显示
				// 显示最近更新时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The pre-increment stores the new page number before the request is made, so the
				// next pull-up continues from it.
				getActDetail(id, ++page);
			}

		});
		
		// getData starts the id request and then sets up the listeners and the adapter. The
		// response arrives asynchronously, so the adapter already exists when the handlers call
		// notifyDataSetChanged.
		getData();
	}

	private void getData() {
		getActId();
		initData();
	}

	// 获取活动Id
	private void getActId() {
		// The progress view stays visible across both requests. getActDetail's handlers hide it,
		// or this handler hides it on failure.
		ll_process.setVisibility(View.VISIBLE);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://oa.vendor.example/index.php/api3/topic/topichuodong",
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							org.json.JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.i("活动id", response.toString());
						try {
							JSONObject data = response.getJSONObject("data");
							// Stores the id for paging, sharing, inviting and liking, then chains
							// straight into the first detail request.
							id = data.getString("id");
							// 根据请求的活动id获取活动信息
							getActDetail(id, page);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						ll_process.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Failures without a JSON body reuse the JSON failure path with a null
						// body, so the progress view is hidden either way.
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}
				});
	}

	// 根据id获取活动详情
	private void getActDetail(String id, int page) {
		// Shared by startup and both pull directions. The caller decides whether list was cleared
		// first; this method only appends.
		ll_process.setVisibility(View.VISIBLE);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("aid",id);
		params.put("page", page);
		params.put("uid", VmaApp.getInstance().getRealId());
		Log.i("params",  params.toString());
		client.get("https://oa.vendor.example/index.php/api3/topic/topichdetail",params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							org.json.JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						data_list.clear();
						try {
							JSONObject data = response.getJSONObject("data");
							String name = data.getString("name");
							String contented = data.getString("content");
							String counted = data.getString("commentcounts");
							title = name;
							content = contented;
							count = counted;
							Log.i("活动详情", response.toString());
							// Each element of commentdetail becomes one map. A missing field
							// throws JSONException, which stops parsing there and skips appending
							// any of this page's buffered rows to list.
							JSONArray commentdetail = data.getJSONArray("commentdetail");
							for (int i = 0; i < commentdetail.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								JSONObject jsonObject = commentdetail.getJSONObject(i);
								String content = jsonObject.getString("content");
								String empcan = jsonObject.getString("empcan");
								likecount = jsonObject.getString("likecount");
								String empname = jsonObject.getString("empname");
								String avatar = jsonObject.getString("avatar");
								int islike = jsonObject.getInt("islike");
								String ida = jsonObject.getString("id");
								map.put("content", content);
								map.put("empcan", empcan);
								map.put("likecount", likecount);
								map.put("empname", empname);
								map.put("avatar", avatar);
								map.put("islike", islike);
								map.put("id", ida);
								data_list.add(map);
							}
							list.addAll(data_list);
							Log.i("list",list.toString() + list.size());

						} catch (JSONException e) {
							e.printStackTrace();
						}
							// These three steps run after parsing whether or not it succeeded. So
							// on every successful response the list redraws, the spinner hides and
							// the pull gesture ends.
							mPullrefreshAdapter.notifyDataSetChanged();
							ll_process.setVisibility(View.GONE);
							lv_pullrefresh.onRefreshComplete();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						ll_process.setVisibility(View.GONE);
						// Ends the pull animation so the list can be pulled again after a failed
						// page.
						lv_pullrefresh.onRefreshComplete();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}
				});

	}

	/**
	 * Routes the four click targets to this activity's onClick and attaches the adapter. Called
	 * once, from getData.
	 */
	private void initData() {
		// 注册监听
		iv_finish.setOnClickListener(this);
		ll_addtopic.setOnClickListener(this);
		ll_yaoqingjiemei.setOnClickListener(this);
		tv_fenxiang.setOnClickListener(this);
		// 初始化适配器,给listview添加适配器
		mPullrefreshAdapter = new PullrefreshAdapter();
		lv_pullrefresh.setAdapter(mPullrefreshAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_finish:
			finish();
			break;
		case R.id.tv_fenxiang:
			// The share link embeds the activity id and the current user id. If the id request has
			// not yet succeeded, id is null and string concatenation puts the text null into the
			// URL.
			String url = "https://oa.vendor.example/index.php/Home/Share/topic/aid/"+this.id+"/uid/"+VmaApp.getInstance().getRealId();
			//初始化分享
			ShareSDK.initSDK(this);
			OnekeyShare oks = new OnekeyShare();
			oks.setTitleUrl(url);
			oks.setImageUrl("http://oa.vendor.example/Public/youhuo.png");
			oks.setSite("天天有活");
			oks.setSiteUrl("http://www.vendor.example/");
			oks.setTitle("" + title);
			oks.setUrl(url);
			// 启动分享GUI
			oks.show(this);
			break;
		case R.id.ll_yaoqingjiemei:
			Intent intent = new Intent(this,ActivityYaoQingJieMei.class);
			// The invite screen receives the activity id under the extra name groupid.
			intent.putExtra("groupid", id);
			startActivity(intent);
			break;
		case R.id.ll_addtopic:
			Intent intent2 = new Intent(this, AddTopicActivity.class);
			intent2.putExtra("id", id);
			startActivity(intent2);
			// This screen closes after opening the add-topic screen, so leaving that screen does
			// not return here.
			finish();
			break;
		}
	}

	/**
	 * Adapter over list with one extra header row. For three loaded comments getCount returns 4,
	 * row 0 is the header, and row 2 shows list.get(1). Every call inflates a fresh view and
	 * ignores convertView.
	 */
	private class PullrefreshAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// 设置view
			if (position == 0) {
				view = View.inflate(getApplicationContext(),
						R.layout.item_topic, null);
				tv_title = (TextView) view.findViewById(R.id.tv_title);
				tv_content = (TextView) view.findViewById(R.id.tv_content);
				tv_count = (TextView) view.findViewById(R.id.tv_count);
				tv_title.setText(title);
				tv_content.setText(content);
				tv_count.setText("共有"+count+"条评论");
				return view;
			} else if (position > 0) {
				view = View.inflate(getApplicationContext(),
						R.layout.item_topic2, null);
				round_image = (RoundImageView) view.findViewById(R.id.round_image);
				ImageLoader.getInstance().displayImage((String) list.get(position-1).get("avatar"), round_image);
				tv_name = (TextView) view.findViewById(R.id.tv_name);
				tv_name.setText((String) list.get(position-1).get("empname"));
				tv_empcan = (TextView) view.findViewById(R.id.tv_empcan);
				tv_empcan.setText((String) list.get(position-1).get("empcan"));
				tv_neirong = (TextView) view.findViewById(R.id.tv_neirong);
				tv_neirong.setText((String) list.get(position-1).get("content"));
				tv_likecount = (TextView) view.findViewById(R.id.tv_likecount);
				tv_likecount.setText("点赞:"+list.get(position-1).get("likecount"));
				iv_islike = (ImageView) view.findViewById(R.id.iv_islike);
				// islike was stored as an int, so it was autoboxed to Integer, and equals(0)
				// matches a boxed 0. For any other value the layout's default icon stays.
				if(list.get(position-1).get("islike").equals(0)){
					iv_islike.setImageDrawable(getResources().getDrawable(R.drawable.nodianzan));
				}
				//设置点赞监听
				ll_dianzan = (LinearLayout) view.findViewById(R.id.ll_dianzan);
				ll_dianzan.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						getLike(position);
					}

					// Sends the user id, the activity id and the comment id. Row position p maps
					// to list.get(p-1), the same comment this row displays.
					private void getLike(final int position) {
						AsyncHttpClient client = new AsyncHttpClient();
						RequestParams params = new RequestParams();
						params.put("uid", VmaApp.getInstance().getRealId());
						params.put("aid", id);
						params.put("id", list.get(position-1).get("id"));
						client.get("https://oa.vendor.example/index.php/api3/topic/addhplike",params, new JsonHttpResponseHandler(){
							@Override
							public void onSuccess(int statusCode,
									Header[] headers,
									org.json.JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								Log.i("点赞获取数据", response.toString());
								try {
									JSONObject data = response.getJSONObject("data");
									String count = data.getString("count");
									// Only this comment's like count in its map changes; the
									// header fields are left alone.
									list.get(position-1).put("likecount", count);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// The liked flag flips from 0 to 1 or back after any successful
								// response, even if the count could not be parsed, because this
								// code sits outside the try.
								if(list.get(position-1).get("islike").equals(0)){
									list.get(position-1).put("islike", 1);
								}else{
									list.get(position-1).put("islike", 0);
								}	
								// Posting to the UI thread redraws the list from the updated maps,
								// which is how the new count and icon appear.
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										//通知更新
										notifyDataSetChanged();
									}
								});
							}
							
						});
						
					}
				});
			}
			return view;
		}

		// 让listview不可点击
		@Override
		public boolean isEnabled(int position) {
			// Rows cannot be selected or clicked as a whole; only the like area inside each
			// comment row reacts.
			return false;
		}
	}
}
