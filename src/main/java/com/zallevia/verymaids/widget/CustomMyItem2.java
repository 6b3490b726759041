/*
 * Builds the same kind of row as CustomMyItem, from the custom_item_my2 layout and attribute set,
 * but without a right icon. The row has a left icon, left and right labels, and a bottom divider.
 * The three-argument constructor runs init first so the views exist when the attributes are
 * applied, and only the right label is public for callers.
 */
package com.zallevia.verymaids.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;

public class CustomMyItem2 extends FrameLayout {


	private ImageView iv_left;

	private TextView tv_left;
	public TextView tv_right;
	private View bottom;

	private void init() {
		View.inflate(VmaApp.applicationContext, R.layout.custom_item_my2, this);
		iv_left = (ImageView) findViewById(R.id.custom_item_my_iv_left2);
	
		tv_left = (TextView) findViewById(R.id.custom_item_my_tv_left2);
		tv_right = (TextView) findViewById(R.id.custom_item_my_tv_right2);
		bottom = findViewById(R.id.custom_item_my_bottom2);
	}

	public CustomMyItem2(Context context) {
		this(context, null);
	}

	public CustomMyItem2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomMyItem2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.custom_item_my2);
		// 左侧图片
		Drawable drawable=obtainStyledAttributes.getDrawable(R.styleable.custom_item_my2_item2_left_image);
		iv_left.setBackgroundDrawable(drawable);
		// 左侧文字
		String left_text = obtainStyledAttributes.getString(R.styleable.custom_item_my2_item2_left_text);
		// A missing left_text attribute gives null, and setText(null) shows empty text.
		tv_left.setText(left_text);
		// 右侧文字
		String right_text = obtainStyledAttributes.getString(R.styleable.custom_item_my2_item2_right_text);
		tv_right.setText(right_text);
		// 底部横线的显示隐藏
		boolean visible = obtainStyledAttributes.getBoolean(R.styleable.custom_item_my2_item2_bottom_visible, true);
		// With bottom_visible false the divider becomes INVISIBLE, so the row keeps that space
		// where GONE would remove it.
		int visibility = !visible ? View.INVISIBLE : View.VISIBLE;
		bottom.setVisibility(visibility);
		// recycle releases the TypedArray, so it must follow the last attribute read.
		obtainStyledAttributes.recycle();
	}
}
