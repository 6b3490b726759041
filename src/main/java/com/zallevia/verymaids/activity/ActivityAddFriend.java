/*
 * Screen for sending a friend request to the user whose number arrives in the launching intent's
 * extras under "mobile". On commit, the trimmed message goes out two ways. A background thread
 * sends a contact request through the Hyphenate chat client, and an HTTP POST sends the same text
 * to the app's server as "words". Only the server's success response gives feedback: it shows a
 * toast and closes the screen.
 */
package com.zallevia.verymaids.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class ActivityAddFriend extends BaseActivity implements View.OnClickListener {

	private EditText et_addfriend;
	private TextView tv_commit;
	private TextView title_start_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityaddfriend);

		initView();
		initData();
	}

	private void initView() {
		et_addfriend = (EditText) findViewById(R.id.et_addfriend);
		tv_commit = (TextView) findViewById(R.id.tv_commit);
		title_start_text = (TextView) findViewById(R.id.title_start_text);
	}

	private void initData() {
		tv_commit.setOnClickListener(this);
		title_start_text.setText("好友申请");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_commit:
			// Empty or whitespace-only input is ignored with no message, so such a click does
			// nothing.
			final String et = et_addfriend.getText().toString().trim();
			if (!TextUtils.isEmpty(et)) {
				// The chat-SDK call runs on its own thread, and a HyphenateException there is only
				// printed. The server POST below is made either way.
				new Thread() {
					public void run() {
						try {
							EMClient.getInstance()
									.contactManager()
									.addContact(
											getIntent().getExtras().getString(
													"mobile"), et);
						} catch (HyphenateException e) {
							e.printStackTrace();
						}
					};
				}.start();
				addFriend();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Sends the current user's mobile, the target number from the intent and the trimmed text.
	 * getExtras() is dereferenced directly, so the intent must carry extras.
	 */
	private void addFriend() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("appname", "youhuo");
		params.put("words", et_addfriend.getText().toString().trim());
		params.put("username", VmaApp.getInstance().getMobile());
		params.put("friend_name", getIntent().getExtras().getString("mobile"));
		client.post("https://oa.housekeeping.example/index.php/api3/huanxin/addFriend",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.i("添加好友", response.toString());
						ToastUtils.showToast("申请成功");
						// finish is reached only in the success callback, so the screen stays open
						// when the request fails.
						finish();

					}
				});

	}
}
