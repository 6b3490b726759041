/*
 * Binds one wallet ledger entry to a row: the description, the formatted time and a signed amount
 * coloured by direction. initHolderView must run before bindData because it assigns the three text
 * views.
 */
package com.zallevia.verymaids.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.bean.MyWalletListBean;
import com.zallevia.verymaids.utils.CommonUtils;

public class MyWalletListItemHolder extends
		BaseHolder<MyWalletListBean.Item> {

	private TextView mDes;
	private TextView mTime;
	private TextView mMoney;

	public MyWalletListItemHolder(Activity activity) {
		super(activity);
	}

	@Override
	public View initHolderView() {
		View view = View
				.inflate(mActivity, R.layout.item_mywallet_list, null);
		
		initView(view);
		
		return view;
	}

	private void initView(View view) {
		mDes = (TextView) view.findViewById(R.id.tv_item_mywallet_list_des);
		mTime = (TextView) view.findViewById(R.id.tv_item_mywallet_list_time);
		mMoney = (TextView) view.findViewById(R.id.tv_item_mywallet_list_money);
	}

	@Override
	public void bindData(MyWalletListBean.Item t) {
		mDes.setText(t.remark);
		// ctime is treated as seconds, and appending "000" as text multiplies it by 1000 to get
		// milliseconds, e.g. "1500000000" becomes 1500000000000 before CommonUtils.df formats it;
		// a non-numeric ctime makes parseLong throw NumberFormatException.
		mTime.setText(CommonUtils.df.format(Long.parseLong(t.ctime
				+ "000")));
		// Only operate "1" counts as income, shown with a plus sign in the top-bar colour; any
		// other value, null included, is shown as an expense with a minus sign in black.
		if (TextUtils.equals(t.operate, "1")) {
			// 收入
			mMoney.setText("+" + t.num + "元");
			mMoney.setTextColor(VmaApp.applicationContext.getResources().getColor(R.color.top_bar_normal_bg));
		} else {
			mMoney.setText("-" + t.num + "元");
			mMoney.setTextColor(VmaApp.applicationContext.getResources().getColor(R.color.black));
		}
	}
}
