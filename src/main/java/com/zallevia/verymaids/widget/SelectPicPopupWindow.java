package com.zallevia.verymaids.widget;

import android.app.Activity;
import android.view.View;

import com.zallevia.verymaids.R;

/** The photo picker whose take, pick and cancel buttons all report to one listener. */
public class SelectPicPopupWindow extends PhotoPickerPopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		// All three buttons share one listener, which must tell them apart by the clicked view's
		// id.
		mRootView.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		mRootView.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		mRootView.findViewById(R.id.btn_cancel).setOnClickListener(itemsOnClick);
	}
}
