/*
 * Popup built on BasePopupWindow: getLayout gives my_eva_popwindow and initView binds the clicks
 * on mRootView. The take-photo button opens EvaluationMainActivity from mActivity. Every click, on
 * any button or on the root, closes the popup.
 */
package com.zallevia.verymaids.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.activity.EvaluationMainActivity;

public class MyManagePopupWindow extends BasePopupWindow implements View.OnClickListener {

    public MyManagePopupWindow(Activity context) {
        super(context);
    }

    @Override
    protected void initView() {
        mRootView.findViewById(R.id.btn_take_photo).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_pick_photo).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        // A click on the root, outside the three buttons, lands in the default branch and
        // dismisses.
        mRootView.setOnClickListener(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.my_eva_popwindow;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_take_photo:
                Intent intent = new Intent(mActivity, EvaluationMainActivity.class);
                // The activity starts before the popup closes.
                mActivity.startActivity(intent);
                dismiss();
                break;

            // Closes only, like cancel.
            case R.id.btn_pick_photo:
                dismiss();
                break;

            case R.id.btn_cancel:
                dismiss();
                break;
            default:
                dismiss();
                break;
        }
    }
}
