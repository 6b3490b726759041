/*
 * Lists the worker's orders in two tabs, all orders (status "0") and successfully grabbed ones
 * (status "1"), paged through an XListView. status and currentPage are strings sent as request
 * parameters. onStart, showing the fragment, switching tabs and pull-down reset the page to "1"
 * and replace the adapter contents, while load-more bumps the page and appends. Tapping an order
 * checks authentication and balance, then asks the server to check the order before opening its
 * detail screen. From onStart until onDestroy, VmaApp.fragment holds a weak reference to this
 * fragment.
 */
package com.zallevia.verymaids.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zallevia.verymaids.AsyncHttpResponseHandlerDefault2;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.activity.AyiAuthenActivity;
import com.zallevia.verymaids.activity.MyWalletActivity;
import com.zallevia.verymaids.activity.OrdersDetailActivity3;
import com.zallevia.verymaids.bean.BaseBean;
import com.zallevia.verymaids.bean.order.Data;
import com.zallevia.verymaids.bean.order.OrderResponse;
import com.zallevia.verymaids.domain.adapter.OrderAdapter;
import com.zallevia.verymaids.utils.JsonUtil;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.utils.http.ApiHttpClient;
import com.zallevia.verymaids.widget.xlistview.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;

import org.apache.http.Header;

/** 
 * @description：技师的订单流程
 */
