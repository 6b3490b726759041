/*
 * Shows one helper's profile and posts as a paged, pull-to-refresh list: a header row with avatar,
 * name and post and like totals, a strip of up to four photos, then one row per post. getAyiInfo
 * fetches one page from the empcenter endpoint for the "id" extra. It stores profile fields and
 * photo URLs in the shared map, and stores each post in its own map appended to list, then
 * notifies MyAdapter. MyAdapter reads map and list as they stand when each row is drawn. Buttons
 * on each post row send follow and like requests that update that post's map and redraw, or open
 * PingLunActivity for comments.
 */
package com.zallevia.verymaids.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.widget.RoundImageView;
import com.zallevia.verymaids.widget.xlistview.XListView;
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

/**
 * 保姆专题信息界面
 *
 */
public class AyiTopicInfoActivity extends Activity implements View.OnClickListener {
	private XListView lv_ayinfo;
	private int page = 1;
	private ImageView iv_back;
	/**
	 * Holds the profile fields (avatar, uname, likecount, topiccounts) and photo URLs under the
	 * keys photos0, photos1 and so on. Each response overwrites the same keys, so keys from an
	 * earlier, longer photos array remain.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	private RoundImageView ri_avatar;
	private TextView tv_uname;
	private TextView tv_count;
	/**
	 * Staging list that is cleared at the start of each successful response, filled with that
	 * page's posts, then appended to list.
	 */
	private List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
	private MyAdapter mAdapter;
	/**
	 * All posts loaded so far, across pages; adapter row n (n ≥ 2) shows list.get(n - 2). Only
	 * onRefresh empties it.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private ImageView iv_pic1;
	private ImageView iv_pic2;
	private ImageView iv_pic3;
	private ImageView iv_pic4;
	private LinearLayout ll_photos;
	private TextView tv_fengcai;
	private JSONArray array;
	/**
	 * Length of the last parsed photos array; the photo row shows that many images when it is 1 to
	 * 4 and hides the strip otherwise.
	 */
	int photos;
	private JSONArray topic;
	/**
	 * The topiccounts value from the last response, passed to PingLunActivity as "topiccount".
	 */
	int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts loading page 1; the response handler runs on the main thread after onCreate has
		// assigned lv_ayinfo and mAdapter.
		getAyiInfo(page);
		setContentView(R.layout.activity_ayitopicinfo);
		lv_ayinfo = (XListView) findViewById(R.id.lv_ayinfo);
		// initView configures lv_ayinfo, so lv_ayinfo must be assigned first.
		initView();
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		mAdapter = new MyAdapter();
		lv_ayinfo.setAdapter(mAdapter);
	}

	/**
	 * 初始化lv_ayinfo的方法
	 */
	private void initView() {
		lv_ayinfo.setPullLoadEnable(true);
		lv_ayinfo.setAlwaysDrawnWithCacheEnabled(true);
		lv_ayinfo.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				
					// Emptying list before reloading drops every earlier page, so page 1 is not
					// appended a second time.
					list.clear();
					mAdapter.notifyDataSetChanged();
					page = 1;
					getAyiInfo(page);
					

			}

			@Override
			public void onLoadMore() {
				// The pre-increment requests the next page; after pages 1 and 2, page becomes 3.
				// onLoadFinish here runs before the response arrives, and both handlers call it
				// again.
				getAyiInfo(++page);
				lv_ayinfo.onLoadFinish();
			}
		});

	}

	/**
	 * 获取保姆专题信息的方法
	 * 
	 * @param page
	 */
	private void getAyiInfo(int page) {
		// Sends a GET to empcenter with uid (the current user from VmaApp), empuid (the "id"
		// intent extra, 0 when absent) and page.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("uid", VmaApp.getInstance().getRealId());
		params.put("empuid", getIntent().getIntExtra("id", 0));
		params.put("page", page);
		Log.i("980980980809890sdfsadfsdf", params.toString() + "");
		client.get("https://oa.example/index.php/api3/topic/empcenter",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// Ends the list's loading state on failure; list and map stay as they
						// were.
						lv_ayinfo.onLoadFinish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						lv_ayinfo.onLoadFinish();
						data_list.clear();
						
						Log.i("asdfsadfsadf", response.toString());
						try {
							// A missing key or wrong type throws JSONException and skips the rest
							// of parsing, including the profile fields read after the topic loop,
							// but notifyDataSetChanged below still runs.
							JSONObject data = response.getJSONObject("data");
							array = data.getJSONArray("photos");
							photos = array.length();
							topic = data.getJSONArray("topic");
							// The photo URLs are stored as photos0, photos1 and so on, so the
							// photo row can read them by index.
							for (int i = 0; i < array.length(); i++) {
								map.put("photos" + i, array.get(i));
							}
							for (int x = 0; x < topic.length(); x++) {
								Map<String, Object> topicmap = new HashMap<String, Object>();
								JSONObject topArray = topic.getJSONObject(x);
								// Every topic must carry a pics array; each entry becomes pic0,
								// pic1 and so on, and the rows read only pic0 to pic2.
								JSONArray pics = topArray.getJSONArray("pics");
								int likes = topArray.getInt("likes");
								String title = topArray.getString("title");
								int attentions = topArray
										.getInt("attentions");
								String pcounts = topArray
										.getString("pcounts");
								String ctime = topArray.getString("ctime");
								int id = topArray.getInt("id");
								String islike = topArray
										.getString("islike");
								topicmap.put("likes", likes);
								topicmap.put("title", title);
								topicmap.put("pcounts", pcounts);
								topicmap.put("attentions", attentions);
								topicmap.put("ctime", ctime);
								topicmap.put("id", id);
								topicmap.put("islike", islike);
								if(pics.length()>0){
								for (int y = 0; y < pics.length(); y++) {
									String pic = (String) pics.get(y);
									topicmap.put("pic"+y, pic);
									}
								}
								data_list.add(topicmap);
							}							
							// Appends rather than replaces, so each load-more page extends the
							// list; 10 posts plus a page of 10 fill rows 2 to 21.
							list.addAll(data_list);
							Log.i("sdfsadfsadf", list.toString());
							String avatar = data.getString("avatar");
							int likecount = data.getInt("likecount");
							int topiccounts = data.getInt("topiccounts");
							String uname = data.getString("uname");
							map.put("avatar", avatar);
							map.put("likecount", likecount);
							map.put("topiccounts", topiccounts);
							map.put("uname", uname);
							// The value was stored just above as an int, so the cast to Integer
							// unboxes it.
							count = (Integer) map.get("topiccounts");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.i("loglgogloglgoglgg", map.toString());
						mAdapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * Views of one post row, stored as the row's tag.
	 */
	class ViewHolder {
		public RoundImageView iv_touxiang;
		public TextView iv_guanzhu;
		public ImageView iv_tu1;
		public ImageView iv_tu2;
		public ImageView iv_tu3;
		public TextView tv_ayinfo;
		public TextView tv_tiezi_count;
		public TextView bt_dianzan;
		public TextView bt_pinglun;
		public Button bt_guanzhu;
		public TextView tv_biaoqian;
		public TextView tv_title;
		public LinearLayout ll_tupian;
		public ImageView iv_likes;
		public LinearLayout ll_fenxiang;
		public LinearLayout ll_bac;
	}

	/**
	 * Adapter with two fixed rows ahead of the posts: position 0 is the profile header, position 1
	 * is the photo strip, and position p ≥ 2 maps to list index p - 2.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// The +2 covers the two fixed rows; with 3 posts the list has 5 rows.
			return list.size() + 2;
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
			// Both fixed rows are inflated fresh on each call and also assign the activity's view
			// fields.
			if (position == 0) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_aytopicname, null);
				// 自己的头像
				ri_avatar = (RoundImageView) convertView
						.findViewById(R.id.ri_avatar);
				// Only an exact empty string selects the default avatar; any other value is handed
				// to ImageLoader.
				if ("".equals(map.get("avatar"))) {
					ri_avatar.setImageResource(R.drawable.ic_tx_ayi_default);
				} else {
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage((String) map.get("avatar"),
							ri_avatar);
				}
				// 自己的名字
				tv_uname = (TextView) convertView.findViewById(R.id.tv_uname);
				tv_uname.setText((String) map.get("uname"));
				tv_count = (TextView) convertView.findViewById(R.id.tv_count);
				tv_count.setText("发表" + map.get("topiccounts") + "篇帖子,获得"
						+ map.get("likecount") + "个赞");
			} else if (position == 1) {
				convertView = View.inflate(getApplicationContext(), R.layout.item_aypics, null);
				iv_pic1 = (ImageView) convertView.findViewById(R.id.iv_pic1);
				iv_pic2 = (ImageView) convertView.findViewById(R.id.iv_pic2);
				iv_pic3 = (ImageView) convertView.findViewById(R.id.iv_pic3);
				iv_pic4 = (ImageView) convertView.findViewById(R.id.iv_pic4);
				ll_photos = (LinearLayout) convertView.findViewById(R.id.ll_photos);
				tv_fengcai = (TextView) convertView.findViewById(R.id.tv_fengcai);
				// Each branch loads the first `photos` URLs in order; with photos = 3, photos0 to
				// photos2 go to iv_pic1 to iv_pic3 and iv_pic4 keeps its layout default. A count
				// of 0 or above 4 hides both the strip and its label.
				if (photos == 1) {
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage((String) map.get("photos0"), iv_pic1);
					
				} else if (photos == 2) {
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage((String) map.get("photos0"), iv_pic1);
					imageLoader.displayImage((String) map.get("photos1"), iv_pic2);
				} else if (photos == 3) {
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage((String) map.get("photos0"), iv_pic1);
					imageLoader.displayImage((String) map.get("photos1"), iv_pic2);
					imageLoader.displayImage((String) map.get("photos2"), iv_pic3);
				} else if (photos == 4) {
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage((String) map.get("photos0"), iv_pic1);
					imageLoader.displayImage((String) map.get("photos1"), iv_pic2);
					imageLoader.displayImage((String) map.get("photos2"), iv_pic3);
					imageLoader.displayImage((String) map.get("photos3"), iv_pic4);
				}else {
					ll_photos.setVisibility(View.GONE);
					tv_fengcai.setVisibility(View.GONE);
				}
			} else {
				
				ViewHolder holder = null;
				if (convertView != null) {
					holder = (ViewHolder) convertView.getTag();
				} 
				// A new row view is inflated on every call; the holder is built from it and stored
				// as its tag at the end.
				convertView = View.inflate(AyiTopicInfoActivity.this,
						R.layout.item_jiemeiquan_ayiinfo, null);
				holder = new ViewHolder();

				holder.iv_touxiang = (RoundImageView) convertView
						.findViewById(R.id.iv_touxiang);
				holder.iv_guanzhu = (TextView) convertView
						.findViewById(R.id.iv_guanzhu);
				holder.iv_tu1 = (ImageView) convertView
						.findViewById(R.id.iv_tu1);
				holder.iv_tu2 = (ImageView) convertView
						.findViewById(R.id.iv_tu2);
				holder.iv_tu3 = (ImageView) convertView
						.findViewById(R.id.iv_tu3);
				holder.tv_ayinfo = (TextView) convertView
						.findViewById(R.id.tv_ayinfo);
				holder.tv_tiezi_count = (TextView) convertView
						.findViewById(R.id.tv_tiezi_count);
				holder.bt_dianzan = (TextView) convertView
						.findViewById(R.id.bt_dianzan);
				holder.bt_guanzhu = (Button) convertView
						.findViewById(R.id.bt_guanzhu);
				holder.tv_biaoqian = (TextView) convertView
						.findViewById(R.id.tv_biaoqian);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.ll_tupian = (LinearLayout) convertView
						.findViewById(R.id.ll_tupian);
				holder.bt_pinglun = (TextView) convertView
						.findViewById(R.id.bt_pinglun);
				holder.iv_likes = (ImageView) convertView
						.findViewById(R.id.iv_likes);
				holder.iv_guanzhu.setVisibility(View.GONE);
				holder.ll_bac = (LinearLayout) convertView
						.findViewById(R.id.ll_bac);
				holder.ll_bac.setVisibility(View.GONE);
				// Every post row shows the profile's name and avatar, since all listed posts come
				// from the same empuid.
				holder.tv_ayinfo.setText((String) map.get("uname"));
				holder.ll_fenxiang = (LinearLayout) convertView
						.findViewById(R.id.ll_fenxiang);
				holder.ll_fenxiang.setVisibility(View.GONE);
				if ("".equals(map.get("avatar"))) {
					holder.iv_touxiang
							.setImageResource(R.drawable.ic_tx_ayi_default);
				} else {
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage((String) map.get("avatar"),
							holder.iv_touxiang);
				}

				holder.bt_guanzhu.setText("关注"
						+ list.get(position - 2).get("attentions") + "");

				holder.bt_pinglun.setText("评论"
						+ list.get(position - 2).get("pcounts") + "");

				holder.bt_dianzan.setText("点赞"
						+ list.get(position - 2).get("likes") + "");
				// Any islike value other than "1" or "0" leaves the icon the layout sets.
				if ("1".equals(list.get(position - 2).get("islike"))) {
					holder.iv_likes.setImageResource(R.drawable.shape);
				} else if ("0".equals(list.get(position - 2).get("islike"))) {
					holder.iv_likes.setImageResource(R.drawable.zan);
				}
				holder.tv_title.setText((String) list.get(position - 2).get(
						"title"));
				holder.tv_tiezi_count.setText("发表于:"
						+ list.get(position - 2).get("ctime"));
				holder.tv_biaoqian.setVisibility(View.GONE);
				// Without pic0 the whole picture area is hidden; a missing pic1 or pic2 uses
				// INVISIBLE, so the remaining images keep their positions.
				if (list.get(position - 2).get("pic0") == null) {
					holder.ll_tupian.setVisibility(View.GONE);
				} else {
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage((String) list.get(position - 2)
							.get("pic0"), holder.iv_tu1);
					if (list.get(position - 2).get("pic1") != null) {
						imageLoader.displayImage((String) list.get(
								position - 2).get("pic1"), holder.iv_tu2);
					} else {
						holder.iv_tu2.setVisibility(View.INVISIBLE);
					}
					if (list.get(position - 2).get("pic2") != null) {
						imageLoader.displayImage((String) list.get(
								position - 2).get("pic2"), holder.iv_tu3);
					} else {
						holder.iv_tu3.setVisibility(View.INVISIBLE);
					}
				}
				// Sends paytopic with the post's id and stores the returned data.count as that
				// post's attentions, then redraws.
				holder.bt_guanzhu.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								AsyncHttpClient client = new AsyncHttpClient();
								RequestParams params = new RequestParams();
								params.put("uid", VmaApp.getInstance()
										.getRealId());
								params.put(
										"tid",
										list.get(position - 2).get("id"));// 帖子id
								client.get("https://oa.example/index.php/api3/topic/paytopic",params, new JsonHttpResponseHandler(){
									

									@Override
									public void onSuccess(int statusCode,
											Header[] headers,JSONObject response) {
										Log.i("-=-=-=-=-=-=-=-=", response.toString());
										super.onSuccess(statusCode, headers, response);
										try {
											JSONObject data = response.getJSONObject("data");
											int count = data.getInt("count");
											// position is captured per row, so this updates the
											// post the button was drawn for, provided list has not
											// changed since.
											list.get(position - 2).put("attentions", count);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												notifyDataSetChanged();
											}
										});
									}
									});
								
							}
						});

				// Requires a current user id and shows a toast otherwise. Sends addlike, stores
				// the returned count as likes, and sets islike from the ids in data.detail.
				holder.bt_dianzan.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AsyncHttpClient client = new AsyncHttpClient();
						RequestParams params = new RequestParams();
						if (VmaApp.getInstance().getRealId() == null) {
							ToastUtils.showToast("请先登陆");
							return;
						}
						params.put("uid", VmaApp.getInstance().getRealId());
						params.put("tid", list.get(position - 2).get("id"));// 帖子id
						client.get(
								"https://oa.example/index.php/api3/topic/addlike",
								params, new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(int statusCode,
											Header[] headers, JSONObject response) {
										super.onSuccess(statusCode, headers,
												response);
										Log.i("sdfsdf9990909", response.toString());
										try {
											JSONObject data = response
													.getJSONObject("data");
											JSONArray detail = data.getJSONArray("detail");
											// The server's count replaces the local likes value,
											// whichever state the like toggled to.
											int dianzanCount = data.getInt("count");
											list.get(position - 2).put("likes", dianzanCount);
											// An empty detail means no entries, so the post
											// returns to the unliked icon.
											if(detail.length()==0){
												list.get(position - 2).put("islike", "0");
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														notifyDataSetChanged();
													}
												});
											}
											if(detail.length()>0){
												// islike is "1" once an entry's id is the current user
												// id, wherever she stands in the list; else "0".
												for(int i = 0;i<detail.length();i++){
													String id = detail.getJSONObject(i).getString("id");
													if(VmaApp.getInstance().getRealId().equals(id)){
														list.get(position - 2).put("islike", "1");
														runOnUiThread(new Runnable() {
															@Override
															public void run() {
																notifyDataSetChanged();
															}
														});														
														break;
													}else{
														list.get(position - 2).put("islike", "0");
														runOnUiThread(new Runnable() {
															@Override
															public void run() {
																notifyDataSetChanged();
															}
														});
													}
												}
												
											}

										} catch (JSONException e) {
											e.printStackTrace();
										}
										// Redraws in every case, including after a parse failure.
										mAdapter.notifyDataSetChanged();
									}
								});
					}

				});

				holder.bt_pinglun.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AyiTopicInfoActivity.this,
								PingLunActivity.class);
						// id was stored as an int when the post was parsed, so this cast matches.
						int tid = (Integer) list.get(position - 2).get("id");
						intent.putExtra("tid", tid);
						intent.putExtra("topiccount", count);
						startActivity(intent);
					}
				});

				convertView.setTag(holder);
			}
			return convertView;
		}

	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled, and it closes the activity.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}

	}

	public boolean isEnabled(int position) {
		return false;
	}

}
