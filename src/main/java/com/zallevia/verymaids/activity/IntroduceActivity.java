/*
 * Hosts a single introduce page inside a FrameLayout, choosing the page from an int extra under
 * KEY. A missing extra falls back to the main page.
 */
package com.zallevia.verymaids.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.holder.IntroduceContactsHolder;
import com.zallevia.verymaids.holder.IntroduceMainHolder;

public class IntroduceActivity extends BaseActivity {
	public static String KEY = "key";
	public static final int KEY_MAIN = 0x0001;
	public static final int KEY_CONTACTS = 0x0002;
	public static final int KEY_EXTRACT = 0x0004;
	private FrameLayout mContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_introduce);
		initView();
		switchView();
	}

	private void initView() {
		initTitle();
		mContainer = (FrameLayout) findViewById(R.id.fl_introduce_container);
	}

	private void switchView() {
		Intent intent = getIntent();
		// The switch compares exact values, so these bit-style constants are never combined. Any
		// key besides KEY_MAIN and KEY_CONTACTS adds no page and leaves the container empty.
		int key = intent.getIntExtra(KEY, KEY_MAIN);
		switch (key) {
		case KEY_MAIN:
			IntroduceMainHolder mainHolder = new IntroduceMainHolder(this);
			mContainer.addView(mainHolder.holderView);
			break;
		case KEY_CONTACTS:
			IntroduceContactsHolder contactsHolder = new IntroduceContactsHolder(
					this);
			mContainer.addView(contactsHolder.holderView);
			break;
		}
	}

	private void initTitle() {
		TextView tv = (TextView) findViewById(R.id.title_start_text);
		tv.setText("推荐有奖");
	}
}
