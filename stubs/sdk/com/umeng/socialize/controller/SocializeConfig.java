// Stand-in for the Umeng share SDK: sharing to other platforms can't be had here.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {

	private final List<UMSsoHandler> handlers = new ArrayList<UMSsoHandler>();
	private final List<SHARE_MEDIA> removed = new ArrayList<SHARE_MEDIA>();

	public UMSsoHandler getSsoHandler(int requestCode) {
		for (UMSsoHandler handler : handlers) {
			if (handler.requestCode == requestCode) {
				return handler;
			}
		}
		return null;
	}

	public void setSsoHandler(UMSsoHandler handler) {
		handlers.add(handler);
	}

	public void removePlatform(SHARE_MEDIA... platforms) {
		removed.addAll(Arrays.asList(platforms));
	}

	/**
	 * Empty here, unlike Umeng's, which turns off the toasts the share SDK itself shows.
	 */
	public void closeToast() {
	}
}
