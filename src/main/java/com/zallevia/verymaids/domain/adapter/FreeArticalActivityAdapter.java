package com.zallevia.verymaids.domain.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zallevia.verymaids.activity.FreeArticalMp3Activity;
import com.zallevia.verymaids.bean.BaseBean;
import com.zallevia.verymaids.holder.BaseHolder;
import com.zallevia.verymaids.holder.FreeArticalActivityHolder;

/**
 * The articles of one category, as a grid (type "1") or a list; tapping one opens its page with
 * its comments, which plays it when it is an audio lesson.
 */
public class FreeArticalActivityAdapter extends BasicAdapter<BaseBean.ContentBean> {

	/**
	 * Note the order of arguments: type comes first, the reverse of BasicAdapter's constructor.
	 */
	public FreeArticalActivityAdapter(String type, Activity activity) {
		super(activity, type);
	}

	@Override
	protected BaseHolder<BaseBean.ContentBean> getHolder(int position) {
		// Every row shares the adapter's type, so a grid and a list never mix in one adapter.
		return new FreeArticalActivityHolder(mType);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the list has a header row and the grid has none: the parent knows which row it is
		BaseBean.ContentBean bean = (BaseBean.ContentBean) parent.getItemAtPosition(position);
		Intent intent = new Intent(mActivity, FreeArticalMp3Activity.class);
		// Only the article's id and content are passed on.
		intent.putExtra("id", bean.id);
		intent.putExtra("content", bean.content);
		mActivity.startActivity(intent);
	}
}
