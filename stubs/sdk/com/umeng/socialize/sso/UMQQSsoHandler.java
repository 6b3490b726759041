// Stand-in for the Umeng share SDK: sharing to other platforms can't be had here.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		// Arguments are ignored here; Umeng's handler uses them.
		requestCode = 5668;
	}
}
