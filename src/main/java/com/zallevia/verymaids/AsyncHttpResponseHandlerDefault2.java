/*
 * Shared response handler: a finished request hides the app's progress indicator, and a failure
 * also shows a toast with the noresult string.
 */
package com.zallevia.verymaids;

import com.zallevia.verymaids.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 网络请求后结果返回的处理
 */
public class AsyncHttpResponseHandlerDefault2 extends AsyncHttpResponseHandler {

	@Override
	public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
		VmaApp.getInstance().dismissProgress();
		// Status code, headers, body and error are all ignored, so every failure shows the same
		// text.
		ToastUtils.showToast(VmaApp.applicationContext.getString(R.string.noresult));
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
		VmaApp.getInstance().dismissProgress();
	}
}
