// Stand-in for the Alipay SDK's payment task: billing can't be had here, so every payment ends
// unpaid, as when the user cancels.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
