/*
 * Pays for the order passed in the "data" extra. After showing the prepaid amount and the app-wide
 * balance, the confirm button runs two requests in sequence: submitOrder sends the order number
 * and user id, and only when the reply's state equals ApiHttpClient.NETWORK_SUCCESS does payorder
 * send the payment. A successful payment closes the screen and calls switchSelected on the orders
 * fragment, which VmaApp holds weakly. One ProgressDialog, created in submitOrder, is shared by
 * both requests.
 */
package com.zallevia.verymaids.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.bean.BaseBean;
import com.zallevia.verymaids.bean.order.Data;
import com.zallevia.verymaids.fragment.OrdersFragment;
import com.zallevia.verymaids.utils.JsonUtil;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.utils.http.ApiHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;

import org.apache.http.Header;

public class PayOrderActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTv_money;
	private ImageView mIv_type;
	private TextView mTv_type;
	private TextView mTv_had_money;
	private ImageView mIv_right;
	/**
	 * Created in submitOrder and reused by payorder, so payorder must only run after submitOrder.
	 */
	private ProgressDialog pd;
	private Data mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_orders);
		initData();
		initView();
		// bindData comes last because it writes into text views that initView looks up.
		bindData();
	}

	private void bindData() {
		mTv_money.setText("￥" + mData.prepaidnum);
		// The balance comes from VmaApp rather than from the order and is shown as returned.
		String money = VmaApp.getInstance().getMoney();
		mTv_had_money.setText("余额:" + "   ¥ " + money);

	}

	private void initData() {
		mData = (Data) getIntent().getSerializableExtra("data");
	}

	private void initView() {
		initTitle();
		findViewById(R.id.btn_pay_confrim).setOnClickListener(this);
		mIv_type = (ImageView) findViewById(R.id.iv_pay_type);
		mIv_right = (ImageView) findViewById(R.id.iv_pay_right);
		mTv_money = (TextView) findViewById(R.id.tv_pay_money);
		mTv_type = (TextView) findViewById(R.id.tv_pay_type);
		mTv_had_money = (TextView) findViewById(R.id.tv_pay_had_money);
		View iv_pay_des1 = findViewById(R.id.iv_pay_des1);
		View iv_pay_des2 = findViewById(R.id.iv_pay_des2);
		// Order types 3 and 5 show the second description image; every other type shows the first.
		if (mData.ordertype == 3 || mData.ordertype == 5) {
			iv_pay_des2.setVisibility(View.VISIBLE);
			iv_pay_des1.setVisibility(View.GONE);
		} else {
			iv_pay_des2.setVisibility(View.GONE);
			iv_pay_des1.setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay_confrim:
			submitOrder();
			break;

		default:
			break;
		}
	}

	private void submitOrder() {
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage(getString(R.string.loading));
		// Outside touches do not dismiss the dialog; each request callback dismisses it when the
		// reply arrives.
		pd.show();
		RequestParams params = new RequestParams();
		params.put("ordersn", mData.ordersn);
		params.put("uid", VmaApp.getInstance().getRealId());
		ApiHttpClient.get("https://api.housekeeping.example/index.php/api3/Service/empSendorder", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						pd.dismiss();
						// The body is decoded with the platform's default charset before being
						// parsed into BaseBean.
						String result = new String(responseBody);
						System.out.println("EMP_SEND_ORDER:" + result);
						BaseBean bean = JsonUtil.parseJsonToBean(result, BaseBean.class);
						if (TextUtils.equals(bean.state, ApiHttpClient.NETWORK_SUCCESS)) {
							// Payment is sent only after the server accepts the first request;
							// otherwise its message is shown and nothing else happens.
							payorder();
						} else {
							ToastUtils.showToast(bean.message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						pd.dismiss();
						ToastUtils.showToast(VmaApp.applicationContext
								.getString(R.string.noresult));
					}
				});
	}

	private void payorder() {
		// Shows again the dialog that the first request's success callback has just dismissed.
		pd.show();
		RequestParams params = new RequestParams();
		params.put("ordersn", mData.ordersn);
		params.put("money", mData.prepaidnum);
		// paytype, identify and coupon are fixed values; the amount sent is the order's
		// prepaidnum.
		params.put("paytype", "1");
		params.put("identify","2");
		params.put("coupon","");
		params.put("uid", VmaApp.getInstance().getRealId());
		ApiHttpClient.get("https://api.housekeeping.example/index.php/api3/Service/pay", params, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						pd.dismiss();
						ToastUtils.showToast(VmaApp.applicationContext
								.getString(R.string.noresult));
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						pd.dismiss();
						String result = new String(responseBody);
						System.out.println("EMP_PAY_ORDER:" + result);
						BaseBean bean;
						bean = JsonUtil.parseJsonToBean(result, BaseBean.class);
						// The server message is shown whether or not the payment succeeded.
						ToastUtils.showToast(bean.message);
						if (!TextUtils.equals(bean.state, ApiHttpClient.NETWORK_SUCCESS)) {
							return;
						}
						finish();
						// The fragment is held through a WeakReference, so both the reference and
						// its target may be null and are checked before switchSelected is called.
						WeakReference<Fragment> wf = VmaApp.getInstance().fragment;
						if(wf != null){//防止发生空指针
							OrdersFragment of = (OrdersFragment) wf.get();
							if (of != null) {
								of.switchSelected();
							}
						}
					}
				});
		
	}

	private void initTitle() {
		TextView tv = (TextView) findViewById(R.id.title_start_text);
		tv.setText("支付");
	}
	
}
