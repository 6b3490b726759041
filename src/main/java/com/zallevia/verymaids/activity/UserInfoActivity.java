/*
 * Shows either the profile view or a single-field editor, chosen by the key extra. With no key it
 * shows UserInfoHolder's view. With one of the field constants as the key, it shows
 * UserInfoEditorHolder with a matching title and a save button. onCreate must read the extras and
 * find the container before switchView picks the mode. The save button hands its click to the
 * editor holder.
 */
package com.zallevia.verymaids.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.holder.UserInfoEditorHolder;
import com.zallevia.verymaids.holder.UserInfoHolder;

/**
 * 个人信息界面，传入key时显示对应项的编辑界面
 */

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	private FrameLayout mCotainer;
	private String mKey;

	/**
	 * These values are the strings callers pass as the key; switchView compares against them to
	 * pick the editor's title.
	 */
	public final static String AGE = "age";
	public final static String USERNAME = "username";
	public final static String SISTERNUM = "sister_name";
	public final static String PHONE = "connect";
	public final static String MONEY = "hope_salary";
	public final static String DES = "introduce";
	/**
	 * Name of the intent extra that initData reads for the key.
	 */
	public static String KEY = "key";

	private UserInfoHolder mUserInfoHolder;
	private UserInfoEditorHolder mUserInfoEditorHolder;
	/**
	 * Optional text extra, passed to the editor as its hint when non-empty.
	 */
	private String mText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		initData();
		initView();
		switchView();
	}

	private void switchView() {
		if (TextUtils.isEmpty(mKey)) {
			// 初始化标题
			initTitle("个人信息");
			mUserInfoHolder = new UserInfoHolder(this);
			mCotainer.addView(mUserInfoHolder.holderView);
		} else {
			// 初始化标题
			if (TextUtils.equals(mKey, SISTERNUM)) {
				initTitleSavaVisiable("姐妹号");
			}
			// The checks are independent. A key that matches none of them still opens the editor,
			// but with the layout's default title and no visible save button.
			if (TextUtils.equals(mKey, USERNAME)) {
				initTitleSavaVisiable("昵称");
			}
			if (TextUtils.equals(mKey, AGE)) {
				initTitleSavaVisiable("年龄");
			}
			if (TextUtils.equals(mKey, PHONE)) {
				initTitleSavaVisiable("联系方式");
			}
			if (TextUtils.equals(mKey, MONEY)) {
				initTitleSavaVisiable("期望薪资");
			}
			if (TextUtils.equals(mKey, DES)) {
				initTitleSavaVisiable("个人介绍");
			}
			initEditorHolder();
		}
	}

	private void initEditorHolder() {
		mUserInfoEditorHolder = new UserInfoEditorHolder(this, mKey);
		mCotainer.addView(mUserInfoEditorHolder.holderView);
		if (!TextUtils.isEmpty(mText)) {
			mUserInfoEditorHolder.setHintText(mText);
		}
	}

	private void initData() {
		Intent intent = getIntent();
		mKey = intent.getStringExtra("key");
		mText = intent.getStringExtra("text");
	}

	private void initView() {
		mCotainer = (FrameLayout) findViewById(R.id.fl_userinfo_cotainer);
	}

	/**
	 * 初始化title
	 */
	private void initTitleSavaVisiable(String text) {
		// 初始化右侧保存按钮
		TextView save = (TextView) findViewById(R.id.title_start_save);
		save.setOnClickListener(this);
		save.setVisibility(View.VISIBLE);
		save.setText("保存");
		initTitle(text);
	}

	private void initTitle(String text) {
		TextView title_text = (TextView) findViewById(R.id.title_start_text);
		title_text.setText(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_start_save:
			mUserInfoEditorHolder.onClick(v);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the profile holder first, then to the base class.
		mUserInfoHolder.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

}
