/*
 * Full-screen popup from popwindow_xieyi with a partly transparent dark background and the
 * AnimBottom animation. It sets no click or touch listeners of its own.
 */
package com.zallevia.verymaids.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zallevia.verymaids.R;

import uk.co.senab.photoview.PhotoView;

public class XieYiImageViewPopupWindow extends PopupWindow
{
    private View popView;
    public ImageView iv_tupian;
    public XieYiImageViewPopupWindow(Activity context, View.OnClickListener itemsOnClick)
    {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popView = inflater.inflate(R.layout.popwindow_xieyi, null);
        PhotoView view = (PhotoView) popView.findViewById(R.id.iv_tupian);
        this.setContentView(popView);
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.FILL_PARENT);
        // Focusable so the popup takes key events such as back.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // Partly transparent black behind the content.
        ColorDrawable dw = new ColorDrawable(0x40000000);
        this.setBackgroundDrawable(dw);
    }
}
