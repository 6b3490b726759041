/*
 * Lists comments through BasicAdapter, making each row's holder with the activity.
 */
package com.zallevia.verymaids.domain.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.zallevia.verymaids.bean.FreeArticalMp3CommentBean;
import com.zallevia.verymaids.holder.BaseHolder;
import com.zallevia.verymaids.holder.FreeArticalMp3CommentHolder;

/** The comments on an audio lesson or article; a comment does nothing on tap. */
public class FreeArticalMp3CommentAdapter extends BasicAdapter<FreeArticalMp3CommentBean.Comment> {

	public FreeArticalMp3CommentAdapter(Activity activity) {
		super(activity);
	}

	@Override
	protected BaseHolder<FreeArticalMp3CommentBean.Comment> getHolder(int position) {
		return new FreeArticalMp3CommentHolder(mActivity);
	}

	/**
	 * The empty body fulfils BasicAdapter's click listener, so tapping a comment has no effect.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
