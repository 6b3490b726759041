/*
 * Custom RelativeLayout that inflates a fixed layout holding two text views and two image views,
 * then reads XML attributes to set their text, images and visibility. Text and image attributes
 * overwrite the layout's own content only when present. Each visibility flag defaults to false, so
 * an unset flag leaves its view invisible but still taking space. After construction, only the two
 * texts can be changed, through the setters.
 */
package com.zallevia.verymaids.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallevia.verymaids.R;

public class ComplexButton extends RelativeLayout {

	private TextView txtLeft;
	private TextView txtRight;
	private ImageView imgLeft;
	private ImageView imgRight;
	
	public ComplexButton(Context context) {
		// Chains to the two-argument constructor with null attributes, so code-built buttons reach
		// the same setup path.
		this(context, null);
	}
	
	public ComplexButton(Context context, AttributeSet attrs) {
		// Chains with a defStyle of 0, meaning no default style attribute is applied.
		this(context, attrs, 0);
	}
	
	// every constructor inflates the button's views
	public ComplexButton(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
		// Inflating with attachToRoot true adds the layout's children under this view, so the
		// lookups below find them.
		View view = LayoutInflater.from(context).inflate(R.layout.complex_button, this, true);
		
		imgLeft = (ImageView) view.findViewById(R.id.imgLeft);
		imgRight = (ImageView) view.findViewById(R.id.imgRight);
		txtLeft = (TextView) view.findViewById(R.id.txtLeft);
		txtRight = (TextView) view.findViewById(R.id.txtRight);
		
		// attrs is null for buttons built in code, and then, unless the theme supplies these
		// attributes, every getBoolean below falls back to false.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ComplexButton);

		CharSequence ltxt = ta.getText(R.styleable.ComplexButton_cb_text_left);
		if (null != ltxt) {
			txtLeft.setText(ltxt);
		}
		
		Drawable drawableLeft = ta.getDrawable(R.styleable.ComplexButton_cb_image_left);
		if (null != drawableLeft) {
			imgLeft.setImageDrawable(drawableLeft);
		}
		
		CharSequence rtxt = ta.getText(R.styleable.ComplexButton_cb_text_right);
		if (null != rtxt) {
			txtRight.setText(rtxt);
		}
		
		Drawable drawableRight = ta.getDrawable(R.styleable.ComplexButton_cb_image_right);
		if (null != drawableRight) {
			imgRight.setImageDrawable(drawableRight);
		}
		
		boolean tlvisible = ta.getBoolean(R.styleable.ComplexButton_cb_text_left_visible, false);
        // INVISIBLE rather than GONE keeps the hidden view's space in the layout, so the other
        // views do not shift.
        if (tlvisible)
        	txtLeft.setVisibility(View.VISIBLE);
        else
        	txtLeft.setVisibility(View.INVISIBLE);
        
        boolean trvisible = ta.getBoolean(R.styleable.ComplexButton_cb_text_right_visible, false);
        if (trvisible)
        	txtRight.setVisibility(View.VISIBLE);
        else
        	txtRight.setVisibility(View.INVISIBLE);
        
        boolean ilvisible = ta.getBoolean(R.styleable.ComplexButton_cb_image_visible, false);
        if (ilvisible)
        	imgLeft.setVisibility(View.VISIBLE);
        else
        	imgLeft.setVisibility(View.INVISIBLE);
        
        boolean irvisible = ta.getBoolean(R.styleable.ComplexButton_cb_image_right_visible, false);
        if (irvisible)
        	imgRight.setVisibility(View.VISIBLE);
        else
        	imgRight.setVisibility(View.INVISIBLE);
		
		// Returns the TypedArray for reuse, so this must stay after the last attribute read.
		ta.recycle();
	}
	
	/**
	 * Changes only the text, so a label hidden by an unset cb_text_left_visible flag stays hidden.
	 */
	public void setLeftText(String text) {
		txtLeft.setText(text);
	}
	
	public void setRightText(String text) {
		txtRight.setText(text);
	}
}
