/*
 * Popup from popwindow_my_unauthen with two images; a click on either one closes it.
 */
package com.zallevia.verymaids.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.zallevia.verymaids.R;

public class MyUnauthenPopupWindow extends BasePopupWindow implements View.OnClickListener{


    public MyUnauthenPopupWindow(Activity context) {
        super(context);
    }

    @Override
    protected void initView() {

        ImageView iv = (ImageView) mRootView.findViewById(R.id.iv_popwindow_my_unauthen);
        ImageView iv_close = (ImageView) mRootView.findViewById(R.id.iv_popwindow_my_unauthen_close);

        // Both images share one listener, so the main image and the close icon act the same.
        iv.setOnClickListener(this);
        iv_close.setOnClickListener(this);

    }

    @Override
    protected int getLayout() {
        return R.layout.popwindow_my_unauthen;
    }

    @Override
    public void onClick(View v) {

        dismiss();

    }
}
