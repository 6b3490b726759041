// Stand-in for the Umeng share SDK: sharing to other platforms can't be had here.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

	public int requestCode;
	public boolean added;

	public void addToSocialSDK() {
		// This only sets a flag; Umeng registers the handler.
		added = true;
	}

	/**
	 * Empty in this stub; Umeng completes the authorization here.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
