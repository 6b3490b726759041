/*
 * Fetches one piece of HTML content for the service id passed in the intent, shows it in a WebView
 * and may then pop up a prompt dialog. onCreate reads the "cate" extra, starts the request, and
 * only then looks up the views and wires the two image buttons. On success the response's
 * data.content and top-level message go into map. A UI-thread runnable loads the content and calls
 * getDailog, which builds the dialog only for a message other than "ok" and posts a handler
 * message 4000 ms later to show it. onDestroy drops that pending message.
 */
package com.zallevia.verymaids.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.utils.CommonUtils;
import com.zallevia.verymaids.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class YinDaoActivity extends Activity implements View.OnClickListener {
	private ImageView iv_guide_back,iv_fenxiang;
	private WebView wv_webview;
	/**
	 * Holds "content" and "message" from the last successful response; the UI runnable and
	 * getDailog both read it.
	 */
	private Map<String, Object> map = new HashMap<>();
	/**
	 * Stays null until getDailog runs, which is why handleMessage checks it.
	 */
	private AlertDialog.Builder mBuilder;
	/**
	 * May be null when the intent has no "cate" extra; TextUtils.equals treats null as unequal, so
	 * the dialog is still shown.
	 */
	private String mCate;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only the exact category "睡觉" suppresses the dialog.
			if (!TextUtils.equals(mCate, "睡觉")) {
				if (mBuilder != null) {
					mBuilder.show();
				}
			}
			
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yindao);
		mCate = getIntent().getStringExtra("cate");
		// The request starts before initview, so the success callback looks up the WebView itself
		// instead of relying on the field.
		guidecontent();
		initview();
		initdata();
	}
	private void getDailog() {
		mBuilder = new AlertDialog.Builder(this);
		// The server message becomes the dialog title, so a dialog is built and scheduled only
		// when that message is not "ok".
		if (!"ok".equals(map.get("message"))) {
			
		
		mBuilder.setTitle((String)map.get("message"));
		// Not cancelable, so Back cannot dismiss it; both buttons finish this activity.
		mBuilder.setCancelable(false);
		mBuilder.setPositiveButton("去测评", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Finishing first removes this screen from the back stack before the evaluation
				// screen opens.
				finish();
				CommonUtils.toActivity(YinDaoActivity.this, EvaluationMainActivity.class);
			}
		});
		mBuilder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				finish();
			}
		});
		
		// The what value 0 is ignored by handleMessage; only the 4000 ms delay matters.
		handler.sendEmptyMessageDelayed(0, 4000);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing pending messages keeps the delayed show from firing after the activity is gone.
		handler.removeCallbacksAndMessages(null);
	}
	private void initview() {
		iv_guide_back = (ImageView) findViewById(R.id.iv_guide_back);
		wv_webview = (WebView) findViewById(R.id.wv_webview);
		iv_fenxiang = (ImageView) findViewById(R.id.iv_fenxiang);
		
	}
	
	private void initdata() {
		iv_guide_back.setOnClickListener(this);
		iv_fenxiang.setOnClickListener(this);
		
	}
	/**
	 * 服务指南详情
	 */
	private void guidecontent() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("service_id", getIntent().getStringExtra("id"));
		params.put("babyid", VmaApp.getInstance().getChildId());
		client.get("https://service.example/index.php/api3/Serviceguide/guidecontent", params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("sdfffffffffffffffffff", response.toString());
				try {
					// A missing data, content or message key throws here, so the catch runs and no
					// page or dialog appears.
					JSONObject obj = response.getJSONObject("data");
					 String content = obj.getString("content");
					 String message = response.getString("message");
					 map.put("content", content);
					 map.put("message", message);
					 // The WebView must be touched on the UI thread; runOnUiThread posts the
					 // runnable there, or runs it at once if already on it.
					 runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							wv_webview = (WebView) YinDaoActivity.this.findViewById(R.id.wv_webview);
							WebSettings webSettings = wv_webview.getSettings();
							
							webSettings.setSupportZoom(true);
							webSettings.setJavaScriptEnabled(true);
							// The content string is inserted unescaped into the body, so the
							// server's HTML is rendered as markup.
							String str = "<html><head></head><body>"+map.get("content")+"</body></html>";
							wv_webview.loadDataWithBaseURL(null, str, "text/html", "utf-8", null);
							wv_webview.setWebChromeClient(new WebChromeClient());
							Log.i("map123", map.get("content").toString());
							 // Runs after loading, so the dialog is built only once content has
							 // arrived.
							 getDailog();
						}
					});

					Log.i("map", ""+map);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_guide_back:
			finish();
			break;
		case R.id.iv_fenxiang:
			// Opens the share panel only when the app reports an employer; otherwise a toast is
			// shown.
			if (VmaApp.getInstance().hasEmployer()) {
				Intent intent = new Intent(this, SharePanalActicity.class);
				startActivity(intent);
			}else{
				ToastUtils.showToast("姐姐，您还没有雇主~");
			}
			break;

		default:
			break;
		}
		
	}
}
