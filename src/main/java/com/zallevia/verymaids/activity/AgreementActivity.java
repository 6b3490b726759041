/*
 * Shows the page named by the intent's "url" extra in a WebView, under a user agreement title.
 */
package com.zallevia.verymaids.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.zallevia.verymaids.R;

public class AgreementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		initTitle();
		WebView wv_webview=(WebView) findViewById(R.id.wv_webview);
		String url=getIntent().getStringExtra("url");
		// The page is whatever address the caller passes in the "url" extra; nothing else here
		// chooses it.
		wv_webview.loadUrl(url);
	}

	private void initTitle() {
		TextView title_start_text=(TextView) findViewById(R.id.title_start_text);
		title_start_text.setText("用户协议");
	}
}
