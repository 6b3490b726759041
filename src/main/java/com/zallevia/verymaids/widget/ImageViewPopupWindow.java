/*
 * Full-screen popup showing one image from popwindow_imageview over a partly transparent dark
 * background, with the AnimBottom animation. Callers fill the image through the public iv_tupian
 * field, and any touch on the content closes it.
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
import android.widget.PopupWindow;

import com.zallevia.verymaids.R;

public class ImageViewPopupWindow extends PopupWindow
{
    private View mMenuView;
    /**
     * Public so the caller can load the image to show.
     */
    public ImageView iv_tupian;
    public ImageViewPopupWindow(Activity context, View.OnClickListener itemsOnClick)
    {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popwindow_imageview, null);
        iv_tupian = (ImageView) mMenuView.findViewById(R.id.iv_tupian);
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.FILL_PARENT);
        // Focusable so the popup takes key events such as back.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // Partly transparent black behind the content.
        ColorDrawable dw = new ColorDrawable(0x40000000);
        this.setBackgroundDrawable(dw);

        // Returning true consumes the touch, so the first touch anywhere on the content dismisses.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
    }
}
