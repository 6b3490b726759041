/*
 * Shows the deposit for one order, passed in under the "data" extra, and lets the user pay it. On
 * create it shows the cached balance and calls getinfo, which refreshes the balance when the
 * response arrives. A pay click runs two requests in a chain: the order is sent to empSendorder
 * first, and only a "state" of "1" leads to payorder, which sends the payment. A "state" of "1"
 * from payorder then closes the screen. Both requests share the progress dialog pd, which the
 * click handler creates, so payorder can only run after a click.
 */
package com.zallevia.verymaids.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.bean.order.Data;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 订单押金支付
 */
public class OrderPayActivity extends BaseActivity {

	/**
	 * Order to pay, read from the intent in initView; initView and both requests use it without a
	 * null check.
	 */
	private Data data;
	private TextView u_money,tv_yj1,tv_yj2;
	private Button btn_pay;
	private ImageView title_back;
	/**
	 * Created fresh on each pay click and reused by payorder's callbacks, which show and dismiss
	 * it.
	 */
	ProgressDialog pd = null;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_order_pay);
		initView();
	}

	private void initView() {
		// Callers must put an order under "data"; the next lines call its getters at once.
		data = (Data) this.getIntent().getSerializableExtra("data");
		
		tv_yj1 = (TextView) findViewById(R.id.tv_yj1);
		tv_yj2 = (TextView) findViewById(R.id.tv_yj2);
		tv_yj1.setText("￥" + data.getPrepaidnum());
		tv_yj2.setText("抢活押金：                                        ￥" + data.getPrepaidnum());	
		
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A new dialog per click, which a touch outside cannot dismiss, so it stays until
				// a callback dismisses it.
				pd = new ProgressDialog(OrderPayActivity.this);
				pd.setCanceledOnTouchOutside(false);
				pd.setMessage(getString(R.string.loading));
				
				AsyncHttpClient sendclient = new AsyncHttpClient();
				RequestParams sendparams = new RequestParams();
				sendparams.put("ordersn", data.getOrdersn());
				sendparams.put("uid", VmaApp.getInstance().getRealId());
				sendclient.get("https://oa.housekeeping.example/index.php?s=Api/Service/empSendorder", sendparams, new JsonHttpResponseHandler() {
					public void onStart() {
						super.onStart();
						pd.show();
					}

					public void onFinish() {
						super.onFinish();
					}

					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.e("response", response.toString());
						// optString gives "" for a missing "state", so that goes to the else
						// branch. On success the dialog is left showing; payorder shows it again
						// and its own callbacks dismiss it.
						if ("1".equals(response.optString("state"))) {
							payorder();
						} else {
							pd.dismiss();
							Toast.makeText(OrderPayActivity.this, response.optString("message"), Toast.LENGTH_LONG).show();
						}
					}

					// Failure only logs and hides the dialog; the user sees no message.
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						Log.e("responseString", responseString);
						super.onFailure(statusCode, headers, responseString, throwable);
						pd.dismiss();
					}

				});
			}
		});

		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		u_money = (TextView) findViewById(R.id.u_money);
		// getinfo is asynchronous, so the lines below show the cached balance first and the
		// response may overwrite it later.
		getinfo();

		if (VmaApp.getInstance().getISAuthen()) {
			u_money.setText("余额：￥" + VmaApp.getInstance().getMoney());
			
		} else {
			u_money.setText("余额：￥0");
		}
	}
	
	/**
	 * Pays the order's deposit: the amount is getPrepaidnum, with fixed "paytype" "1", "identify"
	 * "2" and an empty "coupon".
	 */
	private void payorder(){
		AsyncHttpClient sendclient = new AsyncHttpClient();
		RequestParams sendparams = new RequestParams();
		sendparams.put("ordersn", data.getOrdersn());
		sendparams.put("money", data.getPrepaidnum());
		sendparams.put("paytype", "1");
		sendparams.put("identify", "2");
		sendparams.put("coupon", "");
		sendparams.put("uid", VmaApp.getInstance().getRealId());
		sendclient.get("https://oa.housekeeping.example/index.php?s=Api/Service/pay", sendparams, new JsonHttpResponseHandler() {
			public void onStart() {
				super.onStart();
				pd.show();
			}

			public void onFinish() {
				super.onFinish();
			}

			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("response", response.toString());
				pd.dismiss();
				try {
					// getString throws JSONException for a missing "message" or "state"; the catch
					// then skips the toast and the screen stays open.
					Toast.makeText(OrderPayActivity.this, response.getString("message"), Toast.LENGTH_LONG).show();
					// Only "1" closes the screen; any other state leaves it open so the user can
					// press pay again.
					if ("1".equals(response.getString("state"))) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.e("responseString", responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
				pd.dismiss();
			}

		});
	}

	/**
	 * Fetches the user's profile and caches realname, id, money and score in VmaApp; the label
	 * changes only for an authenticated user.
	 */
	private void getinfo() {
		AsyncHttpClient sendclient = new AsyncHttpClient();
		RequestParams sendparams = new RequestParams();
		sendparams.put("uid", VmaApp.getInstance().getRealId());
		sendclient.get("https://oa.housekeeping.example/index.php?s=Api/User/getinfo/", sendparams, new JsonHttpResponseHandler() {

			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.e("onFailure", responseString);
			}

			public void onStart() {
				super.onStart();
			}

			public void onFinish() {
				super.onFinish();
			}

			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("onSuccess", response.toString());
				try {
					if ("1".equals(response.getString("state"))) {
						JSONObject data = response.getJSONObject("data");
						String realname = data.getString("realname");
						String realid = data.getString("id");
						String money = data.getString("money");
						String score = data.getString("score");

						VmaApp.getInstance().setRealName(realname);
						// Later requests read this id through getRealId, so it replaces the id
						// this request was sent with.
						VmaApp.getInstance().setRealId(realid);
						VmaApp.getInstance().setMoney(money);
						VmaApp.getInstance().setScore(score);
						if (VmaApp.getInstance().getISAuthen()) {
							u_money.setText("余额：￥" + money);
						}
					} else {
						// A non-"1" state shows the server's message and leaves the cache
						// unchanged.
						Toast.makeText(OrderPayActivity.this, response.getString("message"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}


}
