package com.zallevia.verymaids.activity;

import android.os.Bundle;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.fragment.SisterChatInfoFragment;

/**
 * Hosts SisterChatInfoFragment and passes on the "data" string extra, read as mobile, under the
 * same key. If the extra is missing, null is passed on.
 */
public class SisterChatInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.framelayout_empty);
		String mobile=getData();
		SisterChatInfoFragment fragment = new SisterChatInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putString("data", mobile);
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_empty, fragment).commit();
	}


	private String getData() {
		return getIntent().getStringExtra("data");
	}
}
