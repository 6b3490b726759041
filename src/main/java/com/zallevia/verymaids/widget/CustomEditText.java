/*
 * Every constructor ends in the three-argument form. That form inflates the row through init and
 * then applies each attribute in turn, so a later input-type setting replaces an earlier one. The
 * public left, right and editText views let callers adjust the row after construction.
 */
package com.zallevia.verymaids.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;

/**
 * Input field with optional left and right icons, configured from custom_edittext attributes.
 */
public class CustomEditText extends FrameLayout {

	public ImageView left, right;
	public EditText editText;

	private void init() {
		// Inflating with the application context means the inner views are styled from that
		// context, not from the context passed to the constructor.
		View.inflate(VmaApp.applicationContext, R.layout.custom_edittext_start, this);
		left = (ImageView) findViewById(R.id.iv_edittext_left);
		right = (ImageView) findViewById(R.id.iv_edittext_right);
		editText = (EditText) findViewById(R.id.et_edittext);
	}

	public CustomEditText(Context context) {
		this(context, null);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.custom_edittext);

		// 右侧图片显示属性
		boolean right_image_visiable = obtainStyledAttributes.getBoolean(R.styleable.custom_edittext_right_image_visiable, true);
		// When right_image_visiable is false nothing is changed, so the right icon keeps the
		// visibility given in the layout.
		if (right_image_visiable) {
			int visibility = right_image_visiable ? View.VISIBLE : View.INVISIBLE;
			right.setVisibility(visibility);
			Drawable right_image = obtainStyledAttributes.getDrawable(R.styleable.custom_edittext_right_image);
			if (right_image != null) {
				
				right.setImageDrawable(right_image);
			}
		}

		// 左侧图片
		Drawable left_image = obtainStyledAttributes.getDrawable(R.styleable.custom_edittext_left_image);
		if (left_image != null) {
			left.setImageDrawable(left_image);
		}
		// 提示文字
		String hint = obtainStyledAttributes.getString(R.styleable.custom_edittext_hint_text);
		
		if (!TextUtils.isEmpty(hint)) {
			editText.setHint(hint);
		}
		//是否密码属性
		boolean isPwd=obtainStyledAttributes.getBoolean(R.styleable.custom_edittext_is_password, false);
		if (isPwd) {
			editText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}else {
			// Without is_password, the input type is set to the visible-password variation, so the
			// text is shown as typed.
			editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//设置密码可见
		}
		//是否是只能输入数字
		boolean number_only=obtainStyledAttributes.getBoolean(R.styleable.custom_edittext_number_only, false);
		if (number_only) {
			// number_only replaces the whole input type set just above, so a field with both flags
			// takes phone input and loses password masking.
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
		}
		
		//把光标移动到输入文本末尾
		Editable etable = editText.getText(); 
		// Places the cursor after the last character, or at position 0 when the text is empty.
		Selection.setSelection(etable, etable.length());
		
		//是否可编辑
		boolean editable=obtainStyledAttributes.getBoolean(R.styleable.custom_edittext_is_editable, true);
		if (editable) {
			editText.setFocusableInTouchMode(true);
			editText.setFocusable(true);
			// Editable fields request focus as soon as they are built.
			editText.requestFocus();
		}else {
			editText.setFocusable(false);
			editText.setFocusableInTouchMode(false);
		}
	
		// recycle releases the TypedArray, so it must come after the last attribute read.
		obtainStyledAttributes.recycle();
	}
}
