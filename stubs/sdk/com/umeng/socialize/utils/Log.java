// Stand-in for the Umeng share SDK: sharing to other platforms can't be had here.
package com.umeng.socialize.utils;

public class Log {

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
