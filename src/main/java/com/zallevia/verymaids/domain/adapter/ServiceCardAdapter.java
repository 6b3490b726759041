/*
 * Lists service cards through BasicAdapter. The type given to the constructor goes to the base
 * class and is read back as mType for each ServiceCardHolder. Tapping a row has no effect.
 */
package com.zallevia.verymaids.domain.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.zallevia.verymaids.bean.ServiceCardBean;
import com.zallevia.verymaids.holder.BaseHolder;
import com.zallevia.verymaids.holder.ServiceCardHolder;

public class ServiceCardAdapter extends BasicAdapter<ServiceCardBean.ServiceCard> {

	public ServiceCardAdapter(Activity mActivity, String type) {
		super(mActivity, type);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	protected BaseHolder<ServiceCardBean.ServiceCard> getHolder(int position) {
		return new ServiceCardHolder(mActivity, mType);
	}

}
