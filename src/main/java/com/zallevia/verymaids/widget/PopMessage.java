/*
 * Popup with one line of text, anchored at the top of the screen and shown as soon as it is built.
 * Its width and height come from dimension resources, and it sits below the status bar and top
 * bar. Callers then set the text with setMessage.
 */
package com.zallevia.verymaids.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.utils.CommonUtils;

public class PopMessage extends PopupWindow {

    private TextView mMessage;
    /**
     * Public inflated content.
     */
    public View view;

    public PopMessage(Activity activity, View root) {        //参数表 上下文   父级view
        view = View.inflate(activity, R.layout.pop_message, null);
        // This PopupWindow is the one shown, so dismiss and the settings below reach it.
        setContentView(view);
        // Both sizes are read from application resources, so they follow the device's dimension
        // qualifiers.
        setWidth((int) VmaApp.applicationContext.getResources().getDimension(R.dimen.x720));
        setHeight((int) VmaApp.applicationContext.getResources().getDimension(R.dimen.y100));
        // Must follow the inflation, since it looks up the text view in view.
        initView();
        setFocusable(true);
        // Together with focusable and a background, a touch outside dismisses the popup.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x40000000));
        // If the top bar is 96 px and the status bar 48 px, the popup's top edge sits 144 px below
        // the screen top.
        showAtLocation(root, Gravity.TOP, 0, (int) VmaApp.applicationContext.getResources().getDimension(R.dimen.height_top_bar) + CommonUtils.getStatusBarHeight());
    }

    public void setMessage(String message) {
        // A null or empty message keeps the layout's current text.
        if (!TextUtils.isEmpty(message)) {
            mMessage.setText(message);
        }
    }

    private void initView() {
        mMessage = (TextView) view.findViewById(R.id.tv_pop_message);
    }
}
