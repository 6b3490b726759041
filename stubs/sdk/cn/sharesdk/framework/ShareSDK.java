// Stand-in for ShareSDK: sharing to other platforms can't be had here.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static Context context;

	public static void initSDK(Context c) {
		context = c.getApplicationContext();
	}

	public static boolean isInitialized() {
		return context != null;
	}
}
