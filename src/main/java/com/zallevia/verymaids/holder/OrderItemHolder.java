/*
 * Fills one row of an order list from a Data bean. initHolderView inflates the row and keeps its
 * views in fields, which bindData relies on. bindData first styles the row by order status through
 * switchPress, then writes the price, type name, address and time, and calls switchType last.
 * switchType sets the type icon, and for types 3 and 5 it replaces the time and address texts
 * written just before it. For statuses 0 to 10, switchPress sets the button's enabled state and
 * label and the status icon's visibility itself, so one bind fully overrides the previous status
 * look.
 */
package com.zallevia.verymaids.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.bean.order.Data;
import com.zallevia.verymaids.utils.CommonUtils;

public class OrderItemHolder extends BaseHolder<Data> {

    /**
     * Small order-type icon, chosen by switchType from ordertype.
     */
    private ImageView mIcon;
    private TextView mType;
    private TextView mTime;
    private TextView mAddress;
    private TextView mMoney;
    /**
     * Grab button; its enabled state and label come only from switchPress.
     */
    private TextView mOrders;

    /**
     * 状态图标
     */
    private ImageView mPress;
    /**
     * Row container; its background is the gray variant only for status 5 and the normal one for
     * the other statuses from 0 to 10.
     */
    private LinearLayout mLl;

    public OrderItemHolder(Activity activity) {
        super(activity);
    }

    @Override
    public View initHolderView() {
        View view = View.inflate(mActivity, R.layout.item_orders_list_blue, null);
        mLl = (LinearLayout) view.findViewById(R.id.ll_order);
        mIcon = (ImageView) view.findViewById(R.id.iv_item_orders_icon);
        mPress = (ImageView) view.findViewById(R.id.ic_item_orders_press);
        mType = (TextView) view.findViewById(R.id.tv_item_orders_type);
        mTime = (TextView) view.findViewById(R.id.tv_item_orders_time);
        mAddress = (TextView) view.findViewById(R.id.tv_item_orders_address);
        mMoney = (TextView) view.findViewById(R.id.tv_item_orders_money);
        mOrders = (TextView) view.findViewById(R.id.tv_item_orders);
        return view;
    }

    @Override
    public void bindData(Data t) {

        // 按抢单状态切换
        switchPress(t.getstatus);

        // t.detail must be non-null, since both price fields here and the type 3 and 5 texts in
        // switchType read it without a check.
        String price_range = t.detail.price_range;
        String emptype = t.detail.emptype;
        if (!TextUtils.isEmpty(price_range)) {
            mMoney.setText("出价范围：" + price_range);
        } else {
            mMoney.setText("出价范围：" + emptype);
        }

        String ordertype_name = t.ordertype_name;
        // Here and in the two checks below, an empty or null value skips setText, so the view
        // keeps whatever text it already had.
        if (!TextUtils.isEmpty(ordertype_name)) {
            mType.setText(ordertype_name);
        }
        if (!TextUtils.isEmpty(t.inter_addr)) {
            mAddress.setText("地址 :" + t.inter_addr);
        }
        if (!TextUtils.isEmpty(t.getFacetime())) {
            // facetime is read as seconds: appending "000" multiplies it by 1000 as text, e.g.
            // "1500000000" becomes 1500000000000 ms before CommonUtils.df formats it, and a
            // non-numeric value makes parseLong throw NumberFormatException.
            mTime.setText("时间 ：" + CommonUtils.df.format(Long
                    .parseLong(t.getFacetime() + "000")));
        }
        // switchType must run after the texts above, because for types 3 and 5 it overwrites the
        // time and address just set.
        int ordertype = t.ordertype;
        switchType(ordertype,t);

    }

    /**
     * Picks the small icon by ordertype. Types 3 and 5 also show detail's start date and start
     * time plus address_name in place of facetime and inter_addr. Values outside 1 to 5 change
     * nothing.
     */
    private void switchType(int ordertype,Data t) {
        switch (ordertype) {
            case 1:
                mIcon.setBackgroundResource(R.drawable.ic_orders_small_home);
                break;
            case 2:
                mIcon.setBackgroundResource(R.drawable.ic_orders_small_baby);
                break;
            case 3:
                mIcon.setBackgroundResource(R.drawable.ic_orders_small_hour);
                mTime.setText("上户时间 ："+ t.detail.sdate+" "+t.detail.starttime);
                mAddress.setText("上户地点 :"+t.address_name);
                break;
            case 4:
                mIcon.setBackgroundResource(R.drawable.ic_orders_small_month);
                break;
            case 5:
                mIcon.setBackgroundResource(R.drawable.ic_orders_small_15);
                mTime.setText("上户时间 ："+ t.detail.sdate+"  "+t.detail.starttime);
                mAddress.setText("上户地点 :"+t.address_name);
                break;

            default:
                break;
        }
    }

