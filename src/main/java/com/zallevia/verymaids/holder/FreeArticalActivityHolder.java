/*
 * Renders a ContentBean in one of two row layouts, chosen by the type string passed at
 * construction. Type "1" gives a grid cell with a picture and title. Any other type, null
 * included, gives a list row with cover, title, source, view count and date. initHolderView and
 * bindData branch on the same fixed mType, so bindData only touches the views that were looked up.
 */
package com.zallevia.verymaids.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.bean.BaseBean;
import com.zallevia.verymaids.utils.CommonUtils;
import com.zallevia.verymaids.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FreeArticalActivityHolder extends BaseHolder<BaseBean.ContentBean> {

	private ImageView iv;
	private TextView tv;
	
	/**
	 * These five views are found only in the non-"1" layout; in the "1" layout they stay null, as
	 * iv and tv do in the other layout.
	 */
	private ImageView img;
	private TextView title;
	private TextView mFrom;
	private TextView mCount;
	private TextView mTime;

	public FreeArticalActivityHolder(String type) {
		super(type);
		
	}

	@Override
	public View initHolderView() {
		View view;
		// mType is already set here because BaseHolder(String) assigns it before calling this
		// method.
		if(TextUtils.equals(mType, "1")){
			view = View.inflate(VmaApp.applicationContext, R.layout.item_gv_freeartical,null);
			
			 iv =(ImageView) view.findViewById(R.id.iv_item_gv_freeartical);
			 tv = (TextView) view.findViewById(R.id.tv_item_gv_freeartical);
		}else{
			view = View.inflate(VmaApp.applicationContext, R.layout.item_train,null);
			img = (ImageView) view.findViewById(R.id.img);
			title =(TextView) view.findViewById(R.id.title);
			
			mFrom = (TextView) view.findViewById(R.id.tv_freeartical_list_from);
			mCount = (TextView) view.findViewById(R.id.tv_freeartical_list_count);
			mTime = (TextView) view.findViewById(R.id.tv_freeartical_list_time);
			
		}
		return view;
	}

	@Override
	public void bindData(BaseBean.ContentBean contentBean) {
		if(TextUtils.equals(mType, "1")){
			tv.setText(contentBean.title);
			ImageLoader.getInstance().displayImage(contentBean.pic, iv, ImageLoaderUtil.getInstance().free_gv_options);
		}else{
			title.setText(contentBean.title);
			ImageLoader.getInstance().displayImage(contentBean.cover, img, ImageLoaderUtil.getInstance().default_options);
			
			// An empty or null source sets empty text, so reused views show nothing instead of an
			// earlier item's source.
			if(!TextUtils.isEmpty(contentBean.source)){
				mFrom.setText("来自: " + contentBean.source);
			}else{
				mFrom.setText("");
			}
			
			if(!TextUtils.isEmpty(contentBean.view)){
				mCount.setText(contentBean.view);
			}else{
				mCount.setText("");
			}
			
			// utime is in seconds; append "000" to get milliseconds
			long l = Long.parseLong(contentBean.utime + "000");
			
			mTime.setText(CommonUtils.dfymd.format(l));
		}
	}

}
