/*
 * Shows the phone number passed in the "mobile" extra and lets the user remove that number's link
 * to their account on the server. The back icon closes the screen, and the button posts the
 * current user id with the shown number.
 */
package com.zallevia.verymaids.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

public class ActivityJieChu extends Activity{
	private TextView tv_phone;
	private Button btn_jiechu;
	private ImageView iv_backto;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiechu);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		// The number shown here is also the value the button sends, so it must be set before any
		// tap.
		tv_phone.setText(getIntent().getStringExtra("mobile"));
		iv_backto = (ImageView) findViewById(R.id.iv_backto);
		btn_jiechu = (Button) findViewById(R.id.btn_jiechu);
		iv_backto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_jiechu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.put("userId", VmaApp.getInstance().getRealId());
				// The request reads the number from the text view at tap time, so it sends
				// whatever that view shows then.
				params.put("telephone", tv_phone.getText());
				client.post("https://api.server.example/index.php/api3/User/delKeyMatch", params, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// The server's message is shown as a toast, and the number is cleared
							// only if that message could be read.
							ToastUtils.showToast(response.getString("message"));
							tv_phone.setText("");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}
}
