/*
 * Lists free articles through BasicAdapter, with a FreeArticalHolder drawing each row. Tapping a
 * row opens FreeArticalContentActivity, passing the article's id under "cate" and its title under
 * "title".
 */
package com.zallevia.verymaids.domain.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zallevia.verymaids.activity.FreeArticalContentActivity;
import com.zallevia.verymaids.bean.BaseBean;
import com.zallevia.verymaids.holder.BaseHolder;
import com.zallevia.verymaids.holder.FreeArticalHolder;

public class FreeArticalAdapter extends BasicAdapter<BaseBean.ContentBean> {

	public FreeArticalAdapter(Activity activity) {
		super(activity);
	}

	@Override
	protected BaseHolder<BaseBean.ContentBean> getHolder(int position) {
		return new FreeArticalHolder();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BaseBean.ContentBean bean = mList.get(position);
		Intent intent = new Intent();
		intent.putExtra("cate", bean.id);
		intent.putExtra("title", bean.title);
		intent.setClass(mActivity, FreeArticalContentActivity.class);
		mActivity.startActivity(intent);
	}
}
