/*
 * Shows a list of evaluation topics grouped into categories fetched from a server. On creation the
 * list is set up first, then a category request fills types. When that request succeeds, a grid of
 * category buttons is built in ll_pop, two per row, and the first category is loaded. Each button
 * stores its position in index and its title in evaType, then calls getExam, which requests that
 * category's topics for the child's sex, age in months and user id, refills data_list and
 * refreshes EvaTopicAdapter. Tapping a topic opens EvaTopicTitleActivity with its id, title,
 * picture and the current evaType.
 */
package com.zallevia.verymaids.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.utils.CommonUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class EvaluationTopicActivity extends BaseActivity {

	private PullToRefreshListView mPullRefreshListView;
	private ListView eva_topics;

	/**
	 * Rows for the topic list, one map per topic with keys id, title, time, readtxt and pic; each
	 * getExam response replaces the contents, and EvaTopicAdapter reads them.
	 */
	private List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
	private EvaTopicAdapter evaTopicAdapter;

	/**
	 * Categories from the getcate response, each a map with string id and title; their order fixes
	 * the button order and the indices into mTabs.
	 */
	private List<Map<String, String>> types = new ArrayList<Map<String, String>>();
	/**
	 * Category titles only, filled in step with types, so both lists share the same indices.
	 */
	private List<String> typelist = new ArrayList<String>();
	private ArrayAdapter<String> typeAdapter;

	/**
	 * Formats topic timestamps for the time column of each row.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	PopupWindow popupWindow;
	View contentView;
	private LinearLayout linearLayout;
	/**
	 * Position of the category button last tapped; getExam reads it to know which button to mark
	 * selected.
	 */
	private int index;
	/**
	 * Position of the button currently shown as selected, so getExam can clear it before selecting
	 * the new one.
	 */
	private int currentTabIndex;
	/**
	 * Category buttons in the same order as types, built by showPopuWindow.
	 */
	private Button[] mTabs;
	/**
	 * Title of the chosen category, passed on to the topic screen; it holds a fixed default until
	 * a button is tapped.
	 */
	String evaType = "营养";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation_topic);

		// initView must run first, because the responses handled from initData use evaTopicAdapter
		// and mPullRefreshListView.
		initView();

		initData();

	}

	private void initView() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.eva_topics);
		// Pulling is disabled; the listeners below only end any refresh at once, and new data
		// arrives only through the category buttons.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mPullRefreshListView.setAlwaysDrawnWithCacheEnabled(true);
		mPullRefreshListView.setEmptyView(getLayoutInflater().inflate(
				R.layout.order_data_none, null));
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mPullRefreshListView.onRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mPullRefreshListView.onRefreshComplete();
					}
				});

		// The inner ListView gets the adapter and the click listener; the wrapper is used only for
		// the empty view and the refresh state.
		eva_topics = mPullRefreshListView.getRefreshableView();
		// A selector of color 0, which is fully transparent, hides the pressed-row highlight.
		eva_topics.setSelector(new ColorDrawable(0));

		registerForContextMenu(eva_topics);

		evaTopicAdapter = new EvaTopicAdapter();
		eva_topics.setAdapter(evaTopicAdapter);
		eva_topics.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(EvaluationTopicActivity.this,
						EvaTopicTitleActivity.class);
				// The clicked position is reduced by one before indexing data_list, so list row
				// positions are taken to run one ahead of the data: the first topic is read at
				// position 1.
				intent.putExtra("eid", data_list.get(position - 1).get("id")
						.toString());
				intent.putExtra("title", data_list.get(position - 1)
						.get("title").toString());
				intent.putExtra("icon", data_list.get(position - 1).get("pic")
						.toString());
				intent.putExtra("evaType", evaType);
				startActivity(intent);

			}
		});

		findViewById(R.id.title_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
	}

	/**
	 * Builds the category buttons into ll_pop, two per horizontal row, then selects and loads the
	 * first one; the view argument is not read. Each button carries its category id both as its
	 * view id, parsed as an int, and as its tag; the tag is what gets sent as cate.
	 */
	private void showPopuWindow(View v) {

		linearLayout = (LinearLayout) findViewById(R.id.ll_pop);

		LinearLayout.LayoutParams lLayoutlayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lLayoutlayoutParams.setMargins(5, 5, 5, 5);

		LinearLayout lLayout = new LinearLayout(this);

		// Both button params use weight 1, so the two buttons of a row share its width equally;
		// odd-position buttons also get a 10 pixel left margin.
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);

		LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		linearParams1.setMargins(10, 0, 0, 0);

		Log.e("response.to", "showPopuWindow" + types.size());

		mTabs = new Button[types.size()];
		for (int i = 0; i < types.size(); i++) {
			final int tabPosition = i;
			Button btn;
			// Even positions open a new row: with five categories the rows hold buttons 0 and 1,
			// then 2 and 3, then 4 alone. Each row gets the id i + 10.
			if (i % 2 == 0) {
				lLayout = new LinearLayout(this);
				lLayout.setId(i + 10);
				lLayout.setOrientation(LinearLayout.HORIZONTAL);
				lLayout.setLayoutParams(lLayoutlayoutParams);
				linearLayout.addView(lLayout, lLayoutlayoutParams);
				btn = new Button(this);

				btn.setLayoutParams(linearParams);
				btn.setId(Integer.parseInt(types.get(i).get("id")));
				btn.setTag(types.get(i).get("id").toString());
				btn.setText(types.get(i).get("title").toString());

				btn.setBackgroundResource(R.drawable.bg_btn_eva_type);
				btn.setTextColor(getResources().getColor(
						R.color.main_botton_text_color));

				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The title and position are stored before getExam, so the selection
						// change and the evaType passed on later both match this button.
						evaType = btn.getText().toString();

						index = tabPosition;

						getExam(btn.getTag().toString());

					}
				});

				lLayout.addView(btn);
				mTabs[i] = btn;

			} else {
				btn = new Button(this);

				btn.setLayoutParams(linearParams1);
				btn.setId(Integer.parseInt(types.get(i).get("id")));
				btn.setTag(types.get(i).get("id").toString());
				btn.setId(Integer.parseInt(types.get(i).get("id")));
				btn.setText(types.get(i).get("title").toString());

				btn.setBackgroundResource(R.drawable.bg_btn_eva_type);
				btn.setTextColor(getResources().getColor(
						R.color.main_botton_text_color));

				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						index = tabPosition;

						evaType = btn.getText().toString();

						getExam(btn.getTag().toString());
					}
				});

				lLayout.addView(btn);
				mTabs[i] = btn;

			}
		}

		// The first category is shown selected and loaded as soon as the grid is built; index is
		// still at its initial 0, so getExam keeps button 0 selected.
		mTabs[0].setSelected(true);
		currentTabIndex = 0;
		getExam(mTabs[0].getTag().toString());

	}

	/**
	 * Requests the category list once, from onCreate. On state "1" it rebuilds types and typelist
	 * and builds the buttons; any other state shows the server's message. A JSONException stops
	 * parsing, and the buttons are then not built.
	 */
	private void initData() {
		AsyncHttpClient sendclient = new AsyncHttpClient();
		RequestParams sendparams = new RequestParams();
		sendclient.get("https://api.example/index.php?s=Api/evaluate/getcate", sendparams,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						Log.e("onFailure", responseString);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Cleared first, so a later response does not add duplicate entries.
						types.clear();
						typelist.clear();
						try {
							Log.e("response.to", response.toString());
							if ("1".equals(response.getString("state"))) {
								JSONArray data = response.getJSONArray("data");
								for (int i = 0; i < data.length(); i++) {
									JSONObject obj = data.getJSONObject(i);
									String id = obj.getString("id");
									String title = obj.getString("title");
									Map<String, String> map = new HashMap<String, String>();
									map.put("id", id);
									map.put("title", title);
									types.add(map);
									typelist.add(title);
								}
								showPopuWindow(null);
							} else {
								CommonUtils.showToast(
										EvaluationTopicActivity.this,
										response.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Moves the selected state from currentTabIndex to index, then requests the topics of category
	 * cate. Callers must set index beforehand, and mTabs must already exist, so this only runs
	 * after showPopuWindow.
	 */
	private void getExam(String cate) {

		mTabs[currentTabIndex].setSelected(false);
		// 按下的当前tab被选中
		mTabs[index].setSelected(true);
		currentTabIndex = index;

		AsyncHttpClient sendclient = new AsyncHttpClient();
		RequestParams sendparams = new RequestParams();
		sendparams.put("cate", cate);
		sendparams.put("sex", VmaApp.getInstance().getChildsex());
		// Age in whole months from getMonth; it is sent even when it is over 36, after the toast.
		sendparams.put("month", getMonth());
		sendparams.put("uid", VmaApp.getInstance().getRealId());

		sendclient.get("https://api.example/index.php?s=Api/evaluate/getexam", sendparams,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						Log.e("onFailure", responseString);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.e("onSuccess", response.toString());
						// data_list is cleared before parsing. If the state is not "1" or the JSON
						// is malformed, the list stays empty or partial; the adapter is told of it
						// in every case.
						data_list.clear();
						try {
							if ("1".equals(response.getString("state"))) {
								JSONArray data = response.getJSONArray("data");
								for (int i = 0; i < data.length(); i++) {
									JSONObject obj = data.getJSONObject(i);
									String id = obj.getString("id");
									String title = obj.getString("title");
									String pic = obj.getString("pic");
									int isdone = obj.getInt("isdone");
									String ctime = obj.getString("ctime");
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("id", id);
									map.put("title", title);
									// ctime is taken as seconds and turned into milliseconds by
									// appending three zeros, so "1500" becomes 1500000 before
									// formatting.
									map.put("time",
											df.format(Long.parseLong(ctime
													+ "000")));
									// isdone is stored under the key readtxt as an Integer;
									// getView parses it back to choose the row's label.
									map.put("readtxt", isdone);
									map.put("pic", pic);
									data_list.add(map);
								}
							} else {
								CommonUtils.showToast(EvaluationTopicActivity.this, response.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after parsing whatever the outcome; onRefreshComplete also ends any
						// refresh state.
						evaTopicAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
					}
				});

	}

	/**
	 * Counts calendar months between the child's date (pattern yyyy-MM-dd) and today, ignoring the
	 * day of month. For example, from month 11 of one year to month 2 of the next it gives 12 + (2
	 * - 11) = 3. The java.util.Date getters return year offsets and zero-based months, and both
	 * offsets cancel out in the differences.
	 */
	private int getMonth() {

		String beginDate = VmaApp.getInstance().getChildDate();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String endDate = sdf.format(new Date());

		Date begin = null;
		Date end = null;
		try {
			begin = sdf.parse(beginDate);
			end = sdf.parse(endDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int result = (end.getYear() - begin.getYear()) * 12
				+ (end.getMonth() - begin.getMonth());
		System.out.println(result);
		// Over 36 months only a toast is shown; the value is still returned.
		if (result > 36) {
			ToastUtil.showToast(getApplicationContext(), "宝宝大于36个月不能测试");
		}
		return result;
	}

	/**
	 * Binds data_list to rows of item_eva_topic, reusing recycled row views through an
	 * EvaTopicItem holder kept in the view's tag.
	 */
	class EvaTopicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data_list.size();
		}

		@Override
		public Object getItem(int position) {
			return data_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EvaTopicItem evaTopicItem;
			// Only a newly inflated row looks up its child views; a recycled row takes them from
			// its tag.
			if (convertView == null) {
				evaTopicItem = new EvaTopicItem();
				convertView = getLayoutInflater().inflate(
						R.layout.item_eva_topic, null);
				evaTopicItem.type = (ImageView) convertView
						.findViewById(R.id.i_e_t_type);
				evaTopicItem.icon = (ImageView) convertView
						.findViewById(R.id.i_e_t_icon);
				evaTopicItem.title = (TextView) convertView
						.findViewById(R.id.i_e_t_title);
				evaTopicItem.time = (TextView) convertView
						.findViewById(R.id.i_e_t_time);
				evaTopicItem.readtxt = (TextView) convertView
						.findViewById(R.id.i_e_t_read);
				convertView.setTag(evaTopicItem);
			} else {
				evaTopicItem = (EvaTopicItem) convertView.getTag();
			}

			evaTopicItem.readtxt.getText().toString();

			// A readtxt of 0 marks the topic as not yet evaluated: the time is set but INVISIBLE,
			// so it keeps its space; any other value shows the time.
			if (Integer.parseInt(data_list.get(position).get("readtxt")
					.toString()) == 0) {
				evaTopicItem.time.setText(data_list.get(position).get("time")
						.toString());
				evaTopicItem.time.setVisibility(View.INVISIBLE);
				evaTopicItem.readtxt.setText("未评测");
			} else {
				evaTopicItem.time.setText(data_list.get(position).get("time")
						.toString());
				evaTopicItem.time.setVisibility(View.VISIBLE);
				evaTopicItem.readtxt.setText("已评测");
			}
			evaTopicItem.title.setText(data_list.get(position).get("title")
					.toString());
			// The icon is loaded through ImageLoader only when pic is present and non-empty.
			if ((data_list.get(position).get("pic") != null)
					&& !"".equals(data_list.get(position).get("pic").toString())) {
				ImageLoader.getInstance().displayImage(
						data_list.get(position).get("pic").toString(),
						evaTopicItem.icon);
			}

			return convertView;
		}

	}

	/**
	 * Holds a row's child views; one is created for each newly inflated row.
	 */
	class EvaTopicItem {
		public ImageView type;
		public ImageView icon;
		public TextView title;
		public TextView time;
		public TextView readtxt;
		public ImageView read;
	}

}
