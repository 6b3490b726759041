/*
 * Popup showing the authen_photo2 layout with no listeners of its own.
 */
package com.zallevia.verymaids.widget;

import android.app.Activity;

import com.zallevia.verymaids.R;

public class PhotoPickerPopupWindow extends BasePopupWindow {
    public PhotoPickerPopupWindow(Activity context) {
        super(context);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int getLayout() {
        return R.layout.authen_photo2;
    }
}
