// Stand-in for the Umeng share SDK: sharing to other platforms can't be had here.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	public boolean toCircle;

	/**
	 * Arguments are ignored here; Umeng's handler uses them.
	 */
	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void showCompressToast(boolean show) {
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}
}
