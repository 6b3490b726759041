/*
 * Abstract popup that inflates a layout chosen by the subclass and applies size, focus, animation
 * and background from overridable hooks. The constructor calls getLayout and initView before the
 * subclass constructor body runs, so those overrides cannot rely on subclass fields assigned in
 * constructors or initializers.
 */
package com.zallevia.verymaids.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.zallevia.verymaids.R;

/**
 * 自定义PopupWindow封装类
 *
 */
public abstract class BasePopupWindow extends PopupWindow{

	public Activity mActivity;
	public View mRootView;

	public BasePopupWindow(Activity context) {
		super(context);
		this.mActivity = context;
		// The root is inflated before initView so that the subclass can find its views inside
		// mRootView.
		mRootView = View.inflate(mActivity, getLayout(), null);
		initView();
		setContentView(mRootView);
		setWidth(initPopupWindowWidth());//设置宽
		setHeight(initPopupWindowHeight());//设置高
		setFocusable(initPopupWindowFocusable());//设置popupwindow是否具有焦点
		setAnimationStyle(initPopupWindowAnimationStyle());//设置动画
		setBackgroundDrawable(initPopupWindowBackground());//设置背景颜色
		setOutsideTouchable(true);//设置外部可以点击
	}

	protected int initPopupWindowAnimationStyle() {
		return R.style.AnimBottom;
	}

	protected boolean initPopupWindowFocusable() {
		return true;
	}
	protected abstract int getLayout();
	//初始化布局
	protected abstract void initView();

	protected boolean initPopupOutsideTouchDismiss() {
		return true;
	}

	//popupWindow初始化高度
	protected int initPopupWindowHeight() {
		return WindowManager.LayoutParams.MATCH_PARENT;
	}

	//popupWindow初始化宽度
	protected int initPopupWindowWidth() {
		return WindowManager.LayoutParams.MATCH_PARENT;
	}

	//初始化popupWindow背景色
	protected ColorDrawable initPopupWindowBackground() {
		return new ColorDrawable(0x40000000);
	}
}
