/*
 * Full-screen popup from popwindow_jieshao with a partly transparent dark background and the
 * AnimBottom animation. A click on its main image closes it.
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

public class JieShaoPopupWindow extends PopupWindow implements View.OnClickListener
{
    private View mMenuView;
    public ImageView iv_jieshao_back;

    public JieShaoPopupWindow(Activity context, View.OnClickListener itemsOnClick)
    {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popwindow_jieshao, null);
        // Only iv_jieshao_main gets a click listener, so clicks elsewhere on the content do not
        // reach onClick.
        mMenuView.findViewById(R.id.iv_jieshao_main).setOnClickListener(this);
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.FILL_PARENT);
        // Focusable so the popup takes key events such as back.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0x40000000);
        this.setBackgroundDrawable(dw);
    }

    @Override
    public void onClick(View v)
    {
        // Every click that reaches here closes the popup.
        dismiss();
    }


}
