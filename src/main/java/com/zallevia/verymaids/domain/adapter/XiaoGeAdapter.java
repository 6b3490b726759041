/*
 * Shows messages from the shared static list CommonUtils.list, where each entry is a map read by
 * key: "mhead" for the header text, "messagecontent" for the body and "messagectime" for the time.
 * Row count and contents come straight from that list, so the adapter must be refreshed after the
 * list changes. getItem returns the position, not the entry.
 */
package com.zallevia.verymaids.domain.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.utils.CommonUtils;

public class XiaoGeAdapter extends BaseAdapter {

	private Context context;

	public XiaoGeAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
//		数组集合元素个数
        return CommonUtils.list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 锁定所有子标签
		if (convertView == null) {

			convertView = View.inflate(context, R.layout.item_youhuoxiaoge,
					null);

		}
		TextView tv_ctime = (TextView) convertView.findViewById(R.id.tv_ctime);
		TextView tv_mhead = (TextView) convertView.findViewById(R.id.tv_mhead);

//		将获取的数据插入对应的控件
		tv_mhead.setText((String) CommonUtils.list.get(position).get("mhead"));
        String content = (String) CommonUtils.list.get(position).get("messagecontent");
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        // The name is the content before the first full-width comma, so content with no such comma
        // is shown whole. For example, "A，B" gives "A".
        tv_name.setText(content.split("，")[0]);
		tv_ctime.setText((String) CommonUtils.list.get(position).get(
				"messagectime"));
		TextView tv_content = (TextView) convertView
				.findViewById(R.id.tv_content);
		tv_content.setText((String) CommonUtils.list.get(position).get(
				"messagecontent"));
		return convertView;
	}

}
