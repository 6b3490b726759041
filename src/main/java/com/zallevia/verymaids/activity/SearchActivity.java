/*
 * Pressing search on the keyboard cancels this client's pending requests, clears the rows and
 * reads the topic feed (type "0") from page 1. Each page is requested only after the previous
 * answer arrives, until a page has no data. Each topic whose title or author contains the words
 * becomes a "uname：title" row, and its id is appended to mTids at the same index. mWords holds the
 * current words, so answers of an older search are ignored.
 */
package com.zallevia.verymaids.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** 搜索: the posts of every page whose title or author holds the words; one opens with its comments. */
public class SearchActivity extends BaseActivity implements TextView.OnEditorActionListener, AdapterView.OnItemClickListener {

	private EditText mEt;
	private ArrayAdapter<String> mAdapter;
	/**
	 * mTids runs parallel to the adapter's rows: the two are cleared together and appended
	 * together.
	 */
	private final ArrayList<Integer> mTids = new ArrayList<Integer>();
	private final AsyncHttpClient mClient = new AsyncHttpClient();
	private String mWords;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initTitleMidView("搜索");
		mEt = (EditText) findViewById(R.id.et_search_topic);
		mEt.setOnEditorActionListener(this);
		ListView lv = (ListView) findViewById(R.id.lv_search_topic);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(this);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		final String words = mEt.getText().toString().trim();
		// Returning false for other actions or empty words leaves the editor's default handling in
		// place.
		if (actionId != EditorInfo.IME_ACTION_SEARCH || TextUtils.isEmpty(words)) {
			return false;
		}
		// Stops the previous search's page chain before the rows are cleared.
		mClient.cancelAllRequests(true);
		mWords = words;
		mAdapter.clear();
		mTids.clear();
		search(words, 1);
		return true;
	}

	/** Reads the feed a page at a time, until a page comes back empty. */
	private void search(final String words, final int page) {
		RequestParams params = new RequestParams();
		params.put("uid", VmaApp.getInstance().getRealId());
		params.put("type", "0");
		params.put("page", page);
		mClient.get("https://app.example/index.php/api3/topic/gettopic", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// an answer delivered before a newer search began is dropped
				if (!words.equals(mWords)) {
					return;
				}
				JSONArray data = response.optJSONArray("data");
				// When the data array is missing, the loop is skipped and, below, no next page is
				// asked for.
				for (int i = 0; data != null && i < data.length(); i++) {
					JSONObject topic = data.optJSONObject(i);
					// Matching is a plain substring test. For example, the words "宝宝" match the
					// title "宝宝发烧怎么办".
					if (topic.optString("title").contains(words) || topic.optString("uname").contains(words)) {
						mAdapter.add(topic.optString("uname") + "：" + topic.optString("title"));
						mTids.add(topic.optInt("id"));
					}
				}
				// Paging ends on an empty or missing page. A failed request also ends it, because
				// only onSuccess asks for the next page.
				if (data != null && data.length() > 0) {
					search(words, page + 1);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, PingLunActivity.class);
		// Rows and ids were added in lockstep, so position picks the tapped topic's id.
		intent.putExtra("tid", mTids.get(position));
		startActivity(intent);
	}
}
