/*
 * Loads the questions of one evaluation and pages through them in a VoteSubmitViewPager. onCreate
 * sends the question request, builds the pager and its adapter over two lists that start empty,
 * and clears the app's shared answer list. When the response arrives, each question adds one
 * inflated page view and one VoteSubmitItem to these lists at the same index, and the adapter is
 * told to refresh. The shared answer list is what EvaTopicCompleteActivity later reads and
 * submits.
 */
package com.zallevia.verymaids.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.vote.VoteSubmitAdapter;
import com.zallevia.verymaids.vote.VoteSubmitItem;
import com.zallevia.verymaids.vote.VoteSubmitViewPager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class EvaTopicContentActivity extends BaseActivity {

	VoteSubmitViewPager viewPager;

	VoteSubmitAdapter pagerAdapter;

	String[] voteQuestion;
	/**
	 * Neither array is filled here; questions and options live in testItems.
	 */
	String[][] voteAnswers;

	/**
	 * Page views and items are appended in step, so index i in each list belongs to the same
	 * question.
	 */
	List<View> viewItems = new ArrayList<View>();
	ArrayList<VoteSubmitItem> testItems = new ArrayList<VoteSubmitItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eva_topic_content);
		init();
		initView();
		initData();
	}

	/**
	 * The response handler runs on the main thread after onCreate returns, so initView has already
	 * created pagerAdapter by the time it is used.
	 */
	private void init() {
		AsyncHttpClient sendclient = new AsyncHttpClient();
		RequestParams sendparams = new RequestParams();
		sendparams.put("eid", getIntent().getStringExtra("eid"));
		sendparams.put("uid", VmaApp.getInstance().getRealId());
		sendclient.get("https://oa.service.example/index.php?s=Api/evaluate/getquestion", sendparams,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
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
						try {
							Log.e("exam response", response.toString());
							// Any state other than "1" leaves the pager empty and shows nothing to
							// the user.
							if ("1".equals(response.getString("state"))) {
								JSONArray array = response.getJSONArray("data");
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.getJSONObject(i);
									viewItems
											.add(getLayoutInflater()
													.inflate(
															R.layout.vote_submit_viewpager_item,
															null));
									VoteSubmitItem testItem = new VoteSubmitItem();
									testItem.itemId = obj.getInt("id");
									testItem.voteQuestion = obj
											.getString("title");
									// toString accepts btitle whether the server sends it as text
									// or as JSON. Quotes are removed, colons become dots, and the
									// text is split on commas, so "A":"Yes","B":"No" becomes the
									// options A.Yes and B.No.
									String btitle = obj.get("btitle").toString();
									btitle=btitle.replace("\"", "");
									btitle=btitle.replace(":", ".");
									String[] btitles = btitle.split(",");
									for (int j = 0; j < btitles.length; j++) {
										testItem.voteAnswers.add(btitles[j]);
									}
									testItems.add(testItem);
								}
								Log.e("testItems.size",testItems.size()+"");
								pagerAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							// A missing field stops the loop at that question; the questions added
							// before it stay, but the adapter is not refreshed.
							Log.e("JSONException", e.getMessage());
							e.printStackTrace();
						}
					};
				});

		
		
	}

	public void setCurrentView(int index) {
		viewPager.setCurrentItem(index);
	}

	private void initView() {
		viewPager = (VoteSubmitViewPager) findViewById(R.id.vote_submit_viewpager);
		// The adapter shares viewItems and testItems with this activity, so the lists filled later
		// are the ones it pages through.
		pagerAdapter = new VoteSubmitAdapter(this, viewItems, testItems,getIntent().getStringExtra("eid"));
		viewPager.setAdapter(pagerAdapter);
		// Passing false leaves the parent views free to intercept touch events on the pager.
		viewPager.getParent().requestDisallowInterceptTouchEvent(false);
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EvaTopicContentActivity.this.finish();
			}
		});
	}

	private void initData() {
		// Clears answers left from an earlier evaluation, so the shared list holds only this run's
		// answers when the completion screen reads it.
		VmaApp.getInstance().getAnswers().clear();
	}

	public void showType(View v) {

	}

}