    /**
     * 按抢单状态切换按钮、状态图标和背景
     * 
     * @param status
     */
    private void switchPress(int status) {
        // Status 1 is the only case that enables the button and hides mPress. Status 0 shows the
        // disabled label 已抢 with the miss icon, and 2 to 10 keep the label 抢 disabled, each with
        // its own status icon. Any other value leaves all four views unchanged.
        switch (status) {
            case 0:
                mOrders.setEnabled(false);
                mOrders.setText("已抢");
                mPress.setVisibility(View.VISIBLE);
                mLl.setBackgroundResource(R.drawable.bg_my_introduce);
                mPress.setBackgroundResource(R.drawable.ic_item_icon_miss);
                break;
            case 1:
                mOrders.setEnabled(true);
                mOrders.setText("抢");
                mLl.setBackgroundResource(R.drawable.bg_my_introduce);
                mPress.setVisibility(View.GONE);// 隐藏错过
                break;
            case 2:
                mOrders.setEnabled(false);
                mOrders.setText("抢");
                mPress.setVisibility(View.VISIBLE);
                mLl.setBackgroundResource(R.drawable.bg_my_introduce);
                mPress.setBackgroundResource(R.drawable.ic_orders_status_2);
                break;
            case 3:
                mOrders.setText("抢");
                mOrders.setEnabled(false);
                mPress.setVisibility(View.VISIBLE);
                mLl.setBackgroundResource(R.drawable.bg_my_introduce);
                mPress.setBackgroundResource(R.drawable.ic_orders_status_3);
                break;
            case 4:
                mOrders.setText("抢");
                mOrders.setEnabled(false);
                mPress.setVisibility(View.VISIBLE);
                mLl.setBackgroundResource(R.drawable.bg_my_introduce);
                mPress.setBackgroundResource(R.drawable.ic_orders_status_4);
                break;
            case 5:
                mOrders.setText("抢");
                mOrders.setEnabled(false);
                mPress.setVisibility(View.VISIBLE);
                mPress.setBackgroundResource(R.drawable.ic_orders_status_5);
                // Status 5 is the only one that also grays the row background.
                mLl.setBackgroundResource(R.drawable.bg_my_introduce_gray);
                break;
            case 6:
                mOrders.setText("抢");
                mOrders.setEnabled(false);
                mPress.setVisibility(View.VISIBLE);
                mLl.setBackgroundResource(R.drawable.bg_my_introduce);
                mPress.setBackgroundResource(R.drawable.ic_orders_status_6);
                break;
            case 7:
                mOrders.setText("抢");
                mOrders.setEnabled(false);
                mPress.setVisibility(View.VISIBLE);
                mPress.setBackgroundResource(R.drawable.ic_orders_status_7);
                mLl.setBackgroundResource(R.drawable.bg_my_introduce);
                break;
            case 8:
                mOrders.setText("抢");
                mOrders.setEnabled(false);
                mPress.setVisibility(View.VISIBLE);
                mPress.setBackgroundResource(R.drawable.ic_orders_status_8);
                mLl.setBackgroundResource(R.drawable.bg_my_introduce);
                break;
            case 9:
                mOrders.setText("抢");
                mOrders.setEnabled(false);
                mPress.setVisibility(View.VISIBLE);
                mPress.setBackgroundResource(R.drawable.ic_orders_status_9);
                mLl.setBackgroundResource(R.drawable.bg_my_introduce);
                break;
            case 10:
                mOrders.setText("抢");
                mOrders.setEnabled(false);
                mPress.setVisibility(View.VISIBLE);
                mPress.setBackgroundResource(R.drawable.ic_orders_status_10);
                mLl.setBackgroundResource(R.drawable.bg_my_introduce);
                break;
            default:
                break;
        }
    }
}
