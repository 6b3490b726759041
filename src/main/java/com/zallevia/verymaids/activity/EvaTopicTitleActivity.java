/*
 * Intro screen shown before an evaluation starts: it fills the title, the type-based header and an
 * optional icon from intent extras, and it resets the app-wide answer list. startTopic forwards
 * the eid extra to EvaTopicContentActivity and closes this screen; switchTopic just closes it.
 */
package com.zallevia.verymaids.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.nostra13.universalimageloader.core.ImageLoader;

public class EvaTopicTitleActivity extends BaseActivity {
	private TextView i_e_t_title, title_txt;
	private ImageView i_e_t_icon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eva_topic_title);
		initView();
		initData();
	}

	private void initView() {
		i_e_t_icon = (ImageView) findViewById(R.id.i_e_t_icon);
		i_e_t_title = (TextView) findViewById(R.id.i_e_t_title);
		title_txt = (TextView) findViewById(R.id.title_txt);

		findViewById(R.id.title_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void initData() {
		// Clears the answers kept on the VmaApp singleton, so a new run starts empty.
		VmaApp.getInstance().getAnswers().clear();
		i_e_t_title.setText(getIntent().getStringExtra("title"));
		title_txt.setText(getIntent().getStringExtra("evaType") + "测评");
		// The icon is loaded only when the extra is present and non-empty; otherwise the layout's
		// image stays.
		if(getIntent().getStringExtra("icon")!=null&&!"".equals(getIntent().getStringExtra("icon")))
			ImageLoader.getInstance().displayImage(getIntent().getStringExtra("icon"), i_e_t_icon);
	}
	public void switchTopic(View v) {
		finish();
	}
	public void startTopic(View v){
		Intent intent = new Intent(this, EvaTopicContentActivity.class);
		intent.putExtra("eid", getIntent().getStringExtra("eid"));
		// Calling finish after startActivity removes this screen from the back stack, so backing
		// out of the questions does not return here.
		startActivity(intent);
		finish();
	}
}
