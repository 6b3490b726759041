// Stand-in for the Umeng push SDK's click statistics: counts the clicks and dismissals it is told of.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {

	private static UTrack instance;
	public int clicks, dismissals;

	public static synchronized UTrack getInstance(Context context) {
		if (instance == null) {
			instance = new UTrack();
		}
		return instance;
	}

	public void trackMsgClick(UMessage msg) {
		clicks++;
	}

	public void trackMsgDismissed(UMessage msg) {
		dismissals++;
	}
}
