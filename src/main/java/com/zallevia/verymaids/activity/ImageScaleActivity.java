/*
 * Opens a full-screen pager over the image URLs in the urlList extra, starting at currentItem (0
 * when absent). The adapter builds the dot indicator in the given layout and, as the page-change
 * listener, follows the current page.
 */
package com.zallevia.verymaids.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.domain.adapter.ImageScaleAdapter;

import java.util.ArrayList;

public class ImageScaleActivity extends Activity {

	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> urlList = getIntent().getStringArrayListExtra("urlList");

		View view = View.inflate(this, R.layout.viewpager, null);
		setContentView(view);
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		
		 // 初始化滑动指示器
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_viewpager_dots);
        
        
        
        int currentItem = getIntent().getIntExtra("currentItem", 0);
		
		ImageScaleAdapter adapter = new ImageScaleAdapter(urlList, this);
        
		adapter.addDotsView(ll);
		// The listener is set before setCurrentItem, so jumping to a non-zero start page already
		// reaches the adapter.
		viewPager.setOnPageChangeListener(adapter);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(currentItem);// 设置默认显示项
		
	}

}
