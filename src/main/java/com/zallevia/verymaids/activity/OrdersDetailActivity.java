/*
 * Shows the details of one order, passed in under the "data" extra, and lets the user grab it.
 * initView binds the views and uses the "status" extra to choose between grab mode and read-only
 * mode. initData then fills the views and uses getOrdertype to pick which of five detail panels is
 * visible. The grab button sends an authenticated user to OrderPayActivity with the same order and
 * any other user to AyiAuthenActivity, and closes this screen in both cases. The Handler routes
 * the same way when it receives message 1, and ThreadShow posts that message after a delay. The
 * listener set in initView reads the data field only at click time, after initData has assigned
 * it.
 */
package com.zallevia.verymaids.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.bean.order.Data;

import java.text.SimpleDateFormat;

/** 
 * 订单详情
 */
@SuppressLint("NewApi")
public class OrdersDetailActivity extends BaseActivity {
	private TextView tv_o_type, tv_o_interview, tv_o_inaddress, tv_o_custom, tv_o_area, tv_o_orgin, tv_o_eat, tv_o_sex, tv_o_childage, tv_o_empage, tv_o_edu,
			tv_o_dowork, tv_o_ishoused2, tv_o_other2, tv_o_emptype3, tv_o_shour, tv_o_sdate3, tv_o_borntime, tv_o_hours, tv_o_edu4, tv_o_emptype, tv_o_content,
			tv_o_frequence,tv_address;
	private Button back_btn,btn_check;
	/**
	 * Panels l_o_d_1 to l_o_d_5 match order types 1 to 5; ll_interview is hidden only for type 3.
	 */
	private LinearLayout l_o_d_1, l_o_d_2, l_o_d_3, l_o_d_4, l_o_d_5,ll_interview;

