/*
 * Posts a text the user types as a comment tied to the "id" extra of the launching intent, then
 * opens TopicActivity and closes. The add button is disabled while a request runs and re-enabled
 * on empty input, on failure and on success.
 */
package com.zallevia.verymaids.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddTopicActivity extends Activity implements OnClickListener {

	private ImageView iv_finish;
	private TextView tv_add;
	private EditText et_huati;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addtopic);
		intView();
		initData();
	}

	private void intView() {
		iv_finish = (ImageView) findViewById(R.id.iv_finish);
		tv_add = (TextView) findViewById(R.id.tv_add);
		et_huati = (EditText) findViewById(R.id.et_huati);
	}

	private void initData() {
		iv_finish.setOnClickListener(this);
		tv_add.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_finish:
			finish();
			break;
		case R.id.tv_add:
			// Disabled before sending so a second tap cannot post the text twice while the request
			// is running.
			tv_add.setEnabled(false);
			addTopic();
			break;
		}

	}

	private void addTopic() {
		// Trimmed first, so input of only spaces counts as empty: "  " becomes "" and is refused
		// without a request.
		String huati = et_huati.getText().toString().trim();
		if (TextUtils.isEmpty(huati)) {
			ToastUtils.showToast("内容不能为空");
			tv_add.setEnabled(true);
		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("uid", VmaApp.getInstance().getRealId());
			params.put("aid", getIntent().getExtras().getString("id"));
			params.put("content", et_huati.getText().toString().trim());
			Log.i("话题参数", params.toString());
			client.post("https://service.example/index.php/api3/topic/addhcomment", params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable,
							errorResponse);
					// Re-enabled so the user can retry after a failed post.
					tv_add.setEnabled(true);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.i("话题发布", response.toString());
					tv_add.setEnabled(true);
					// Starting TopicActivity and then finishing means Back from there does not
					// return to this form.
					Intent intent=new Intent(AddTopicActivity.this,TopicActivity.class);
					startActivity(intent);
					finish();
				};
			});
		}
	}
}
