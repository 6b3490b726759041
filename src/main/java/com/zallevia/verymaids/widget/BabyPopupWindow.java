/*
 * Builds a full-screen popup with an add image and six round image slots, each paired with a
 * public label and row container that the caller fills or hides. The constructor inflates the
 * layout, looks up the views in initView, and sends clicks on the add image and the six slots to
 * one listener supplied by the caller. A dimmed backdrop covers the window, and a touch released
 * above or below the pop_baby area closes the popup.
 */
package com.zallevia.verymaids.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zallevia.verymaids.R;

public class BabyPopupWindow extends PopupWindow {

	private View mMenuView;
	private ImageView add_baby;
	public RoundImageView baby_info, baby_info2, baby_info3, baby_info4, baby_info5, baby_info6;
	public TextView tv_baby, tv_baby2, tv_baby3, tv_baby4, tv_baby5, tv_baby6;
	public LinearLayout ll_baby, ll_baby2, ll_baby3, ll_baby4, ll_baby5, ll_baby6;

	public BabyPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popwindow_babyswitch, null);

		// initView must run before the listeners are attached, because it fills add_baby and the
		// baby_info fields used on the next lines.
		initView();

		add_baby.setOnClickListener(itemsOnClick);

		baby_info.setOnClickListener(itemsOnClick);
		baby_info2.setOnClickListener(itemsOnClick);
		baby_info3.setOnClickListener(itemsOnClick);
		baby_info4.setOnClickListener(itemsOnClick);
		baby_info5.setOnClickListener(itemsOnClick);
		baby_info6.setOnClickListener(itemsOnClick);

		this.setContentView(mMenuView);
		// Match-parent size makes the popup cover the whole window, so touches outside the content
		// still reach the touch listener on mMenuView.
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// The ARGB value has alpha 0x40, about 25% opacity, over black, so the screen beneath
		// shows through dimmed.
		ColorDrawable dw = new ColorDrawable(0x40000000);
		this.setBackgroundDrawable(dw);

		// 点击弹窗内容区域以外时关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The top and bottom of pop_baby mark the band compared with the touch's y
				// position.
				int height = mMenuView.findViewById(R.id.pop_baby).getTop();
				int height2 = mMenuView.findViewById(R.id.pop_baby).getBottom();
				int y = (int) event.getY();
				// Only a release is tested. For example, if the band spans y 400 to 900, lifting
				// at y 300 or 950 dismisses the popup, and lifting at y 600 does not.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					} else if (y > height2) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the root view, including touches inside
				// the band.
				return true;
			}
		});
	}

	private void initView() {
		add_baby = (ImageView) mMenuView.findViewById(R.id.add_baby);

		baby_info = (RoundImageView) mMenuView.findViewById(R.id.baby_info);
		baby_info2 = (RoundImageView) mMenuView.findViewById(R.id.baby_info2);
		baby_info3 = (RoundImageView) mMenuView.findViewById(R.id.baby_info3);
		baby_info4 = (RoundImageView) mMenuView.findViewById(R.id.baby_info4);
		baby_info5 = (RoundImageView) mMenuView.findViewById(R.id.baby_info5);
		baby_info6 = (RoundImageView) mMenuView.findViewById(R.id.baby_info6);

		ll_baby = (LinearLayout) mMenuView.findViewById(R.id.ll_baby);
		ll_baby2 = (LinearLayout) mMenuView.findViewById(R.id.ll_baby2);
		ll_baby3 = (LinearLayout) mMenuView.findViewById(R.id.ll_baby3);
		ll_baby4 = (LinearLayout) mMenuView.findViewById(R.id.ll_baby4);
		ll_baby5 = (LinearLayout) mMenuView.findViewById(R.id.ll_baby5);
		ll_baby6 = (LinearLayout) mMenuView.findViewById(R.id.ll_baby6);

		tv_baby = (TextView) mMenuView.findViewById(R.id.tv_baby);
		tv_baby2 = (TextView) mMenuView.findViewById(R.id.tv_baby2);
		tv_baby3 = (TextView) mMenuView.findViewById(R.id.tv_baby3);
		tv_baby4 = (TextView) mMenuView.findViewById(R.id.tv_baby4);
		tv_baby5 = (TextView) mMenuView.findViewById(R.id.tv_baby5);
		tv_baby6 = (TextView) mMenuView.findViewById(R.id.tv_baby6);
	}

}
