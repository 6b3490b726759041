package com.zallevia.verymaids.domain.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** A pager over a list; a looping one has pages without end, each showing list[position % size]. */
public abstract class BaseVPAdapter<T> extends PagerAdapter {

	protected List<T> list;
	protected int size;
	private final boolean loop;

	public BaseVPAdapter(List<T> list, boolean loop) {
		this.list = list;
		// The size is read once, so later changes to the list do not change the page count.
		this.size = list == null ? 0 : list.size();
		this.loop = loop;
	}

	@Override
	public int getCount() {
		// A looping pager reports Integer.MAX_VALUE pages so swiping never ends. An empty list
		// gives 0 pages even when looping, which keeps position % size from dividing by zero.
		return loop && size > 0 ? Integer.MAX_VALUE : size;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Each page's key object is its own view, matching isViewFromObject.
		container.removeView((View) object);
	}
}
