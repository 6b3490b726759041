/*
 * Posts the typed text to the sisters' current topic, in two chained requests that share one
 * client made per tap. A GET first fetches the current topic, and the id in its data object
 * becomes the post's aid. A POST then sends uid, aid and the content. The server's message is
 * shown as a toast, and the screen closes only when the state is "1".
 */
package com.zallevia.verymaids.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** 发帖: what she writes goes to the sisters' current topic. */
public class ActivityFatie extends BaseActivity implements View.OnClickListener {

	private EditText mEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fatie);
		initTitleMidView("发帖");
		initTitleRightView("发布", this);
		mEt = (EditText) findViewById(R.id.et_fatie);
	}

	@Override
	public void onClick(View v) {
		// Trimming makes text of only spaces count as empty, so nothing is sent for it.
		final String content = mEt.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showToast("说点什么吧");
			return;
		}
		final AsyncHttpClient client = new AsyncHttpClient();
		// The POST sits inside this callback because aid is only known once the topic answer
		// arrives.
		client.get("https://app.example/index.php/api3/topic/topichuodong", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				RequestParams params = new RequestParams();
				params.put("uid", VmaApp.getInstance().getRealId());
				// When the topic answer has no data object, null is put as aid.
				params.put("aid", response.optJSONObject("data") == null ? null : response.optJSONObject("data").optString("id"));
				params.put("content", content);
				client.post("https://service.example/index.php/api3/topic/addhcomment", params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							ToastUtils.showToast(response.getString("message"));
							// Any other state leaves the screen open with the text kept, so it can
							// be sent again.
							if ("1".equals(response.getString("state"))) {
								finish();
							}
						} catch (JSONException e) {
							// A missing message or state key lands here, and the screen stays
							// open.
							e.printStackTrace();
						}
					}
				});
			}
		});
	}
}
