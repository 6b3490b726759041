/*
 * Posts the phone number to the SMS-code endpoint and disables the caller's button while the
 * request runs. On success it counts the button down from 60 seconds and then restores its text.
 * The listener supplies the button through setButton and hears the outcome.
 */
package com.zallevia.verymaids.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.bean.BaseBean;
import com.zallevia.verymaids.utils.http.ApiHttpClient;

import org.apache.http.Header;

/** Asks the server to send an SMS code to a phone, and counts the send button down meanwhile. */
public class VcodeUtil {

	private static final int WAIT_SECONDS = 60;
	private static final VcodeUtil INSTANCE = new VcodeUtil();
	/**
	 * Bound to the main looper, so each countdown step runs on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface onStateChangeListener {
		TextView setButton();

		void onsuccess();

		void onFailure();
	}

	public static VcodeUtil getInstance() {
		return INSTANCE;
	}

	public void sendCode(String phone, final onStateChangeListener listener) {
		// An empty number stops here: no request is made and the button is left as it is.
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showToast(CommonUtils.getString(R.string.Phone_num_cannot_be_empty));
			listener.onFailure();
			return;
		}
		final TextView button = listener.setButton();
		// The label is saved before the countdown overwrites it, so it can be put back at zero.
		final CharSequence label = button.getText();
		// Disabled at once so that taps during the request can't send twice; each failure path
		// enables it again.
		button.setEnabled(false);
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		ApiHttpClient.post(Constant.SEND_VCODE, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				BaseBean bean = JsonUtil.parseJsonToBean(new String(responseBody), BaseBean.class);
				if (bean != null && TextUtils.equals(bean.state, ApiHttpClient.NETWORK_SUCCESS)) {
					countDown(button, label, WAIT_SECONDS);
					listener.onsuccess();
				} else {
					ToastUtils.showToast(bean == null ? CommonUtils.getString(R.string.noresult) : bean.message);
					button.setEnabled(true);
					listener.onFailure();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtils.showToast(VmaApp.applicationContext.getString(R.string.noresult));
				button.setEnabled(true);
				listener.onFailure();
			}
		});
	}

	private void countDown(final TextView button, final CharSequence label, final int seconds) {
		// Each step shows the seconds left and schedules the next one a second later: 60s, 59s …
		// 1s, then the label returns.
		if (seconds == 0) {
			button.setText(label);
			button.setEnabled(true);
			return;
		}
		button.setText(seconds + "s");
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				countDown(button, label, seconds - 1);
			}
		}, 1000);
	}
}
