/*
 * Shows one service card with avatar, customer name, service hours, order date, address and a
 * service-type icon. The type string given to the constructor selects a style. initHolderView
 * caches the views that bindData fills, so it must run first, and it repaints the card gray with
 * white text and icons only for "1". bindData then picks plain type icons for "0" and white ones
 * for any other value.
 */
package com.zallevia.verymaids.holder;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.bean.ServiceCardBean;
import com.zallevia.verymaids.utils.CommonUtils;
import com.zallevia.verymaids.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ServiceCardHolder extends BaseHolder<ServiceCardBean.ServiceCard> {
	/**
	 * 用户头像
	 */
	private ImageView mPhoto;
	/**
	 * 服务类型
	 */
	private ImageView mType_iv;
	/**
	 * 用户名
	 */
	private TextView mName;
	/**
	 * 服务时数
	 */
	private TextView mTime;
	/**
	 * 购买服务的时间
	 */
	private TextView mBuytime;
	/**
	 * 服务地址
	 */
	private TextView mAddress;

	/**
	 * @param activity
	 * @param type 切换显示的item
	 */
	public ServiceCardHolder(Activity activity, String type) {
		super(activity, type);
	}

	@Override
	public View initHolderView() {
		View view = View.inflate(mActivity, R.layout.item_service_card, null);
		mPhoto = (ImageView) view.findViewById(R.id.iv_service_card_photo);
		mType_iv = (ImageView) view
				.findViewById(R.id.iv_service_card_service_type);
		mName = (TextView) view.findViewById(R.id.tv_service_card_name);
		mTime = (TextView) view
				.findViewById(R.id.tv_service_card_service_time);
		mBuytime = (TextView) view
				.findViewById(R.id.tv_service_card_service_buy_time);
		mAddress = (TextView) view
				.findViewById(R.id.tv_service_card_service_address);

		// Only "1" recolours the card; any other value leaves the inflated colours untouched.
		if (TextUtils.equals(mType, "1")) {
			View bg = view.findViewById(R.id.rl_service_card_bg);
			ImageView address = (ImageView) view
					.findViewById(R.id.iv_service_card_service_address);
			ImageView time = (ImageView) view
					.findViewById(R.id.iv_service_card_service_time);
			bg.setBackgroundColor(mActivity.getResources().getColor(
					R.color.color999));
			address.setBackgroundResource(R.drawable.ic_service_card_service_address_w);
			time.setBackgroundResource(R.drawable.ic_service_card_service_time_w);
			mTime.setTextColor(Color.WHITE);
			mBuytime.setTextColor(Color.WHITE);
			mAddress.setTextColor(Color.WHITE);
		}

		return view;
	}

	@Override
	public void bindData(ServiceCardBean.ServiceCard servicecard) {
		// buytime is in seconds, and appending "000" turns e.g. "1500000000" into 1500000000000 ms
		// for the year-month-day formatter. A non-numeric value throws NumberFormatException.
		String bytime = CommonUtils.dfymd.format(Long.parseLong(servicecard.buytime
				+ "000"));
		mBuytime.setText("下单时间："+ bytime);
		mTime.setText("服务时数    "+ servicecard.date);
		mName.setText(servicecard.uname);
		mAddress.setText(servicecard.address);
		// ordertype is matched against five exact Chinese names. Any other name sets no icon, so
		// mType_iv keeps the background it already had.
		if (TextUtils.equals(mType, "0")) {

			if (TextUtils.equals(servicecard.ordertype,
					"包月钟点工")) {
				mType_iv.setBackgroundResource(R.drawable.ic_service_card_15);
			}
			else if (TextUtils.equals(servicecard.ordertype, "育婴师")) {
				mType_iv.setBackgroundResource(R.drawable.ic_service_card_baby);
			} else if (TextUtils.equals(servicecard.ordertype, "住家保姆")) {
				mType_iv.setBackgroundResource(R.drawable.ic_service_card_home);
			} else if (TextUtils.equals(servicecard.ordertype, "小时工")) {
				mType_iv.setBackgroundResource(R.drawable.ic_service_card_hour);
			} else if (TextUtils.equals(servicecard.ordertype, "月嫂")) {
				mType_iv.setBackgroundResource(R.drawable.ic_service_card_month);
			}
		} else {
			if (TextUtils.equals(servicecard.ordertype,
					"包月钟点工")) {
				mType_iv.setBackgroundResource(R.drawable.ic_service_card_15_w);
			}
			else if (TextUtils.equals(servicecard.ordertype, "育婴师")) {
				mType_iv.setBackgroundResource(R.drawable.ic_service_card_baby_w);
			} else if (TextUtils.equals(servicecard.ordertype, "住家保姆")) {
				mType_iv.setBackgroundResource(R.drawable.ic_service_card_home_w);
			} else if (TextUtils.equals(servicecard.ordertype, "小时工")) {
				mType_iv.setBackgroundResource(R.drawable.ic_service_card_hour_w);
			} else if (TextUtils.equals(servicecard.ordertype, "月嫂")) {
				mType_iv.setBackgroundResource(R.drawable.ic_service_card_month_w);
			}
		}

		// Universal Image Loader loads the avatar asynchronously with the shared round_options
		// display settings.
		ImageLoader.getInstance().displayImage(servicecard.avatar, mPhoto,
				ImageLoaderUtil.getInstance().round_options);
	}
}
