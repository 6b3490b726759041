/*
 * Hosts one of four settings panels, chosen by the "key" string extra and added to a FrameLayout.
 * onCreate registers the activity with VmaApp and onDestroy deregisters it. initData and initView
 * must run before switchView, which needs both mKey and the container.
 */
package com.zallevia.verymaids.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.holder.MySettingHolder;
import com.zallevia.verymaids.holder.MySettingHomeHolder;
import com.zallevia.verymaids.holder.MySettingSafeHolder;
import com.zallevia.verymaids.holder.MySettingSuggestHolder;

//跳转到这个界面时,就去加载相应的holder
public class SettingActivity extends BaseActivity {

	private FrameLayout mCotainer;
	private String mKey;
	/**
	 * Extra name read by initData. The three constants below are the values it may hold.
	 */
	public static String KEY="key";
	public static String KEY_SAFE="safe";
	public static String KEY_HOME="home";
	public static String KEY_SUGGEST="suggest";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VmaApp.getInstance().addStartedActivity(this);
		setContentView(R.layout.activity_setting);
		initData();
		initView();
		switchView(mKey);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		VmaApp.getInstance().closeStarted(this);
	}
	/**
	 * 切换不同的holder
	 * @param key 切换页面的key
	 */
	private void switchView(String key) {
		// A missing or empty key shows the general settings holder. A key matching none of the
		// constants adds nothing, leaving the container empty.
		if(TextUtils.isEmpty(key)){
			MySettingHolder mySettingHolder=new MySettingHolder(this);
			mCotainer.addView(mySettingHolder.initHolderView());
		}else if(TextUtils.equals(key, KEY_SAFE)){
			MySettingSafeHolder safeHolder=new MySettingSafeHolder(this);
			mCotainer.addView(safeHolder.initHolderView());
		}else if(TextUtils.equals(key,KEY_HOME)){
			MySettingHomeHolder homeHolder=new MySettingHomeHolder(this);
			mCotainer.addView(homeHolder.initHolderView());
		}else if(TextUtils.equals(key,KEY_SUGGEST)){
			MySettingSuggestHolder suggestHolder=new MySettingSuggestHolder(this);
			mCotainer.addView(suggestHolder.holderView);// 构造时已建好视图并请求了列表
		}
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent=getIntent();
		mKey=intent.getStringExtra(KEY);
	}
	/**
	 * 初始化View
	 */
	private void initView() {
		mCotainer=(FrameLayout) findViewById(R.id.fl_setting_cotainer);
	}
}
