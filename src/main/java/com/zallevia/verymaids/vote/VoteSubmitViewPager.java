package com.zallevia.verymaids.vote;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** The pages of a test's questions; a page turns only when its question is answered, not by swiping. */
public class VoteSubmitViewPager extends ViewPager {

	public VoteSubmitViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Refusing every touch here and in onTouchEvent stops swipes from turning pages.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