	/**
	 * Formats getFacetime after it is turned into milliseconds in initData, using the device's
	 * default time zone.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private Data data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders_detail);
		initView();
		initData();
	}

	private void initView() {
		l_o_d_1 = (LinearLayout) this.findViewById(R.id.l_o_d_1);
		l_o_d_2 = (LinearLayout) this.findViewById(R.id.l_o_d_2);
		l_o_d_3 = (LinearLayout) this.findViewById(R.id.l_o_d_3);
		l_o_d_4 = (LinearLayout) this.findViewById(R.id.l_o_d_4);
		l_o_d_5 = (LinearLayout) this.findViewById(R.id.l_o_d_5);
		ll_interview = (LinearLayout) this.findViewById(R.id.ll_interview);
		tv_address = (TextView) this.findViewById(R.id.tv_address);
		tv_o_type = (TextView) this.findViewById(R.id.tv_o_type);
		tv_o_interview = (TextView) this.findViewById(R.id.tv_o_interview);
		tv_o_inaddress = (TextView) this.findViewById(R.id.tv_o_inaddress);
		tv_o_custom = (TextView) this.findViewById(R.id.tv_o_custom);
		tv_o_area = (TextView) this.findViewById(R.id.tv_o_area);
		tv_o_orgin = (TextView) this.findViewById(R.id.tv_o_orgin);
		tv_o_eat = (TextView) this.findViewById(R.id.tv_o_eat);
		tv_o_sex = (TextView) this.findViewById(R.id.tv_o_sex);
		tv_o_childage = (TextView) this.findViewById(R.id.tv_o_childage);
		tv_o_empage = (TextView) this.findViewById(R.id.tv_o_empage);
		tv_o_edu = (TextView) this.findViewById(R.id.tv_o_edu);
		tv_o_dowork = (TextView) this.findViewById(R.id.tv_o_dowork);
		tv_o_ishoused2 = (TextView) this.findViewById(R.id.tv_o_ishoused2);
		tv_o_other2 = (TextView) this.findViewById(R.id.tv_o_other2);
		tv_o_emptype3 = (TextView) this.findViewById(R.id.tv_o_emptype3);
		tv_o_shour = (TextView) this.findViewById(R.id.tv_o_shour);
		tv_o_sdate3 = (TextView) this.findViewById(R.id.tv_o_sdate3);
		tv_o_borntime = (TextView) this.findViewById(R.id.tv_o_borntime);
		tv_o_hours = (TextView) this.findViewById(R.id.tv_o_hours);
		tv_o_edu4 = (TextView) this.findViewById(R.id.tv_o_edu4);
		tv_o_emptype = (TextView) this.findViewById(R.id.tv_o_emptype);
		tv_o_content = (TextView) this.findViewById(R.id.tv_o_content);
		tv_o_frequence = (TextView) this.findViewById(R.id.tv_o_frequence);
		
		btn_check = (Button) this.findViewById(R.id.btn_check);
		btn_check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Authentication is checked at click time, so a change made after the screen
				// opened is taken into account.
				if(VmaApp.getInstance().getISAuthen()){
					Intent payIntent = new Intent();
					Bundle mBundle = new Bundle();
					// Uses the key "data", which OrderPayActivity reads back with
					// getSerializableExtra.
					mBundle.putSerializable("data", data);
					payIntent.putExtras(mBundle);
					payIntent.setClass(OrdersDetailActivity.this, OrderPayActivity.class);
					OrdersDetailActivity.this.startActivity(payIntent);
					// Closing here means going back from the payment screen does not return to
					// this one.
					finish();
				}else{
					startActivity(new Intent(OrdersDetailActivity.this, AyiAuthenActivity.class));
					finish();
				}
			}
		});

		back_btn = (Button) this.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Callers must supply "status": getStringExtra returns null when it is absent, and equals
		// would then throw. An empty value means grab mode, with the button shown and back
		// labelled "不抢"; any other value hides the button and labels back "返回".
		if(getIntent().getStringExtra("status").equals("")){
			btn_check.setVisibility(View.VISIBLE);
			btn_check.setText("抢单");
			back_btn.setText("不抢");
		}else{
			btn_check.setVisibility(View.GONE);
			btn_check.setText("服务");
			back_btn.setText("返回");
		}
	}

	private void initData() {
		// Assigned after initView has set the listeners, which read this field only when clicked.
		data = (Data) this.getIntent().getSerializableExtra("data");

		tv_o_type.setText(data.getOrdertype_name());
		tv_o_custom.setText(data.getRealname());
		Log.e("data.getFacetime()",String.valueOf(data.getFacetime()));
		// Null, empty or the literal "null" shows a blank. Any other value is read as seconds and
		// "000" is appended to get milliseconds, e.g. "1500000000" becomes 1500000000000L. A value
		// that is not numeric throws NumberFormatException.
		tv_o_interview.setText((data.getFacetime() == null || "".equals(data.getFacetime()) || "null".equals(data.getFacetime())) ? "" : df.format(Long.parseLong(data.getFacetime()
				+ "000")));
		// Same blank rule as the interview time: null, "" and "null" all show nothing.
		tv_o_inaddress
				.setText((data.getInter_addr() == null || "".equals(data.getInter_addr()) || "null".equals(data.getInter_addr())) ? "" : data.getInter_addr());

		Drawable img;
		Log.e("data.getOrdertype()",data.getOrdertype()+"");
		// An ordertype outside 1 to 5 matches no case, so no icon is set and the panels keep the
		// layout's visibility.
		switch (data.getOrdertype()) {
		case 1:
			img = getResources().getDrawable(R.drawable.ic_o_d_t1);
			// setCompoundDrawables draws using the drawable's bounds, so without setBounds the
			// icon has zero size.
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			tv_o_type.setCompoundDrawables(img, null, null, null);
			l_o_d_1.setVisibility(View.VISIBLE);
			l_o_d_2.setVisibility(View.GONE);
			l_o_d_3.setVisibility(View.GONE);
			l_o_d_4.setVisibility(View.GONE);
			l_o_d_5.setVisibility(View.GONE);
			tv_address.setText("面试地点：");
			tv_o_area.setText(data.getDetail() == null ? "" : data.getDetail().getArea());
			tv_o_orgin.setText(data.getDetail() == null ? "" : data.getDetail().getOrgin());
			tv_o_eat.setText((data.getDetail() == null ? "" : data.getDetail().getEat()));
			break;
		case 2:
			img = getResources().getDrawable(R.drawable.ic_o_d_t2);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			tv_o_type.setCompoundDrawables(img, null, null, null);
			l_o_d_1.setVisibility(View.GONE);
			l_o_d_2.setVisibility(View.VISIBLE);
			l_o_d_3.setVisibility(View.GONE);
			l_o_d_4.setVisibility(View.GONE);
			l_o_d_5.setVisibility(View.GONE);
			tv_address.setText("面试地点：");
			// Sex 0 shows "男宝宝" and any other value shows "女宝宝"; a missing detail leaves the field
			// blank.
			tv_o_sex.setText((data.getDetail() == null ? "" : (data.getDetail().getSex() == 0 ? "男宝宝" : "女宝宝")));
			tv_o_childage.setText(data.getDetail() == null ? "" : data.getDetail().getChildage());
			tv_o_empage.setText(data.getDetail() == null ? "" : data.getDetail().getEmpage());
			tv_o_edu.setText(data.getDetail() == null ? "" : data.getDetail().getEdu());
			tv_o_dowork.setText(data.getDetail() == null ? "" : data.getDetail().getDowork());
			// A missing detail and ishoused 0 both show "否"; any other value shows "是".
			tv_o_ishoused2.setText((data.getDetail() == null ? "否" : (data.getDetail().getIshoused() == 0 ? "否" : "是")));
			tv_o_other2.setText(data.getDetail() == null ? "" : data.getDetail().getOthre());
			break;
		case 3:
			img = getResources().getDrawable(R.drawable.ic_o_d_t3);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			tv_o_type.setCompoundDrawables(img, null, null, null);
			l_o_d_1.setVisibility(View.GONE);
			l_o_d_2.setVisibility(View.GONE);
			l_o_d_3.setVisibility(View.VISIBLE);
			l_o_d_4.setVisibility(View.GONE);
			l_o_d_5.setVisibility(View.GONE);
			// Only type 3 labels the address as a service location, and it hides the interview
			// row.
			tv_address.setText("服务地点：");
			ll_interview.setVisibility(View.GONE);
			// A missing detail or baojie 1 gives the 35-per-hour label; any other value gives the
			// 25-per-hour label.
			tv_o_emptype3.setText(data.getDetail() == null ? "自营阿姨35/小时" : (data.getDetail().getBaojie() == 1 ? "自营阿姨35/小时" : "认证阿姨25/小时"));
			tv_o_shour.setText(data.getDetail() == null ? "" : data.getDetail().getShour());
			tv_o_sdate3.setText(data.getDetail() == null ? "" : data.getDetail().getSdate());
			break;
		case 4:
			img = getResources().getDrawable(R.drawable.ic_o_d_t4);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			tv_o_type.setCompoundDrawables(img, null, null, null);
			l_o_d_1.setVisibility(View.GONE);
			l_o_d_2.setVisibility(View.GONE);
			l_o_d_3.setVisibility(View.GONE);
			l_o_d_4.setVisibility(View.VISIBLE);
			l_o_d_5.setVisibility(View.GONE);
			tv_address.setText("面试地点：");
			tv_o_borntime.setText(data.getDetail() == null ? "" : data.getDetail().getBorntime());
			tv_o_hours.setText(data.getDetail() == null ? "" : data.getDetail().getHours());
			tv_o_edu4.setText(data.getDetail() == null ? "" : data.getDetail().getEdu());
			break;
		case 5:
			img = getResources().getDrawable(R.drawable.ic_o_d_t5);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			tv_o_type.setCompoundDrawables(img, null, null, null);
			l_o_d_1.setVisibility(View.GONE);
			l_o_d_2.setVisibility(View.GONE);
			l_o_d_3.setVisibility(View.GONE);
			l_o_d_4.setVisibility(View.GONE);
			l_o_d_5.setVisibility(View.VISIBLE);
			tv_address.setText("面试地点：");
			// Same pattern as type 3: a missing detail or baojie other than 1 gives "普通钟点工", and 1
			// gives "金牌钟点工".
			tv_o_emptype.setText(data.getDetail() == null ? "普通钟点工" : (data.getDetail().getBaojie() == 1 ? "金牌钟点工" : "普通钟点工"));
			tv_o_content.setText(data.getDetail() == null ? "" : data.getDetail().getContent());
			// Digits 1 to 6 become Chinese weekday numerals and 7 becomes "日", e.g. "1,3,7" is
			// shown as "每周一,三,日"; other characters pass through unchanged.
			tv_o_frequence.setText(data.getDetail() == null ? "" : "每周"
					+ data.getDetail().getFrequence().replace("1", "一").replace("2", "二").replace("3", "三").replace("4", "四").replace("5", "五")
							.replace("6", "六").replace("7", "日"));
			break;
		}
	}

	/**
	 * Built when the activity is constructed, so it uses that thread's looper, the main one. For
	 * what == 1 it repeats the grab button's routing: authenticated users go to payment, others to
	 * authentication, and this screen closes.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				if(VmaApp.getInstance().getISAuthen()){
					Intent payIntent = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("data", data);
					payIntent.putExtras(mBundle);
					payIntent.setClass(OrdersDetailActivity.this, OrderPayActivity.class);
					OrdersDetailActivity.this.startActivity(payIntent);
					finish();
				}else{
					startActivity(new Intent(OrdersDetailActivity.this, AyiAuthenActivity.class));
					finish();
				}
			}
		}
	};

	/**
	 * Waits 1900 ms, then posts message 1 so that the Handler routes on the main thread. If the
	 * sleep is interrupted, it prints the error and sends no message.
	 */
	class ThreadShow implements Runnable {
		@Override
		public void run() {
			try {
				Thread.sleep(1900);
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("thread error...");
			}
		}
	}

}
