/*
 * Inflates a list row into this FrameLayout with a left icon, left and right labels, a right icon
 * and a bottom divider, and fills them from the custom_item_my attributes. All constructors end in
 * the three-argument one. It calls init before reading attributes because the values are applied
 * to the views init looks up. The right icon and right label are public so callers can change them
 * later.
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

public class CustomMyItem extends FrameLayout {

	private ImageView iv_left;
	public ImageView iv_right;
	private TextView tv_left;
	public TextView tv_right;
	private View bottom;

	private void init() {
		View.inflate(VmaApp.applicationContext, R.layout.custom_item_my, this);
		iv_left = (ImageView) findViewById(R.id.custom_item_my_iv_left);
		iv_right = (ImageView) findViewById(R.id.custom_item_my_iv_right);
		tv_left = (TextView) findViewById(R.id.custom_item_my_tv_left);
		tv_right = (TextView) findViewById(R.id.custom_item_my_tv_right);
		bottom = findViewById(R.id.custom_item_my_bottom);
	}

	public CustomMyItem(Context context) {
		this(context, null);
	}

	public CustomMyItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomMyItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.custom_item_my);
		// 左侧图片
		Drawable drawable = obtainStyledAttributes.getDrawable(R.styleable.custom_item_my_item_left_image);
		// The drawable is set as the view's background, not its image source. A missing attribute
		// gives null, which leaves no background.
		iv_left.setBackgroundDrawable(drawable);
		// 左侧文字
		String left_text = obtainStyledAttributes.getString(R.styleable.custom_item_my_item_left_text);
		tv_left.setText(left_text);
		// 右侧文字
		String right_text = obtainStyledAttributes.getString(R.styleable.custom_item_my_item_right_text);
		tv_right.setText(right_text);
		// 底部横线的显示隐藏
		boolean visible = obtainStyledAttributes.getBoolean(R.styleable.custom_item_my_item_bottom_visible, true);
		int visibility = !visible ? View.INVISIBLE : View.VISIBLE;
		bottom.setVisibility(visibility);

		obtainStyledAttributes.recycle();
	}
}
