/*
 * Base for the screens. It wires the title bar's back view to finish() and offers helpers that set
 * the middle title and show a right-hand action.
 */
package com.zallevia.verymaids.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.zallevia.verymaids.R;

/** The screens' base: the start title bar's back, middle text and right button. */
public class BaseActivity extends FragmentActivity {

	@Override
	public void onContentChanged() {
		// onContentChanged runs after setContentView, so subclasses get the back action without
		// calling anything; layouts without the back view are skipped.
		super.onContentChanged();
		View back = findViewById(R.id.title_start_back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	public void initTitleMidView(String title) {
		((TextView) findViewById(R.id.title_start_text)).setText(title);
	}

	/**
	 * The layout must contain title_start_save, because the view is used without a null check.
	 */
	public void initTitleRightView(String text, View.OnClickListener listener) {
		TextView right = (TextView) findViewById(R.id.title_start_save);
		right.setVisibility(View.VISIBLE);
		right.setText(text);
		right.setOnClickListener(listener);
	}
}
