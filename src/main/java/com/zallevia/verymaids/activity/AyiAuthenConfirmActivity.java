package com.zallevia.verymaids.activity;

import android.os.Bundle;
import android.view.View;

import com.zallevia.verymaids.R;

/** Says that the authentication form was sent and is waiting for review. */
public class AyiAuthenConfirmActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ayi_authen_confirm);
		// The OK button only closes this screen; nothing is sent from here.
		findViewById(R.id.btn_authen_confirm_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
