/*
 * Shows one message: the title extra as text and the content extra rendered as HTML in a WebView.
 */
package com.zallevia.verymaids.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.zallevia.verymaids.R;

public class AyiMessageInfoActivity extends BaseActivity {

	private TextView tv_message_title;
	private WebView tv_message_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ayi_message_info);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	private void initView() {
		tv_message_title = (TextView) findViewById(R.id.tv_message_title);
		tv_message_content = (WebView) findViewById(R.id.tv_message_content);
	}

	/**
	 * Runs on every resume, so the settings and page load are reapplied each time the screen comes
	 * back.
	 */
	private void initData() {
		tv_message_title.setText(getIntent().getStringExtra("title"));
		WebSettings webSettings = tv_message_content.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);
		// A null base URL with the text/html type and UTF-8 encoding renders the extra as an HTML
		// page; a missing extra leaves the page without content.
		tv_message_content.loadDataWithBaseURL(null, getIntent()
				.getStringExtra("content"), "text/html", "UTF-8", null);
		tv_message_content.setWebChromeClient(new WebChromeClient());
	}

	public void backActivity(View v) {
		finish();
	}

}
