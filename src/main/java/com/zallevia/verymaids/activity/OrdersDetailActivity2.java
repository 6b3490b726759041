/*
 * Shows the details of one order passed in through the launching intent and lets the user take it.
 * onCreate binds every view and wires the buttons first, then fills the views from the intent's
 * Serializable "data" extra. The order type (1 to 5) picks one of five detail sections to show,
 * plus the type icon, the address label and whether the price and interview rows appear. Tapping
 * the grab button, or a what=1 message reaching the handler, opens the payment screen with the
 * same order if the app reports the user as authenticated, and opens the authentication screen
 * otherwise; either way this screen closes.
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
public class OrdersDetailActivity2 extends BaseActivity {
	// 订单详情信息
	private LinearLayout ll_detail_info,l_o_d_1,l_o_d_2,l_o_d_3,l_o_d_4,l_o_d_5;
	private LinearLayout ll_price,ll_interview;
	/**
	 * Divider views shown or hidden together with the price and interview rows, so no stray line
	 * remains when a row is gone.
	 */
	private View v_price,v_interview;
	// 服务地点
	private TextView tv_address;
	@SuppressWarnings("unused")
	private TextView tv_o_area,tv_o_orgin,tv_o_eat,tv_o_ishoused,tv_o_lookchild,tv_o_other;
	private TextView tv_o_no,tv_o_price,tv_o_type,tv_o_interview,tv_o_inaddress,tv_o_custom;//订单号，价格，类型，面试时间，面试地点，客户
	private TextView tv_o_sex,tv_o_childage,tv_o_empage,tv_o_edu,tv_o_dowork,tv_o_ishoused2,tv_o_other2;
	private TextView tv_o_emptype3,tv_o_shour,tv_o_sdate3,tv_o_starttime3,tv_o_needemp,tv_o_baojie;
	private TextView tv_o_borntime,tv_o_hours,tv_o_edu4,tv_o_ishoused4,tv_o_other4;
	private TextView tv_o_emptype,tv_o_content,tv_o_area5,tv_o_frequence,tv_o_hours5,tv_o_months,tv_o_sdate,tv_o_starttime,tv_o_other5;
	// 抢单
	private Button btn_check;
	private Button back_btn;
	
	/**
	 * Order being shown; it is assigned in initData and read later by the grab button listener and
	 * the handler, which pass it on to the payment screen.
	 */
	private Data data;
	
	/**
	 * Shared formatter for the interview time; it uses the device's default time zone and locale,
	 * and is only touched on the main thread.
	 */
	private SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders_detail2);
		// initView must run before initData because initData writes into the views it looks up;
		// the click listener reads data only when tapped, so assigning data afterwards is fine.
		initView();
		initData();
	}

	private void initView() {
		ll_detail_info = (LinearLayout) this.findViewById(R.id.ll_detail_info);
		l_o_d_1=(LinearLayout) this.findViewById(R.id.l_o_d_1);
		l_o_d_2=(LinearLayout) this.findViewById(R.id.l_o_d_2);
		l_o_d_3=(LinearLayout) this.findViewById(R.id.l_o_d_3);
		l_o_d_4=(LinearLayout) this.findViewById(R.id.l_o_d_4);
		l_o_d_5=(LinearLayout) this.findViewById(R.id.l_o_d_5);
		ll_price = (LinearLayout) this.findViewById(R.id.ll_price);
		ll_interview = (LinearLayout) this.findViewById(R.id.ll_interview);
		v_price=findViewById(R.id.v_price);
		v_interview=findViewById(R.id.v_interview);
		tv_address=(TextView)findViewById(R.id.tv_address);
		tv_o_no=(TextView)findViewById(R.id.tv_o_no);
		tv_o_price=(TextView)findViewById(R.id.tv_o_price);
		tv_o_type=(TextView)findViewById(R.id.tv_o_type);
		tv_o_interview=(TextView)findViewById(R.id.tv_o_interview);
		tv_o_inaddress=(TextView)findViewById(R.id.tv_o_inaddress);
		tv_o_custom=(TextView)findViewById(R.id.tv_o_custom);
		tv_o_area=(TextView)findViewById(R.id.tv_o_area);
		tv_o_orgin=(TextView)findViewById(R.id.tv_o_orgin);
		tv_o_eat=(TextView)findViewById(R.id.tv_o_eat);
		tv_o_sex=(TextView)findViewById(R.id.tv_o_sex);
		tv_o_childage=(TextView)findViewById(R.id.tv_o_childage);
		tv_o_empage=(TextView)findViewById(R.id.tv_o_empage);
		tv_o_edu=(TextView)findViewById(R.id.tv_o_edu);
		tv_o_dowork=(TextView)findViewById(R.id.tv_o_dowork);
		tv_o_ishoused2=(TextView)findViewById(R.id.tv_o_ishoused2);
		tv_o_other2=(TextView)findViewById(R.id.tv_o_other2);
		tv_o_emptype3=(TextView)findViewById(R.id.tv_o_emptype3);
		tv_o_shour=(TextView)findViewById(R.id.tv_o_shour);
		tv_o_sdate3=(TextView)findViewById(R.id.tv_o_sdate3);
		tv_o_borntime=(TextView)findViewById(R.id.tv_o_borntime);
		tv_o_hours=(TextView)findViewById(R.id.tv_o_hours);
		tv_o_edu4=(TextView)findViewById(R.id.tv_o_edu4);
		tv_o_emptype=(TextView)findViewById(R.id.tv_o_emptype);
		tv_o_content=(TextView)findViewById(R.id.tv_o_content);
		tv_o_frequence=(TextView)findViewById(R.id.tv_o_frequence);
		tv_o_ishoused=(TextView)findViewById(R.id.tv_o_ishoused);
		tv_o_lookchild=(TextView)findViewById(R.id.tv_o_lookchild);
		tv_o_other=(TextView)findViewById(R.id.tv_o_other);
		tv_o_starttime3=(TextView)findViewById(R.id.tv_o_starttime3);
		tv_o_needemp=(TextView)findViewById(R.id.tv_o_needemp);
		tv_o_baojie=(TextView)findViewById(R.id.tv_o_baojie);
		tv_o_ishoused4=(TextView)findViewById(R.id.tv_o_ishoused4);
		tv_o_other4=(TextView)findViewById(R.id.tv_o_other4);
		tv_o_area5=(TextView)findViewById(R.id.tv_o_area5);
		tv_o_hours5=(TextView)findViewById(R.id.tv_o_hours5);
		tv_o_months=(TextView)findViewById(R.id.tv_o_months);
		tv_o_sdate=(TextView)findViewById(R.id.tv_o_sdate);
		tv_o_starttime=(TextView)findViewById(R.id.tv_o_starttime);
		tv_o_other5=(TextView)findViewById(R.id.tv_o_other5);
		
		btn_check = (Button) findViewById(R.id.btn_check);
		
		// Both branches call finish(), so pressing back on the next screen does not return here.
		btn_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (VmaApp.getInstance().getISAuthen()) {
					Intent payIntent = new Intent();
					Bundle mBundle = new Bundle();
					// The whole order object travels to the payment screen under the same "data"
					// key this screen was started with.
					mBundle.putSerializable("data", data);
					payIntent.putExtras(mBundle);
					payIntent.setClass(OrdersDetailActivity2.this, OrderPayActivity.class);
					startActivity(payIntent);
					finish();
				} else {
					startActivity(new Intent(OrdersDetailActivity2.this, AyiAuthenActivity.class));
					finish();
				}
			}
		});
		
		// The launcher must supply a "status" extra: an empty string shows the grab button, and
		// any other value hides it.
		String status=getIntent().getStringExtra("status");
		if (status.equals("")) {
			btn_check.setVisibility(View.VISIBLE);
			btn_check.setText("抢单");
		} else {
			btn_check.setVisibility(View.GONE);
			// The text is set even though the button is hidden, so making it visible elsewhere
			// would show this label.
			btn_check.setText("服务");
		}
		
		back_btn=(Button)findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initData() {
		Drawable drawable;
		// The launcher must supply the order as a Serializable "data" extra; every field below
		// reads from it.
		data = (Data) getIntent().getSerializableExtra("data");
		tv_o_no.setText(data.getOrdersn());
		// A missing detail object gives a blank price instead of a failure; every detail-based
		// field below uses the same null check.
		tv_o_price.setText(data.getDetail()==null?"":data.getDetail().getPrice_range());
		
		tv_o_type.setText(data.getOrdertype_name());
		tv_o_custom.setText(data.getRealname());
		// The face time is treated as seconds and turned into milliseconds by appending "000"
		// before parsing, e.g. "1500000000" becomes 1500000000000 ms. A null value, an empty
		// string or the literal text "null" leaves the field blank.
		tv_o_interview.setText((data.getFacetime()==null||"".equals(data.getFacetime())||"null".equals(data.getFacetime()))?"":df.format(Long.parseLong(data.getFacetime()+"000")));
		tv_o_inaddress.setText((data.getInter_addr()==null||"".equals(data.getInter_addr())||"null".equals(data.getInter_addr()))?"":data.getInter_addr());
		Log.e("data.getOrdertype()", data.getOrdertype()+"");
		// Types outside 1 to 5 fall to default and change nothing, so the sections keep whatever
		// visibility the layout gives them and no icon is drawn.
		switch (data.getOrdertype()) {
			case 1:
				drawable= getResources().getDrawable(R.drawable.ic_o_d_t1);
				// setCompoundDrawables draws a drawable using its own bounds, so without setBounds
				// the icon would have zero size and not appear.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tv_o_type.setCompoundDrawables(drawable, null, null, null);
				
				ll_price.setVisibility(View.VISIBLE);
				v_price.setVisibility(View.VISIBLE);
				
				l_o_d_1.setVisibility(View.VISIBLE);
				l_o_d_2.setVisibility(View.GONE);
				l_o_d_3.setVisibility(View.GONE);
				l_o_d_4.setVisibility(View.GONE);
				l_o_d_5.setVisibility(View.GONE);
				tv_address.setText("面试地点：");
				tv_o_area.setText(data.getDetail()==null?"":data.getDetail().getArea());
				tv_o_orgin.setText(data.getDetail()==null?"":data.getDetail().getOrgin());
				tv_o_eat.setText(data.getDetail()==null?"":data.getDetail().getEat());
				// A flag of 0 shows "否", any other value shows "是", and a missing detail also
				// shows "否"; the other yes/no fields follow the same rule.
				tv_o_ishoused.setText(data.getDetail()==null?"否":data.getDetail().getIshoused()==0?"否":"是");
				tv_o_lookchild.setText(data.getDetail()==null?"否":data.getDetail().getLookchild()==0?"否":"是");
				tv_o_other.setText(data.getDetail()==null?"":data.getDetail().getOthre());
				break;
			case 2:
				drawable= getResources().getDrawable(R.drawable.ic_o_d_t2);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tv_o_type.setCompoundDrawables(drawable, null, null, null);
				
				ll_price.setVisibility(View.VISIBLE);
				v_price.setVisibility(View.VISIBLE);
				
				l_o_d_1.setVisibility(View.GONE);
				l_o_d_2.setVisibility(View.VISIBLE);
				l_o_d_3.setVisibility(View.GONE);
				l_o_d_4.setVisibility(View.GONE);
				l_o_d_5.setVisibility(View.GONE);
				tv_address.setText("面试地点：");
				// A sex value of 0 picks the boy label and any other value the girl label, but a
				// missing detail leaves it blank rather than picking either.
				tv_o_sex.setText(data.getDetail()==null?"":data.getDetail().getSex()==0?"男宝宝":"女宝宝");
				tv_o_childage.setText(data.getDetail()==null?"":data.getDetail().getChildage());
				tv_o_empage.setText(data.getDetail()==null?"":data.getDetail().getEmpage());
				tv_o_edu.setText(data.getDetail()==null?"":data.getDetail().getEdu());
				tv_o_dowork.setText(data.getDetail()==null?"":data.getDetail().getDowork());
				tv_o_ishoused2.setText(data.getDetail()==null?"否":data.getDetail().getIshoused()==0?"否":"是");
				tv_o_other2.setText(data.getDetail()==null?"":data.getDetail().getOthre());
				
				break;
			case 3:
				drawable = getResources().getDrawable(R.drawable.ic_o_d_t3);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				tv_o_type.setCompoundDrawables(drawable, null, null, null);
				
				// Type 3 is the only case that hides the interview row; the other cases leave it
				// as the layout sets it.
				ll_price.setVisibility(View.GONE);
				v_price.setVisibility(View.GONE);
				ll_interview.setVisibility(View.GONE);
				v_interview.setVisibility(View.GONE);
				
				l_o_d_1.setVisibility(View.GONE);
				l_o_d_2.setVisibility(View.GONE);
				l_o_d_3.setVisibility(View.VISIBLE);
				l_o_d_4.setVisibility(View.GONE);
				l_o_d_5.setVisibility(View.GONE);
				// Only type 3 labels the address as a service location; every other case labels it
				// as the interview location.
				tv_address.setText("服务地点：");
				// baojie equal to 1, or a missing detail, picks the 35-per-hour label; any other
				// value picks the 25-per-hour label. The same flag drives the yes/no field below
				// with a different test (0 versus non-zero), so a value of 2 shows the 25 label
				// together with "是".
				tv_o_emptype3.setText(data.getDetail()==null?"自营阿姨35/小时":data.getDetail().getBaojie()==1?"自营阿姨35/小时":"认证阿姨25/小时");
				tv_o_shour.setText(data.getDetail()==null?"":data.getDetail().getShour());
				tv_o_sdate3.setText(data.getDetail()==null?"":data.getDetail().getSdate());
				tv_o_starttime3.setText(data.getDetail()==null?"":data.getDetail().getStarttime());
				tv_o_needemp.setText(data.getDetail()==null?"":data.getDetail().getNeedemp());
				tv_o_baojie.setText(data.getDetail()==null?"否":data.getDetail().getBaojie()==0?"否":"是");
				break;
			case 4:
				drawable = getResources().getDrawable(R.drawable.ic_o_d_t4);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				tv_o_type.setCompoundDrawables(drawable, null, null, null);
				
				ll_price.setVisibility(View.VISIBLE);
				v_price.setVisibility(View.VISIBLE);
				
				l_o_d_1.setVisibility(View.GONE);
				l_o_d_2.setVisibility(View.GONE);
				l_o_d_3.setVisibility(View.GONE);
				l_o_d_4.setVisibility(View.VISIBLE);
				l_o_d_5.setVisibility(View.GONE);
				tv_address.setText("面试地点：");
				tv_o_borntime.setText(data.getDetail()==null?"":data.getDetail().getBorntime());
				tv_o_hours.setText(data.getDetail()==null?"":data.getDetail().getHours());
				tv_o_edu4.setText(data.getDetail()==null?"":data.getDetail().getEdu());
				tv_o_ishoused4.setText(data.getDetail()==null?"否":data.getDetail().getIshoused()==0?"否":"是");
				tv_o_other4.setText(data.getDetail()==null?"":data.getDetail().getOthre());
				
				break;
			case 5:
				drawable = getResources().getDrawable(R.drawable.ic_o_d_t5);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				tv_o_type.setCompoundDrawables(drawable, null, null, null);
				
				ll_price.setVisibility(View.GONE);
				v_price.setVisibility(View.GONE);
				
				l_o_d_1.setVisibility(View.GONE);
				l_o_d_2.setVisibility(View.GONE);
				l_o_d_3.setVisibility(View.GONE);
				l_o_d_4.setVisibility(View.GONE);
				l_o_d_5.setVisibility(View.VISIBLE);
				tv_address.setText("面试地点：");
				// Only baojie equal to 1 gives the gold hourly-worker label; 0, any other value or
				// a missing detail gives the ordinary label.
				tv_o_emptype.setText(data.getDetail()==null?"普通钟点工":data.getDetail().getBaojie()==1?"金牌钟点工":"普通钟点工");
				tv_o_content.setText(data.getDetail()==null?"":data.getDetail().getContent());
				tv_o_area5.setText(data.getDetail()==null?"":data.getDetail().getArea());
				// The digits 1 to 7 in the frequency become weekday characters, with 7 becoming 日,
				// e.g. "135" shows as "每周一三五". The "每周" prefix is added even when the detail is
				// missing, leaving just the prefix.
				tv_o_frequence.setText("每周"+(data.getDetail()==null?"":data.getDetail().getFrequence().replace("1", "一").replace("2", "二").replace("3", "三").replace("4", "四").replace("5", "五").replace("6", "六").replace("7", "日")));
				tv_o_hours5.setText(data.getDetail()==null?"":data.getDetail().getHours());
				tv_o_months.setText(data.getDetail()==null?"":data.getDetail().getMonths());
				tv_o_sdate.setText(data.getDetail()==null?"":data.getDetail().getSdate());
				tv_o_starttime.setText(data.getDetail()==null?"":data.getDetail().getStarttime());
				tv_o_other5.setText(data.getDetail()==null?"":data.getDetail().getOthre());
				
				break;
			default:
				break;
		}
	}
	
	/**
	 * Waits 1900 ms on its own thread and then posts a what=1 message, which makes the handler run
	 * the same navigation as the grab button.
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

	/**
	 * A Handler built with no Looper argument binds to the thread that creates this activity, i.e.
	 * the main thread, so handleMessage can start activities and call finish.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Mirrors the grab button's branch: an authenticated user goes to payment with the
				// current order, and anyone else goes to authentication.
				case 1:
					if(VmaApp.getInstance().getISAuthen()) {
						Intent payIntent = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("data", data);
						payIntent.putExtras(mBundle);
						payIntent.setClass(OrdersDetailActivity2.this, OrderPayActivity.class);
						startActivity(payIntent);
						finish();
					} else {
						startActivity(new Intent(OrdersDetailActivity2.this, AyiAuthenActivity.class));
						finish();
					}
					break;
				default:
					break;
			}
		}
	};
}
