/*
 * Shows one order, passed in the intent extra "data", as a read-only detail list and lets the user
 * move on to payment. onCreate reads the Data object first, then sets the title and the action
 * button, and builds a ListView whose header shows the order-type name and icon. The list's single
 * row is inflated by DetailAdapter, which calls initChildView to look up every detail row and fill
 * its text from mData, then switchView to show the rows that belong to mOrdertype. The mOdi fields
 * and mIcon are written by these setup steps and read afterwards, so that order has to be kept.
 */
package com.zallevia.verymaids.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.bean.order.Data;
import com.zallevia.verymaids.utils.CommonUtils;
import com.zallevia.verymaids.widget.OrdersDetialItem;

public class OrdersDetailActivity3 extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Order deserialized from the launching intent; every view step reads it, and the same object
	 * is forwarded to PayOrderActivity.
	 */
	private Data mData;

	private OrdersDetialItem mOdi_1_from;
	private OrdersDetialItem mOdi_2_master;
	private OrdersDetialItem mOdi_3_service_type;
	private OrdersDetialItem mOdi_4_service_content;
	private OrdersDetialItem mOdi_5_home_space;
	private OrdersDetialItem mOdi_6_babysex;
	private OrdersDetialItem mOdi_7_baby_age;
	private OrdersDetialItem mOdi_8_money_space;
	private OrdersDetialItem mOdi_9_brith_time;
	private OrdersDetialItem mOdi_11_rate;
	private OrdersDetialItem mOdi_12_service_hour;
	private OrdersDetialItem mOdi_13_month;
	private OrdersDetialItem mOdi_21_service_time;
	private OrdersDetialItem mOdi_22_service_timeblock;
	private OrdersDetialItem mOdi_23_facetime;
	private OrdersDetialItem mOdi_24_service_address;
	private OrdersDetialItem mOdi_26_service_time_howlong;
	private OrdersDetialItem mOdi_31_num;
	private OrdersDetialItem mOdi_32_ayi_age;
	private OrdersDetialItem mOdi_33_ayi_adu;
	private OrdersDetialItem mOdi_34_sleep;
	private OrdersDetialItem mOdi_35_housework;
	private OrdersDetialItem mOdi_36_ayi_home_from;
	private OrdersDetialItem mOdi_37_cook;
	private OrdersDetialItem mOdi_40_others;
	
	private ListView mContainer;
	private DetailAdapter mAdapter;
	/**
	 * Copy of mData.ordertype that picks the icon and the visible rows in switchView.
	 */
	private int mOrdertype;
	private Button mBtn;
	private ImageView mIcon;

	
	/**
	 * Container whose background switchButton swaps between the enabled and disabled drawables.
	 */
	private View mBg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordersdetail3);
		// initData must run before initView, since initView reads mData.getstatus and the header
		// reads mData.ordertype_name.
		initData();
		initView();
		
	}


	private void initView() {
		initTitle();
		// mBg has to be found before switchButton runs, because switchButton sets its background.
		mBg = findViewById(R.id.ll_orders_detail_bg);
		mContainer = (ListView) findViewById(R.id.ll_orders_detial_container);
		mBtn = (Button) findViewById(R.id.btn_orders_detial);
		mBtn.setOnClickListener(this);
		// A status of 1 enables the button and 0 disables it; any other value leaves the button in
		// its default state.
		switchButton(mData.getstatus);
		// The header is added before setAdapter, which older ListView versions require. It also
		// assigns mIcon, which switchView later reads when the adapter builds its row.
		addHeaderView();
		mAdapter = new DetailAdapter();
		mContainer.setAdapter(mAdapter);
	}


	private void addHeaderView() {
		View headerView = View.inflate(this, R.layout.content_ordersdetail_header, null);
		mIcon = (ImageView) headerView.findViewById(R.id.iv_content_detial_icon);
		TextView tv = (TextView) headerView.findViewById(R.id.tv_content_detial_typename);
		tv.setText(mData.ordertype_name);
		mContainer.addHeaderView(headerView);
	}


	private void initData() {
		// The extra key "data" must match the key the caller used; PayOrderActivity is launched
		// below with the same key.
		mData = (Data) getIntent().getSerializableExtra("data");
		mOrdertype = mData.ordertype;
	}


	private void initTitle() {
		TextView tv = (TextView) findViewById(R.id.title_start_text);
		tv.setText("抢活");
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_orders_detial:
			// Hands the same Data object to the payment screen under the same "data" key and
			// closes this screen, so pressing back from payment does not return here.
			Intent intent = new Intent(OrdersDetailActivity3.this,
					PayOrderActivity.class);
			intent.putExtra("data", mData);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Chooses the header icon and makes visible the rows that apply to mOrdertype. For example,
	 * type 3 shows source, employer, price, hours, number of workers, service date, time slot and
	 * address. Rows not named in a case keep the visibility given by the inflated item layout, and
	 * a type outside 1 to 5 changes nothing. It must run after initChildView, since it uses the
	 * fields that call assigns.
	 */
	private void switchView() {
		switch (mOrdertype) {
		case 1://家政
			mIcon.setBackgroundResource(R.drawable.ic_orders_detila_home);
			mOdi_1_from.setVisibility(View.VISIBLE);//下单来源
			mOdi_2_master.setVisibility(View.VISIBLE);//雇主
			mOdi_5_home_space.setVisibility(View.VISIBLE);//房屋面积
			mOdi_8_money_space.setVisibility(View.VISIBLE);//雇主预算
			mOdi_34_sleep.setVisibility(View.VISIBLE);//保姆是否住家
			mOdi_35_housework.setVisibility(View.VISIBLE);//是否帮做家务
			mOdi_36_ayi_home_from.setVisibility(View.VISIBLE);//保姆籍贯
			mOdi_37_cook.setVisibility(View.VISIBLE);//烧饭喜好
			mOdi_23_facetime.setVisibility(View.VISIBLE);//面试时间
			mOdi_24_service_address.setVisibility(View.VISIBLE);//服务地址,
			mOdi_40_others.setVisibility(View.VISIBLE);//其他需求,
			break;
		case 2://育婴
			mIcon.setBackgroundResource(R.drawable.ic_orders_detila_baby);
			mOdi_1_from.setVisibility(View.VISIBLE);//下单来源
			mOdi_2_master.setVisibility(View.VISIBLE);//雇主
			mOdi_6_babysex.setVisibility(View.VISIBLE);//宝宝性别
			mOdi_7_baby_age.setVisibility(View.VISIBLE);//宝宝年龄
			mOdi_8_money_space.setVisibility(View.VISIBLE);//雇主预算
			mOdi_32_ayi_age.setVisibility(View.VISIBLE);//保姆年龄
			mOdi_33_ayi_adu.setVisibility(View.VISIBLE);//保姆教育程度
			mOdi_34_sleep.setVisibility(View.VISIBLE);//保姆是否住家
			mOdi_35_housework.setVisibility(View.VISIBLE);//是否帮做家务
			mOdi_23_facetime.setVisibility(View.VISIBLE);//面试时间
			mOdi_24_service_address.setVisibility(View.VISIBLE);//服务地址,
			mOdi_40_others.setVisibility(View.VISIBLE);//其他需求,
			break;
		case 3://钟点工
			mIcon.setBackgroundResource(R.drawable.ic_orders_detila_hour);
			mOdi_1_from.setVisibility(View.VISIBLE);//下单来源
			mOdi_2_master.setVisibility(View.VISIBLE);//雇主
			mOdi_3_service_type.setVisibility(View.VISIBLE);//服务价格
			mOdi_12_service_hour.setVisibility(View.VISIBLE);//服务小时数
			mOdi_31_num.setVisibility(View.VISIBLE);//需要阿姨数
			mOdi_21_service_time.setVisibility(View.VISIBLE);//服务时间
			mOdi_22_service_timeblock.setVisibility(View.VISIBLE);//服务时间段
			mOdi_24_service_address.setVisibility(View.VISIBLE);//服务地址,
			break;
		case 4://包月保姆
			mIcon.setBackgroundResource(R.drawable.ic_orders_detila_month);
			mOdi_1_from.setVisibility(View.VISIBLE);//下单来源
			mOdi_2_master.setVisibility(View.VISIBLE);//雇主
			mOdi_8_money_space.setVisibility(View.VISIBLE);//雇主预算
			mOdi_9_brith_time.setVisibility(View.VISIBLE);//预产时间
			mOdi_33_ayi_adu.setVisibility(View.VISIBLE);//保姆教育程度
			mOdi_34_sleep.setVisibility(View.VISIBLE);//保姆是否住家
			mOdi_23_facetime.setVisibility(View.VISIBLE);//面试时间
			mOdi_24_service_address.setVisibility(View.VISIBLE);//服务地址,
			mOdi_26_service_time_howlong.setVisibility(View.VISIBLE);//服务时长
			mOdi_40_others.setVisibility(View.VISIBLE);//其他需求,
			break;
		case 5://15元
			mIcon.setBackgroundResource(R.drawable.ic_orders_detila_15);
			mOdi_1_from.setVisibility(View.VISIBLE);//下单来源
			mOdi_2_master.setVisibility(View.VISIBLE);//雇主
			mOdi_3_service_type.setVisibility(View.VISIBLE);//服务价格
			mOdi_4_service_content.setVisibility(View.VISIBLE);//服务内容
			mOdi_5_home_space.setVisibility(View.VISIBLE);//房屋面积
			mOdi_11_rate.setVisibility(View.VISIBLE);//包月频率
			mOdi_12_service_hour.setVisibility(View.VISIBLE);//服务小时数
			mOdi_13_month.setVisibility(View.VISIBLE);//包月数
			mOdi_21_service_time.setVisibility(View.VISIBLE);//服务时间
			mOdi_22_service_timeblock.setVisibility(View.VISIBLE);//服务时间段
			mOdi_24_service_address.setVisibility(View.VISIBLE);//服务地址,
			mOdi_40_others.setVisibility(View.VISIBLE);//其他需求,
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Only statuses 0 and 1 are handled, and each changes the button's enabled flag and mBg's
	 * drawable together so the background matches whether the button can be pressed.
	 */
	private void switchButton(int getstatus) {
		switch (getstatus) {
		case 1:
			mBtn.setEnabled(true);
			mBg.setBackgroundResource(R.drawable.bg_orders_detial_enable);
			break;
		case 0:
			mBtn.setEnabled(false);
			mBg.setBackgroundResource(R.drawable.bg_orders_detial_unenable);
			break;

		default:
			break;
		}
	}



	/**
	 * Binds every detail row field to the freshly inflated item view and fills its text from mData
	 * and mData.detail. Most rows are written only when their source string is non-empty, so an
	 * empty value leaves the row's text as the layout provides it. Every row gets its text here,
	 * whether or not switchView later shows it.
	 */
	private void initChildView(View view) {
		
		mOdi_1_from = (OrdersDetialItem) view.findViewById(R.id.odi_1_from);
		mOdi_2_master = (OrdersDetialItem) view.findViewById(R.id.odi_2_master);
		mOdi_3_service_type = (OrdersDetialItem) view.findViewById(R.id.odi_3_service_type);
		mOdi_4_service_content = (OrdersDetialItem) view.findViewById(R.id.odi_4_service_content);
		mOdi_5_home_space = (OrdersDetialItem) view.findViewById(R.id.odi_5_home_space);
		mOdi_6_babysex = (OrdersDetialItem) view.findViewById(R.id.odi_6_babysex);
		mOdi_7_baby_age = (OrdersDetialItem) view.findViewById(R.id.odi_7_baby_age);
		mOdi_8_money_space = (OrdersDetialItem) view.findViewById(R.id.odi_8_money_space);
		mOdi_9_brith_time = (OrdersDetialItem) view.findViewById(R.id.odi_9_brith_time);
		mOdi_11_rate = (OrdersDetialItem) view.findViewById(R.id.odi_11_rate);
		mOdi_12_service_hour = (OrdersDetialItem) view.findViewById(R.id.odi_12_service_hour);
		mOdi_13_month = (OrdersDetialItem) view.findViewById(R.id.odi_13_month);
		mOdi_21_service_time = (OrdersDetialItem) view.findViewById(R.id.odi_21_service_time);
		mOdi_22_service_timeblock = (OrdersDetialItem) view.findViewById(R.id.odi_22_service_timeblock);
		mOdi_23_facetime = (OrdersDetialItem) view.findViewById(R.id.odi_23_facetime);
		mOdi_24_service_address = (OrdersDetialItem) view.findViewById(R.id.odi_24_service_address);
		mOdi_26_service_time_howlong = (OrdersDetialItem) view.findViewById(R.id.odi_26_service_time_howlong);
		mOdi_31_num = (OrdersDetialItem) view.findViewById(R.id.odi_31_num);
		mOdi_32_ayi_age = (OrdersDetialItem) view.findViewById(R.id.odi_32_ayi_age);
		mOdi_33_ayi_adu = (OrdersDetialItem) view.findViewById(R.id.odi_33_ayi_adu);
		mOdi_34_sleep = (OrdersDetialItem) view.findViewById(R.id.odi_34_sleep);
		mOdi_35_housework = (OrdersDetialItem) view.findViewById(R.id.odi_35_housework);
		mOdi_36_ayi_home_from = (OrdersDetialItem) view.findViewById(R.id.odi_36_ayi_home_from);
		mOdi_37_cook = (OrdersDetialItem) view.findViewById(R.id.odi_37_cook);
		mOdi_40_others = (OrdersDetialItem) view.findViewById(R.id.odi_40_others);
		
		
		// TextUtils.isEmpty treats null and "" alike, so either one skips the row.
		if(!TextUtils.isEmpty(mData.orderfrom)){
			mOdi_1_from.mTv.setText("下单来源：" + mData.orderfrom);
		}
		if(!TextUtils.isEmpty(mData.realname)){
			mOdi_2_master.mTv.setText("雇主：" + mData.realname);
		}
		if(!TextUtils.isEmpty(mData.detail.emptype)){
			mOdi_3_service_type.mTv.setText("服务价格：" + mData.detail.emptype);
		}
		if(!TextUtils.isEmpty(mData.detail.content)){
			mOdi_4_service_content.mTv.setText("服务内容：" + mData.detail.content);
		}
		if(!TextUtils.isEmpty(mData.detail.area)){
			mOdi_5_home_space.mTv.setText("房屋面积：" + mData.detail.area);
		}
		
		String babySex;
		// Any sex value other than 0 falls into the else label, so this row, unlike most, is
		// always written.
		if(mData.detail.sex == 0){
			babySex = "男";
		}else{
			babySex = "女";
		}
		mOdi_6_babysex.mTv.setText("宝宝性别：" + babySex + "宝宝");
		if(!TextUtils.isEmpty(mData.detail.childage)){
			mOdi_7_baby_age.mTv.setText("宝宝年龄：" + mData.detail.childage);
		}
		if(!TextUtils.isEmpty(mData.detail.price_range)){
			mOdi_8_money_space.mTv.setText("出价范围：" + mData.detail.price_range);
		}
		if(!TextUtils.isEmpty(mData.detail.borntime)){
			mOdi_9_brith_time.mTv.setText("预产时间：" + mData.detail.borntime);
		}
		if(!TextUtils.isEmpty(mData.detail.frequence)){
			mOdi_11_rate.mTv.setText("包月频率：" + mData.detail.frequence);
		}
		// shour takes precedence, and hours is used only when shour is empty. For example, shour
		// "" and hours "4" give "4" followed by the hour unit.
		if(!TextUtils.isEmpty(mData.detail.shour)){
			mOdi_12_service_hour.mTv.setText("服务小时数：" + mData.detail.shour + "小时");
		}else if(!TextUtils.isEmpty(mData.detail.hours)){
			mOdi_12_service_hour.mTv.setText("服务小时数：" + mData.detail.hours + "小时");
		}
		
		
	
		if(!TextUtils.isEmpty(mData.detail.months)){
			mOdi_13_month.mTv.setText("包月数: " + mData.detail.months + "个月");
		}
		
		if(!TextUtils.isEmpty(mData.detail.sdate)){
			mOdi_21_service_time.mTv.setText("服务时间：" + mData.detail.sdate);
		}
		if(!TextUtils.isEmpty(mData.detail.starttime)){
			mOdi_22_service_timeblock.mTv.setText("服务时间段：" + mData.detail.starttime);
		}
		
		// facetime is treated as seconds in a decimal string, and appending "000" turns it into
		// milliseconds before parsing. For example, "1500000000" becomes 1500000000000, which is
		// then formatted with CommonUtils.dfymd.
		if(!TextUtils.isEmpty(mData.facetime)){
			mOdi_23_facetime.mTv.setText("面试时间：" + CommonUtils.dfymd.format(Long.parseLong((mData.facetime) + "000")));
		}
		if(!TextUtils.isEmpty(mData.address_name)){
			mOdi_24_service_address.mTv.setText("服务地址：" + mData.address_name);
		}
		// The same hours value also fills the duration row, so one field can appear in two rows.
		if(!TextUtils.isEmpty(mData.detail.hours)){
			mOdi_26_service_time_howlong.mTv.setText("服务时长："+mData.detail.hours);
		}
		
		if(!TextUtils.isEmpty(mData.detail.needemp)){
			mOdi_31_num.mTv.setText("需要阿姨数："+mData.detail.needemp+"个");
		}
		if(!TextUtils.isEmpty(mData.detail.empage)){
			mOdi_32_ayi_age.mTv.setText("育婴师年龄："+mData.detail.empage);
		}
		if(!TextUtils.isEmpty(mData.detail.edu)){
			mOdi_33_ayi_adu.mTv.setText("育婴师教育背景："+mData.detail.edu);
		}
		
		String housed;
		// Like the sex row, ishoused maps 0 to the first label and every other value to the
		// second, and this row is always written.
		if(mData.detail.ishoused == 0){
			housed = "不住家";
		}else{
			housed = "住家";
		}
		mOdi_34_sleep.mTv.setText("是否住家：" + housed);
		// Emptiness is tested on the raw dowork field, while the shown text comes from
		// getDowork().
		if(!TextUtils.isEmpty(mData.detail.dowork)){
			mOdi_35_housework.mTv.setText("是否辅助做家务："+mData.detail.getDowork());
		}
		if(!TextUtils.isEmpty(mData.detail.orgin)){
			mOdi_36_ayi_home_from.mTv.setText("保姆籍贯："+mData.detail.orgin);
		}
		if(!TextUtils.isEmpty(mData.detail.eat)){
			mOdi_37_cook.mTv.setText("烧饭喜好："+mData.detail.eat);
		}
		if(!TextUtils.isEmpty(mData.detail.othre)){
			mOdi_40_others.mTv.setText("其他需求："+mData.detail.othre);
		}
	}
	
	
	
	/**
	 * Adapter that always reports one row holding all order details; getItem and getItemId return
	 * placeholders that nothing in this class reads.
	 */
	public class DetailAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call without using convertView, and initChildView
			// reassigns the mOdi fields to it, so they always point at the most recently built
			// row. initChildView must come before switchView here.
			View view = View.inflate(OrdersDetailActivity3.this, R.layout.content_orders_detail_item, null);
			initChildView(view);
			switchView();
			return view;
		}
		
	}


}
