/*
 * Shows the details of one service order and a month-by-month calendar of its schedule. onCreate
 * reads the order number and type from the Intent, then builds the views, then posts a request.
 * The reply fills the text fields and rebuilds a 24-month list that the pager adapter draws.
 * Schedule entries are keyed by date string in scheduleDays, which the adapter reads to place a
 * status icon on each day cell. Tapping a day whose status is "3" opens a yes/no dialog. The
 * answer is sent to the server, which then triggers a fresh request.
 */
package com.zallevia.verymaids.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.bean.BaseBean;
import com.zallevia.verymaids.bean.Month;
import com.zallevia.verymaids.bean.ServiceCardDetialBean;
import com.zallevia.verymaids.bean.ServiceCardDetialBean.Schedule;
import com.zallevia.verymaids.bean.ServiceCardDetialBean.ServiceCardDetial;
import com.zallevia.verymaids.utils.JsonUtil;
import com.zallevia.verymaids.utils.TimeUtil;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.utils.http.ApiHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

public class ServiceCardDetialActivity extends BaseActivity implements
		OnClickListener, OnPageChangeListener {

	private TextView mTime;
	private TextView mAddress;
	private TextView mTotal_day;
	private TextView mSpend_day;
	private TextView mMonth;
	private ViewPager mVp;

	private VPAdapter mVpAdapter;
	private Time time_today;
	/**
	 * Shared with VPAdapter: getCount and instantiateItem read this list, so it must be filled
	 * before the pager draws pages.
	 */
	private ArrayList<Month> months = new ArrayList<Month>();
	/**
	 * Keyed by Schedule.time; a cell finds its entry only when this key equals the string
	 * month.getymd returns for that cell.
	 */
	public HashMap<String, Schedule> scheduleDays = new HashMap<String, Schedule>();
	/**
	 * Number of pager pages; the list holds maxMonth / 2 months before the current month, the
	 * current month, and the rest after it.
	 */
	private int maxMonth = 24;
	/**
	 * Index of the current month in months (maxMonth / 2 = 12), and later the last page the user
	 * selected other than 0.
	 */
	private int cposition = 12;
	private String mPhoneNum;
	// 以下前两个属性由上一个页面传递过来
	private String mOrdersn;
	private String mType;
	/**
	 * Set by VPAdapter.onClick before the dialog opens, and read by confrimChoice when the dialog
	 * is answered.
	 */
	private Schedule mSchedule;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_card_detial);
		initData();
		// Must follow initData, because initView checks mType to decide whether the call button is
		// enabled.
		initView();
		requestData();
	}

	private void initData() {
		Intent intent = getIntent();
		mOrdersn = intent.getStringExtra("data");
		mType = intent.getStringExtra("type");// 类型标记

	}

	private void initTime() {
		time_today = new Time();
		time_today.setToNow();

	}

	private void requestData() {
		// The progress dialog is dismissed in both callbacks, so it closes whether or not the
		// request reaches the server.
		VmaApp.getInstance().showProgress(this, "正在请求数据");
		RequestParams params = new RequestParams();
		params.put("uid", VmaApp.getInstance().getRealId());
		params.put("ordersn", mOrdersn);
		ApiHttpClient.post("https://oa.housekeeping.example/index.php/api3/manager/servicedetail", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						System.out.println("SERVICE_CARD_DETIAL:" + response);
						BaseBean baseBean = JsonUtil.parseJsonToBean(response,
								BaseBean.class);
						// The reply is parsed twice: once as BaseBean to read state and message,
						// then, only on success, as the full detail bean.
						if (TextUtils.equals(baseBean.state,
								ApiHttpClient.NETWORK_SUCCESS)) {
							ServiceCardDetialBean bean = JsonUtil
									.parseJsonToBean(response,
											ServiceCardDetialBean.class);
							bindData(bean.data);
						} else {
							ToastUtils.showToast(baseBean.message);
						}
						VmaApp.getInstance().dismissProgress();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtils.showToast(getString(R.string.noresult));
						VmaApp.getInstance().dismissProgress();

					}
				});
	}

	/**
	 * Runs only after a successful request, so mPhoneNum is set here and not at creation.
	 */
	protected void bindData(ServiceCardDetial data) {
		mPhoneNum = data.mobile;
		mTime.setText(data.shangmen);
		mAddress.setText(data.address);
		mTotal_day.setText(data.count);
		mSpend_day.setText(data.resumed);
		// The month list is rebuilt before the schedule map is filled and the pager moved, so the
		// pages drawn afterwards see both.
		initTimeView();
		bindDataTimeView(data);

	}

	private void bindDataTimeView(ServiceCardDetial data) {
		for (Schedule schedule : data.schedule) {
			// A later entry with the same time string replaces an earlier one.
			scheduleDays.put(schedule.time, schedule);
		}
		mVp.setCurrentItem(cposition, false);

	}

	private void initView() {
		initTitle();
		mTime = (TextView) findViewById(R.id.tv_service_card_detial_time);
		mAddress = (TextView) findViewById(R.id.tv_service_card_detial_address);
		View call = findViewById(R.id.ll_service_card_detial_call);
		mTotal_day = (TextView) findViewById(R.id.tv_service_card_total_day);
		mSpend_day = (TextView) findViewById(R.id.tv_service_card_spend_day);
		mMonth = (TextView) findViewById(R.id.tv_service_card_month);
		mVp = (ViewPager) findViewById(R.id.vp_service_card);
		mVpAdapter = new VPAdapter();
		mVp.setAdapter(mVpAdapter);
		mVp.setOnPageChangeListener(this);
		// Only type "0" gets a click listener on the call area; other types show a grey icon and
		// grey day counts.
		if (TextUtils.equals(mType, "0")) {// 类型为 0 时可以拨打电话
			call.setOnClickListener(this);

		} else {
			call.setBackgroundResource(R.drawable.ic_service_card_detial_call_w);
			mTotal_day.setTextColor(getResources().getColor(R.color.color999));
			mSpend_day.setTextColor(getResources().getColor(R.color.color999));
		}

	}

	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.title_start_text);
		title.setText("服务管理详情");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_service_card_detial_call:
			callPhone();
			break;
		// The two dialog buttons use this activity as their listener as well, so their ids are
		// handled here next to the call button.
		case R.id.ll_dialog_service_card_yes:
			confrimChoice(true);
			mDialog.dismiss();
			break;
		case R.id.ll_dialog_service_card_no:
			confrimChoice(false);
			mDialog.dismiss();
			break;

		default:
			break;
		}

	}

	private void confrimChoice(boolean confirm) {
		RequestParams params = new RequestParams();
		params.put("uid", VmaApp.getInstance().getRealId());
		// attr is "1" when the user confirms and "2" when the user declines; identify is always
		// "2".
		params.put("identify", "2");
		params.put("ordersn", mSchedule.ordersn);
		params.put("ids", mSchedule.schid);
		params.put("attr", confirm ? "1" : "2");
		ApiHttpClient.get("https://oa.housekeeping.example/index.php/api3/manager/empcheck", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						System.out.println("SERVICE_CARD_CHECK:" + response);
						BaseBean baseBean = JsonUtil.parseJsonToBean(response,
								BaseBean.class);
						ToastUtils.showToast(baseBean.message);
						if (TextUtils.equals(baseBean.state,
								ApiHttpClient.NETWORK_SUCCESS)) {
							// Moving to page 0 does not change cposition, because onPageSelected
							// ignores position 0. When the reloaded data arrives, bindDataTimeView
							// returns to the page the user was on. If that page is at least two
							// pages from 0, the pager will have dropped it and rebuilds it from
							// the refreshed scheduleDays.
							mVp.setCurrentItem(0, false);
							requestData();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtils.showToast(getString(R.string.noresult));

					}
				});
	}

	private void callPhone() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.CALL");
		// mPhoneNum comes from the last successful detail reply.
		intent.setData(Uri.parse("tel:" + mPhoneNum));
		startActivity(intent);
	}

	private void initTimeView() {
		initTime();
		months.clear();
		int today_month = time_today.month;
		int today_year = time_today.year;
		for (int i = 0; i < maxMonth; i++) {
			// Time.month is 0-based, so month_int runs from today_month − 12 to today_month + 11.
			// For example, with today in May (4): i = 0 gives −8, which becomes May (4) of last
			// year; i = 12 gives this May; i = 23 gives 15, which becomes April (3) of next year.
			int month_int = today_month - maxMonth / 2 + i;
			int year_int;
			if (month_int < 0) {
				year_int = today_year - 1;
				month_int = 12 + month_int;
			} else if (month_int > 11) {
				year_int = today_year + 1;
				month_int = month_int - 12;
			} else {
				year_int = today_year;
			}
			Month month = new Month(year_int, month_int);
			months.add(month);
		}
		// Needed because getCount reads months.size(), which changes from 0 to 24 after the first
		// load.
		mVpAdapter.notifyDataSetChanged();
	}

	private Dialog mDialog;

	public void showConfrimDialog() {
		// Each call creates a new Dialog and stores it in mDialog, which onClick dismisses after
		// either answer.
		mDialog = new Dialog(this, R.style.transparentDialog);
		View view = View.inflate(this, R.layout.dialog_service_card_confrim,
				null);
		mDialog.setContentView(view);
		view.findViewById(R.id.ll_dialog_service_card_yes)
				.setOnClickListener(this);
		view.findViewById(R.id.ll_dialog_service_card_no).setOnClickListener(
				this);
		mDialog.show();
	}

	/**
	 * Each page is one month drawn as a grid of week rows by seven day cells. The adapter also
	 * listens for taps on day cells.
	 */
	public class VPAdapter extends PagerAdapter implements OnClickListener {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);

		}

		@Override
		public int getCount() {

			return months.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			View view = View.inflate(ServiceCardDetialActivity.this,
					R.layout.item_vp_time, null);
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_time);
			View six = view.findViewById(R.id.fl_time_bg_six);
			View five = view.findViewById(R.id.fl_time_bg_five);
			Month month = months.get(position);
			// A five-week month shows the five-row background and hides the six-row one; every
			// other count shows the six-row background.
			if (month.getWeekCopunt() == 5) {
				five.setVisibility(View.VISIBLE);
				six.setVisibility(View.INVISIBLE);
			} else {
				five.setVisibility(View.INVISIBLE);
				six.setVisibility(View.VISIBLE);
			}

			for (int i = 0; i < month.getWeekCopunt(); i++) {
				FrameLayout item_fl = (FrameLayout) View.inflate(
						ServiceCardDetialActivity.this,
						R.layout.item_ll_time, null);
				LinearLayout item_ll = (LinearLayout) item_fl.getChildAt(0);

				for (int j = 0; j < 7; j++) {
					FrameLayout item_fl_child = (FrameLayout) item_ll
							.getChildAt(j);
					TextView tv = (TextView) item_fl_child.getChildAt(0);
					ImageView iv = (ImageView) item_fl_child.getChildAt(1);
					// Cell index i * 7 + j numbers the cells row by row, so row 2, column 3 is
					// cell 17.
					String week = month.getWeek(i * 7 + j);
					tv.setText(week);
					tv.setOnClickListener(this);
					Schedule schedule = scheduleDays.get(month.getymd(i * 7
							+ j));
					// The tag is null for days with no entry, which onClick treats as "do
					// nothing".
					tv.setTag(schedule);
					if (schedule != null) {//有数据的添加背景图
						switchImageBg(iv, tv, schedule);
					} else {
						if (!TextUtils.isEmpty(week)) {//有日期的显示休息图标
							iv.setBackgroundResource(R.drawable.ic_service_card_sleep);
						}
					}

				}
				ll.addView(item_fl);
			}
			container.addView(view);
			return view;
		}

		/**
		 * Type "0" uses one icon set and every other type uses the "_w" set. Statuses "-1" and "0"
		 * hide the icon. A status other than −1 through 3 leaves the icon visible with no image
		 * set here.
		 */
		private void switchImageBg(ImageView iv, TextView tv, Schedule schedule) {
			iv.setVisibility(View.VISIBLE);
			tv.setTag(schedule);
			if (TextUtils.equals(mType, "0")) {
				if (TextUtils.equals(schedule.status, "-1")) {
					iv.setVisibility(View.GONE);
				} else if (TextUtils.equals(schedule.status, "0")) {
					iv.setVisibility(View.GONE);
				} else if (TextUtils.equals(schedule.status, "1")) {// 已完成
					iv.setBackgroundResource(R.drawable.ic_service_card_done);
				} else if (TextUtils.equals(schedule.status, "2")) {// 已休假
					iv.setBackgroundResource(R.drawable.ic_service_card_had);
				} else if (TextUtils.equals(schedule.status, "3")) {// 待休假
					iv.setBackgroundResource(R.drawable.ic_service_card_wait);
				}
			} else {
				if (TextUtils.equals(schedule.status, "-1")) {
					iv.setVisibility(View.GONE);
				} else if (TextUtils.equals(schedule.status, "0")) {
					iv.setVisibility(View.GONE);
				} else if (TextUtils.equals(schedule.status, "1")) {// 已完成
					iv.setBackgroundResource(R.drawable.ic_service_card_done_w);
				} else if (TextUtils.equals(schedule.status, "2")) {// 已休假
					iv.setBackgroundResource(R.drawable.ic_service_card_had_w);
				} else if (TextUtils.equals(schedule.status, "3")) {// 待休假
					iv.setBackgroundResource(R.drawable.ic_service_card_wait_w);
				}
			}

		}

		@Override
		public void onClick(View v) {
			// Stored in the activity field so that confrimChoice can send this entry's ordersn and
			// schid after the dialog is answered.
			mSchedule = (Schedule) v.getTag();
			if (mSchedule != null
					&& TextUtils.equals(mSchedule.status, "3")) {// 待休假的需要确认
				showConfrimDialog();
			}
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Page 0 is not stored because confrimChoice moves to it only as a temporary step before
		// reloading.
		if (position != 0) {
			cposition = position;
		}
		Month month_c = months.get(position);
		// month_c.month is the 0-based value stored in initTimeView; TimeUtil turns it into the
		// month label text.
		mMonth.setText(month_c.year + "年"
				+ TimeUtil.getInstance().getMonth(month_c.month));
	}
}
