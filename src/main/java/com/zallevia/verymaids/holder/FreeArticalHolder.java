/*
 * Grid cell holder that shows a ContentBean's title and picture. It has no constructor of its own,
 * so the no-argument BaseHolder constructor builds the view. mType is never set, and the layout is
 * inflated from the application context.
 */
package com.zallevia.verymaids.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.bean.BaseBean;
import com.zallevia.verymaids.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FreeArticalHolder extends BaseHolder<BaseBean.ContentBean> {

	private ImageView iv;
	private TextView tv;
	


	

	@Override
	public View initHolderView() {
		View view;
		view = View.inflate(VmaApp.applicationContext, R.layout.item_gv_freeartical,null);
		
		 iv =(ImageView) view.findViewById(R.id.iv_item_gv_freeartical);
		 tv = (TextView) view.findViewById(R.id.tv_item_gv_freeartical);
		return view;
	}

	@Override
	public void bindData(BaseBean.ContentBean contentBean) {
		tv.setText(contentBean.title);
	    // The pic field is used here, not cover, with the grid-specific display options.
	    ImageLoader.getInstance().displayImage(contentBean.pic, iv, ImageLoaderUtil.getInstance().free_gv_options);
	}

}
