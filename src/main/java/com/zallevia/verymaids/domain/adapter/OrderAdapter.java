/*
 * Lists orders through BasicAdapter, with an OrderItemHolder built on the activity drawing each
 * row. Tapping a row has no effect.
 */
package com.zallevia.verymaids.domain.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.zallevia.verymaids.bean.order.Data;
import com.zallevia.verymaids.holder.BaseHolder;
import com.zallevia.verymaids.holder.OrderItemHolder;

public class OrderAdapter extends BasicAdapter<Data> {

		public OrderAdapter(Activity mActivity) {
			super(mActivity);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
		}

		@Override
		protected BaseHolder<Data> getHolder(int position) {
			return new OrderItemHolder(mActivity);
		}
	}
