/*
 * Each time the screen comes to the front it shows the stored child's name and birthday, or a
 * placeholder when no birthday is stored. The topic button opens the tests only when a birthday
 * exists. Otherwise, and always for the child button, it opens the profile editor.
 */
package com.zallevia.verymaids.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.utils.ToastUtils;

/**
 * 宝宝测评首页: the baby's profile and the tests for her month. The tests need her birthday, so
 * until a profile with one is saved they lead to the profile.
 */
public class EvaluationMainActivity extends BaseActivity implements View.OnClickListener {

	private TextView mBaby;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation_main);
		((TextView) findViewById(R.id.title_start_text)).setText("宝宝测评");
		mBaby = (TextView) findViewById(R.id.tv_eva_main_baby);
		findViewById(R.id.btn_eva_main_child).setOnClickListener(this);
		findViewById(R.id.btn_eva_main_topic).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// Refreshing in onResume shows a profile saved in the editor as soon as the user returns
		// here.
		super.onResume();
		VmaApp app = VmaApp.getInstance();
		mBaby.setText(TextUtils.isEmpty(app.getChildDate()) ? "还没有宝宝资料"
				: app.getChildName() + "  " + app.getChildDate());
	}

	@Override
	public void onClick(View v) {
		// For example, with no birthday stored, tapping the topic button shows "请先填写宝宝资料" and then
		// opens EvaluationChildActivity.
		if (v.getId() == R.id.btn_eva_main_topic && !TextUtils.isEmpty(VmaApp.getInstance().getChildDate())) {
			startActivity(new Intent(this, EvaluationTopicActivity.class));
		} else {
			if (v.getId() == R.id.btn_eva_main_topic) {
				ToastUtils.showToast("请先填写宝宝资料");
			}
			startActivity(new Intent(this, EvaluationChildActivity.class));
		}
	}
}
