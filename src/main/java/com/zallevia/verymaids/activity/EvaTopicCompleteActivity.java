/*
 * Last step of an evaluation: lists every answer held in the app's shared answer list in a grid,
 * then submits them. On submit, the child id, user id, evaluation id and all answers as JSON are
 * posted; a progress dialog stays up until the server replies. Success opens
 * EvaTopicResultActivity with the returned data and closes this screen; failure or a non-"1" state
 * leaves the user here to try again.
 */
package com.zallevia.verymaids.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.utils.CommonUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaTopicCompleteActivity extends BaseActivity {

	/**
	 * One map per answer, holding the option text and a numbered label, read by AnswerAdapter.
	 */
	private List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
	private GridView gv_answer;
	private AnswerAdapter answerAdapter;
	private ProgressDialog pd;

	/**
	 * Row holder for the answer grid, kept in each cell's tag.
	 */
	class AnswerItem {
		public TextView answer_letter;
		public TextView answer_cn;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eva_topic_complete);
		initView();
		initData();
	}

	private void initView() {
		gv_answer = (GridView) findViewById(R.id.gv_answer);
		answerAdapter = new AnswerAdapter();
		gv_answer.setAdapter(answerAdapter);
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EvaTopicCompleteActivity.this.finish();
			}
		});
		((TextView) findViewById(R.id.t_e_t_c_tip)).setText("共"
				+ VmaApp.getInstance().getAnswers().size() + "题,全部答完");
	}

	/**
	 * Builds the grid from the shared answer list; that list must already hold the answers, since
	 * it is only read here. With three answers the labels are "第1题", "第2题" and "第3题", the number
	 * being index plus one.
	 */
	private void initData() {
		Log.e("answers.size", VmaApp.getInstance().getAnswers().size() + "");
		for (int i = 0; i < VmaApp.getInstance().getAnswers().size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("answer_letter", VmaApp.getInstance().getAnswers().get(i)
					.getOpt());
			map.put("answer_cn", "第" + (i + 1) + "题");
			data_list.add(map);
		}
		answerAdapter.notifyDataSetChanged();
		// The pretty-printed JSON is built only for the log; stripping the CRLF pairs keeps it on
		// one log line.
		String jsonarray = JSON.toJSONString(VmaApp.getInstance().getAnswers(), true);
		jsonarray=jsonarray.replace("\r\n", "");
		Log.e("jsonarray", jsonarray);
		// Logs the eid extra that confirmTopic later submits.
		Log.e("getIntent().getStringExtra(eid)",getIntent().getStringExtra("eid"));
	}
	
	/**
	 * Entry point for a layout onClick; it delegates to the no-argument version.
	 */
	public void confirmTopic(View v) {
		confirmTopic();
	}
	
	public void confirmTopic() {
		pd = new ProgressDialog(EvaTopicCompleteActivity.this);
		// Touching outside does not cancel the dialog, so it closes only when a success or failure
		// callback dismisses it.
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("答案提交中...");
		pd.show();
		AsyncHttpClient sendclient = new AsyncHttpClient();
		RequestParams sendparams = new RequestParams();
		sendparams.put("babyid", VmaApp.getInstance().getChildId());
		sendparams.put("uid", VmaApp.getInstance().getRealId());
		sendparams.put("eid", getIntent().getStringExtra("eid"));
		// Built again here, and unlike the logged copy its line breaks are not stripped before it
		// is sent as the result field.
		String jsonarray = JSON.toJSONString(VmaApp.getInstance().getAnswers(), true);
		sendparams.put("result", jsonarray);
		sendclient.post("https://oa.service.example/index.php?s=Api/evaluate/getscore", sendparams,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						Log.e("MainActivityonFailure", responseString);
						pd.dismiss();
						CommonUtils.showToast(EvaTopicCompleteActivity.this, getString(R.string.noresult));
					};

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Routes a JSON error body into the string handler above, so both kinds of
						// failure dismiss the dialog and show the same toast; a null body becomes
						// the text "null".
						onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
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
						Log.e("jiaojuanresponse", response.toString());
						pd.dismiss();
						try {
							// The dialog is already dismissed, so a non-"1" state only shows the
							// server's message and the user can submit again.
							if ("1".equals(response.getString("state"))) {
								CommonUtils.showToast(EvaTopicCompleteActivity.this,"答案提交成功!");
								Intent intent = new Intent(EvaTopicCompleteActivity.this,EvaTopicResultActivity.class);
								intent.putExtra("result",response.getString("data"));
								startActivity(intent);
								// Finishing keeps this screen out of the back stack, so going back
								// from the result does not land on the submit screen.
								EvaTopicCompleteActivity.this.finish();
							} else {
								Toast.makeText(EvaTopicCompleteActivity.this,
										response.getString("message"),
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					};

				});
	}

	/**
	 * Reads data_list from the activity directly; initData must fill it and call
	 * notifyDataSetChanged before cells show.
	 */
	class AnswerAdapter extends BaseAdapter {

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
			// Every cell reports id 0.
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AnswerItem answerItem;
			if (convertView == null) {
				answerItem = new AnswerItem();
				convertView = getLayoutInflater().inflate(
						R.layout.item_etc_answer, null);
				answerItem.answer_letter = (TextView) convertView
						.findViewById(R.id.answer_letter);
				answerItem.answer_cn = (TextView) convertView
						.findViewById(R.id.answer_cn);
				convertView.setTag(answerItem);
			} else {
				answerItem = (AnswerItem) convertView.getTag();
			}
			answerItem.answer_letter.setText(data_list.get(position)
					.get("answer_letter").toString());
			answerItem.answer_cn.setText(data_list.get(position)
					.get("answer_cn").toString());
			return convertView;
		}
	}

}
