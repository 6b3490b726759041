// Stand-in for the Umeng share SDK: sharing to other platforms can't be had here.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

	public SinaSsoHandler() {
		requestCode = 5659;
	}
}
