/*
 * Lets the user enter a phone number and submit it with their own user id to the key-match
 * endpoint. It then shows the server's message as a toast and closes. The back image closes the
 * screen without sending anything.
 */
package com.zallevia.verymaids.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class YaoQingActivity extends Activity {
	private ImageView iv_backto;
	private Button btn_pipei;
	private EditText et_username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yaoqing);
		iv_backto = (ImageView) findViewById(R.id.iv_backto);
		btn_pipei = (Button) findViewById(R.id.btn_pipei);
		et_username = (EditText) findViewById(R.id.et_username);
		initData();
	}

	private void initData() {
		iv_backto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_pipei.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getData();
			}

		});
	}

	private void getData() {
		// The trimmed text is sent as is, including an empty string when nothing was typed.
		String phone = et_username.getText().toString().trim();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userId", VmaApp.getInstance().getRealId());
		params.put("telephone", phone);
		client.post("https://oa.vendor.example/index.php/api3/User/getKeyMatch",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							org.json.JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.i("response", response.toString());
						// 显示返回的提示信息
						try {
							ToastUtils.showToast(response.getString("message"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The screen closes after any successful response, even when message is
						// missing. No failure handler is overridden, so a failed request leaves
						// the screen open with no message.
						finish();
					}
				});
	}

}