public class OrdersFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnClickListener, XListView.IXListViewListener {
	private RadioGroup mRg;
	private XListView mLv;
	private View mRootView;
	private Dialog mDialog;
	// 当前订单的状态 默认为0
	public String status = "0";
	private OrderAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_orders_list, container, false);
		initView();
		return mRootView;
	}

	/**
	 * onLoadMore parses this string and increments it.
	 */
	private String currentPage = "1";

	@Override
	public void onStart() {
		super.onStart();
		currentPage = "1";//每次都恢复为1
		VmaApp.getInstance().showProgress(getActivity(), "请稍侯...");
		//请求数据 
		requestData(true);
		// keep a reference to this fragment in the application
		VmaApp.getInstance().fragment = new WeakReference<Fragment>(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			currentPage = "1";//每次都恢复为1
			VmaApp.getInstance().showProgress(getActivity(), "请稍侯...");
			//请求数据 
			requestData(true);
		}
	}

	/**
	 * needClear true empties the adapter before adding the page; false appends for load-more. Both
	 * callbacks end the list's loading state and re-enable the tab group that onCheckedChanged
	 * disabled.
	 */
	private void requestData( final boolean needClear) {
		RequestParams params = new RequestParams();
		params.put("uid", VmaApp.getInstance().getRealId());
		params.put("status", status);
		params.put("page", currentPage);
		ApiHttpClient.get("https://api.housekeeping.example/index.php/api3/Service/empGetorder", params, new AsyncHttpResponseHandlerDefault2() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				mLv.onLoadFinish();
				String response = new String(responseBody);
				System.out.println(response);
				OrderResponse bean = JsonUtil.parseJsonToBean(response, OrderResponse.class);
				// A non-success state shows the server message and leaves the list as it was, even
				// when needClear was requested.
				if (TextUtils.equals(bean.state, ApiHttpClient.NETWORK_SUCCESS)) {
					if(needClear){
						mAdapter.clearData();
					}
					mAdapter.addData(bean.data);
				} else {
					ToastUtils.showToast(bean.message);
				}
				mRg.setEnabled(true);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				mLv.onLoadFinish();
				mRg.setEnabled(true);
			}
		});
	}

	private void initView() {
		initTitle();
		// 单选栏
		mRg = (RadioGroup) mRootView.findViewById(R.id.rg_orders);
		mRg.setOnCheckedChangeListener(this);
		// 订单列表
		mLv = (XListView) mRootView.findViewById(R.id.order_prlv);
		mAdapter = new OrderAdapter(getActivity());
		mLv.setAdapter(mAdapter);
		mLv.setPullLoadEnable(true);
		mLv.setAlwaysDrawnWithCacheEnabled(true);

		// The list shows this view whenever the adapter holds no orders.
		View view = View.inflate(getActivity(), R.layout.order_data_none, null);
		//设置空数据状态
		mLv.setEmptyView(view);
		mLv.setOnItemClickListener(this);
		mLv.setXListViewListener(this);
	}

	/** 
	 * @description：标题栏显示
	 */
	private void initTitle() {
		TextView title = (TextView) mRootView.findViewById(R.id.title_start_text);
		title.setText(getResources().getString(R.string.order_list));
		mRootView.findViewById(R.id.title_start_back).setVisibility(View.GONE);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		group.setEnabled(false);
		VmaApp.getInstance().showProgress(getActivity(), "请稍侯...");
		switch (checkedId) {
		case R.id.btn_0:
			//所有订单
			status = "0";
			currentPage = "1";
			requestData(true);
			break;
		case R.id.btn_2:
			//抢单成功
			status = "1";
			currentPage = "1";
			requestData(true);
			break;
		}
	}

	/** 
	 * @Description：切换到状态为1的订单标签
	 */
	public void switchSelected() {
		// status is set before check; when btn_2 is not already checked, check fires
		// onCheckedChanged, which resets the page and reloads. When it is already checked, no
		// callback runs and only status changes.
		status = "1";
		mRg.check(R.id.btn_2);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//未认证则跳转到认证界面
		if (!VmaApp.getInstance().getISAuthen()) {
			Intent intent = new Intent(getActivity(), AyiAuthenActivity.class);
			startActivity(intent);
		} else {
			//金额不足30不能抢定单
			String money = VmaApp.getInstance().getMoney();
			// Example: with money "25" on the all-orders tab the low-balance dialog appears; on
			// the grabbed tab, or with "30", the tap goes on to the order check.
			Float money_num = Float.valueOf(money);
			if (money_num < 30 && TextUtils.equals(status, "0")) {
				showMoneyNotEnough();
			} else {
				//获取到数据进入订单查看是否是进行中还是已经完成
				final Data data = (Data) mAdapter.getItem(position - 1);
				RequestParams params = new RequestParams();
				params.put("uid", VmaApp.getInstance().getRealId());
				params.put("ordersn", data.ordersn);
				params.put("page", currentPage);
				// Sends the order number, user id and current page. Only a success state opens the
				// detail screen, and even then an order whose getstatus is 5 opens nothing.
				ApiHttpClient.get("https://api.housekeeping.example/index.php/api3/service/ordercheck", params, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						ToastUtils.showToast(VmaApp.applicationContext.getString(R.string.noresult));
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] res) {
						String response = new String(res);
						System.out.println("EMP_CHECK_ORDER:" + response);
						BaseBean bean = JsonUtil.parseJsonToBean(response, BaseBean.class);
						if (TextUtils.equals(bean.state, ApiHttpClient.NETWORK_SUCCESS)) {
							if (data.getstatus != 5) {
								goOrdersDetial(data);
							}
						} else {
							ToastUtils.showToast(bean.message);
						}
					}
				});
			}
		}
	}

	// 余额不足dialog
	private void showMoneyNotEnough() {
		// Each low-balance tap makes a new dialog and stores it in mDialog; both of its buttons
		// are handled in onClick.
		mDialog = new Dialog(getActivity(), R.style.transparentDialog);
		View view = View.inflate(getActivity(), R.layout.dialog_orders_money_not_enough, null);
		mDialog.setContentView(view);
		view.findViewById(R.id.tv_orders_dialog_no).setOnClickListener(this);
		view.findViewById(R.id.tv_orders_dialog_yes).setOnClickListener(this);
		mDialog.show();
	}

	private void goOrdersDetial(Data data) {
		Intent intent = new Intent(getActivity(), OrdersDetailActivity3.class);
		intent.putExtra("data", data);
		getActivity().startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_orders_dialog_no:
			mDialog.dismiss();
			break;
		case R.id.tv_orders_dialog_yes:
			// Opens the wallet screen, then closes the dialog.
			goMyWallet();
			mDialog.dismiss();
			break;
		}
	}

	private void goMyWallet() {
		Intent intent = new Intent(getActivity(), MyWalletActivity.class);
		getActivity().startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the reference stored in onStart.
		VmaApp.getInstance().fragment = null;
	}

	@Override
	public void onRefresh() {
		System.out.println("onRefreshonRefreshonRefresh");
		// Pull-down restarts from page 1 and replaces the list contents.
		currentPage = "1";
		requestData(true);
	}

	@Override
	public void onLoadMore() {
		// Example: "2" becomes "3", and needClear false appends that page to the list.
		Integer integer = Integer.valueOf(currentPage);
		currentPage = (integer + 1) + "";
		requestData(false);
	}
}
