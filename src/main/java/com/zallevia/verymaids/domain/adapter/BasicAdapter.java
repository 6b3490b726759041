/*
 * Backs a list with mList. getView gets a holder from the subclass's getHolder for a new row, or
 * from a reused row's tag, then binds the item and returns the holder's view. addData appends and
 * clearData empties, each notifying the view. Subclasses also handle item clicks.
 */
package com.zallevia.verymaids.domain.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.zallevia.verymaids.holder.BaseHolder;

import java.util.ArrayList;
import java.util.List;

/** A list adapter whose rows are holders; a reused row gives its holder back through its tag. */
public abstract class BasicAdapter<T> extends BaseAdapter implements AdapterView.OnItemClickListener {

	protected Activity mActivity;
	protected String mType;
	public List<T> mList = new ArrayList<T>();

	public BasicAdapter(Activity activity) {
		this.mActivity = activity;
	}

	public BasicAdapter(Activity activity, String type) {
		this.mActivity = activity;
		this.mType = type;
	}

	public void addData(List<T> data) {
		// This appends rather than replaces, so a reload needs clearData first.
		mList.addAll(data);
		notifyDataSetChanged();
	}

	public void clearData() {
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row only works if its holder stored itself as the view's tag.
		BaseHolder<T> holder = convertView == null ? getHolder(position) : (BaseHolder<T>) convertView.getTag();
		holder.bindData(mList.get(position));
		return holder.holderView;
	}

	protected abstract BaseHolder<T> getHolder(int position);
}
