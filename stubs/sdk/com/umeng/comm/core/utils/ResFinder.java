// Stand-in for the Umeng community SDK's resource finder: looks a drawable up by name in the app.
package com.umeng.comm.core.utils;

import android.content.Context;

public class ResFinder {

	private static Context context;

	public static void init(Context c) {
		context = c.getApplicationContext();
	}

	public static int getDrawable(String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
