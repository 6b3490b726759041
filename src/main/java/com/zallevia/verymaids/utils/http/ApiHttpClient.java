package com.zallevia.verymaids.utils.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/** One client for the api3 requests; the callers give whole URLs. */
public class ApiHttpClient {

	/** The "state" of a successful answer. */
	public static final String NETWORK_SUCCESS = "1";
	/**
	 * One client is shared by all calls. Each handler gets its callbacks on the looper of the
	 * thread that created it.
	 */
	private static final AsyncHttpClient CLIENT = new AsyncHttpClient();

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		CLIENT.get(url, params, handler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		CLIENT.post(url, params, handler);
	}

	/**
	 * This posts with no parameters.
	 */
	public static void post(String url, AsyncHttpResponseHandler handler) {
		CLIENT.post(url, handler);
	}
}
