/*
 * Lists wallet entries through BasicAdapter, with a MyWalletListItemHolder built on the activity
 * drawing each row. Tapping a row has no effect.
 */
package com.zallevia.verymaids.domain.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.zallevia.verymaids.bean.MyWalletListBean;
import com.zallevia.verymaids.holder.BaseHolder;
import com.zallevia.verymaids.holder.MyWalletListItemHolder;

public class MyWalletListAdapter extends BasicAdapter<MyWalletListBean.Item> {
	
	public MyWalletListAdapter(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	protected BaseHolder<MyWalletListBean.Item> getHolder(int position) {
		return new MyWalletListItemHolder(mActivity);
	}

}
