/*
 * Shows the signed-in user's messages, backed by a local database that the server list is written
 * into. onCreate builds the list and asks the server for page 1 of messages; each returned item is
 * inserted through DBHelper, then the list is reloaded from the database. onResume also reloads
 * from the database, so the screen first shows stored rows and refreshes when the response arrives
 * or when the user comes back. Tapping a row updates that row by id and opens
 * AyiMessageInfoActivity with its title and content.
 */
package com.zallevia.verymaids.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.db.DBHelper;
import com.zallevia.verymaids.db.Message;
import com.zallevia.verymaids.utils.CommonUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AyiMessageActivity extends BaseActivity {

	/**
	 * Shown instead of the list when the database holds no messages.
	 */
	private LinearLayout ll_none;// 暂无留言
	private ListView lvListView;
	private MessageAdapter adapter;
	/**
	 * The list the adapter and the click handler read; initData swaps in a new list object, so the
	 * adapter is handed the new reference each time.
	 */
	public List<Message> data = new ArrayList<Message>();// 数据
	public List<Message> _data;// 数据
	/**
	 * Formats server times, which arrive in seconds, after they are scaled to milliseconds.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ayi_message);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initView has already created the adapter in onCreate, so this reload always has an
		// adapter to update. Running it on every resume picks up row changes made when a message
		// was opened.
		initData();
	}

	private void initView() {
		lvListView = (ListView) findViewById(R.id.lv_message_listview);
		adapter = new MessageAdapter(this, data);
		lvListView.setAdapter(adapter);
		lvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row is updated in the database before the detail screen opens; onResume
				// reloads the list on return, so the change shows there.
				DBHelper.getInstance().update(data.get(position).getId());
				Intent intent = new Intent(AyiMessageActivity.this,AyiMessageInfoActivity.class);
				intent.putExtra("content", data.get(position).getContent());
				intent.putExtra("title", data.get(position).getTitle());
				startActivity(intent);
			}
		});
		ll_none = (LinearLayout) findViewById(R.id.ll_none);
		// The request is asynchronous; until it answers, the list shows whatever the database
		// already holds.
		requestMessage();
	}

	/**
	 * Does nothing when no real id is set, either null or empty, so no request is sent for a user
	 * without one.
	 */
	public void requestMessage() {
		if (VmaApp.getInstance().getRealId() != null
				&& !"".equals(VmaApp.getInstance().getRealId())) {
			AsyncHttpClient sendclient = new AsyncHttpClient();
			RequestParams sendparams = new RequestParams();
			sendparams.put("uid", VmaApp.getInstance().getRealId());
			// Fixed query: type 0 and only page 1 are ever requested.
			sendparams.put("type", 0);
			sendparams.put("page", 1);
			sendclient.get("https://oa.service.example/index.php?s=Api/User/getmessage", sendparams,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
							Log.e("onFailure", responseString);
						};

						@SuppressWarnings("deprecation")
						@Override
						public void onStart() {
							super.onStart();
						};

						@Override
						public void onFinish() {
							super.onFinish();
						};

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							Log.e("message success", response.toString());
							try {
								// Only state "1" counts as success; any other state shows the
								// server's message as a toast and leaves the database as it was.
								if ("1".equals(response.getString("state"))) {
									JSONArray data = response
											.getJSONArray("data");
									for (int i = 0; i < data.length(); i++) {
										JSONObject obj = data.getJSONObject(i);
										int messageid = obj.getInt("id");
										int messagepid = obj.getInt("pid");
										String messagetitle = obj
												.getString("title");
										String messagecontent = obj
												.getString("content");
										String messagetype = obj
												.getString("type");
										// ctime is in seconds, and appending "000" multiplies it
										// by 1000 as text, so "12" becomes 12000 milliseconds
										// before formatting. A missing or non-numeric ctime
										// throws, either out of getString or out of parseLong.
										String messagectime = df
												.format(Long.parseLong(obj
														.getString("ctime")
														+ "000"));
										DBHelper.getInstance().insert(
												messageid, messagepid,
												messagetitle, messagecontent,
												messagetype, messagectime);
									}
									// The list is rebuilt from the database, not from this
									// response, so what is shown depends on what DBHelper stores
									// for these ids.
									initData();
								} else {
									Toast.makeText(AyiMessageActivity.this,
											response.getString("message"),
											Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						};

					});
		}
	}

	private void initData() {
			data.clear();
			data = DBHelper.getInstance().list();
			adapter.setData(data);
			Log.e("data.size", data.size() + "");
			adapter.notifyDataSetChanged();
		// Exactly one of the list and the empty placeholder is visible after each reload.
		if (data.size() > 0) {
			lvListView.setVisibility(View.VISIBLE);
			ll_none.setVisibility(View.GONE);
		} else {
			lvListView.setVisibility(View.GONE);
			ll_none.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binds stored messages to rows, holding its own reference to the list, which setData
	 * replaces.
	 */
	class MessageAdapter extends BaseAdapter {
		private Context context;
		private List<Message> _data;

		public MessageAdapter(Context context, List<Message> data) {
			this.context = context;
			this._data = data;
		}

		public void setData(List<Message> data) {
			this._data = data;
		}

		@Override
		public int getCount() {
			return _data.size();
		}

		@Override
		public Object getItem(int position) {
			return _data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the click handler looks rows up by position instead.
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_message, null);
				holder.ivImage = (ImageView) convertView
						.findViewById(R.id.iv_message_image);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_message_title);
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.tv_message_content);
				holder.tvTime = (TextView) convertView
						.findViewById(R.id.tv_message_time);
				holder.btnType = (TextView) convertView
						.findViewById(R.id.btn_message_type);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The top line shows the message type and the second line shows its title; the content
			// body is only shown on the detail screen.
			holder.tvTitle.setText(_data.get(position).getType());
			holder.tvTime.setText(CommonUtils.formatDisplayTime(_data.get(position).getCtime(), "yyyy-MM-dd HH:mm:ss"));
			holder.tvContent.setText(_data.get(position).getTitle());
			// 判断读状态,0 未读 1已读
			if (_data.get(position).getIs_read() == 0) {
				holder.tvTitle.setTextColor(Color.BLACK);
				holder.tvTime.setTextColor(Color.BLACK);
				holder.tvContent.setTextColor(Color.BLACK);
				holder.btnType.setTextColor(Color.BLACK);
				holder.btnType.setText("未读");
				holder.btnType.setVisibility(View.VISIBLE);
			} else {
				holder.tvTitle.setTextColor(Color.argb(100, 155, 155, 155));
				holder.tvTime.setTextColor(Color.argb(100, 155, 155, 155));
				holder.tvContent.setTextColor(Color.argb(100, 155, 155, 155));
				holder.btnType.setTextColor(Color.argb(100, 155, 155, 155));
				holder.btnType.setText("已读");
				holder.btnType.setVisibility(View.INVISIBLE);
			}
			// Each bind, including for a recycled row, starts at half size and grows to full size
			// in 350 ms with an overshoot.
			ViewHelper.setScaleX(convertView, 0.5f);
			ViewHelper.setScaleY(convertView, 0.5f);
			ViewPropertyAnimator.animate(convertView).scaleX(1).setInterpolator(new OvershootInterpolator()).setDuration(350).start();
			ViewPropertyAnimator.animate(convertView).scaleY(1).setInterpolator(new OvershootInterpolator()).setDuration(350).start();
			return convertView;
		}
	}

	/**
	 * Caches a row's child views in the row's tag so findViewById runs only when a row is first
	 * inflated.
	 */
	class ViewHolder {
		ImageView ivImage;
		TextView tvTitle;
		TextView tvContent;
		TextView tvTime;
		TextView btnType;
	}

	/**
	 * Public with a single View parameter, the signature a layout onClick attribute calls.
	 */
	public void backActivity(View v) {
		finish();
	}

}
