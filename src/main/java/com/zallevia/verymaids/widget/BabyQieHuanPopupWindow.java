/*
 * Builds a full-screen popup with six round image slots, each with a public label and row
 * container that the caller fills or hides. The constructor inflates the layout, looks up every
 * view, and sends clicks on the six images to one listener supplied by the caller. It uses the
 * same size, focus, animation and dimmed background as BabyPopupWindow. The popup has no add image
 * and no touch-band check, and its iv_dimiss image closes it.
 */
package com.zallevia.verymaids.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zallevia.verymaids.R;

public class BabyQieHuanPopupWindow extends PopupWindow {

	private View mMenuView;
	public RoundImageView baby_info1, baby_info2, baby_info3, baby_info4, baby_info5, baby_info6;
	private ImageView iv_dimiss;
	public TextView tv_baby1, tv_baby2, tv_baby3, tv_baby4, tv_baby5, tv_baby6;
	public LinearLayout ll_baby1, ll_baby2, ll_baby3, ll_baby4, ll_baby5, ll_baby6;

	public BabyQieHuanPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popwindow_babyqiehuan, null);

		baby_info1 = (RoundImageView) mMenuView.findViewById(R.id.baby_info1);
		baby_info2 = (RoundImageView) mMenuView.findViewById(R.id.baby_info2);
		baby_info3 = (RoundImageView) mMenuView.findViewById(R.id.baby_info3);
		baby_info4 = (RoundImageView) mMenuView.findViewById(R.id.baby_info4);
		baby_info5 = (RoundImageView) mMenuView.findViewById(R.id.baby_info5);
		baby_info6 = (RoundImageView) mMenuView.findViewById(R.id.baby_info6);
		iv_dimiss = (ImageView) mMenuView.findViewById(R.id.iv_dimiss);

		ll_baby1 = (LinearLayout) mMenuView.findViewById(R.id.ll_baby1);
		ll_baby2 = (LinearLayout) mMenuView.findViewById(R.id.ll_baby2);
		ll_baby3 = (LinearLayout) mMenuView.findViewById(R.id.ll_baby3);
		ll_baby4 = (LinearLayout) mMenuView.findViewById(R.id.ll_baby4);
		ll_baby5 = (LinearLayout) mMenuView.findViewById(R.id.ll_baby5);
		ll_baby6 = (LinearLayout) mMenuView.findViewById(R.id.ll_baby6);

		tv_baby1 = (TextView) mMenuView.findViewById(R.id.tv_baby1);
		tv_baby2 = (TextView) mMenuView.findViewById(R.id.tv_baby2);
		tv_baby3 = (TextView) mMenuView.findViewById(R.id.tv_baby3);
		tv_baby4 = (TextView) mMenuView.findViewById(R.id.tv_baby4);
		tv_baby5 = (TextView) mMenuView.findViewById(R.id.tv_baby5);
		tv_baby6 = (TextView) mMenuView.findViewById(R.id.tv_baby6);

		// All six images share itemsOnClick, so the listener must tell them apart by the clicked
		// View.
		baby_info1.setOnClickListener(itemsOnClick);
		baby_info2.setOnClickListener(itemsOnClick);
		baby_info3.setOnClickListener(itemsOnClick);
		baby_info4.setOnClickListener(itemsOnClick);
		baby_info5.setOnClickListener(itemsOnClick);
		baby_info6.setOnClickListener(itemsOnClick);

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		// A focusable popup with a background drawable takes key events, so the back key can close
		// it as well as iv_dimiss.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0x40000000);
		this.setBackgroundDrawable(dw);

		iv_dimiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// This dismiss call refers to the enclosing popup, reached from the anonymous
				// listener.
				dismiss();
			}
		});
	}
}
