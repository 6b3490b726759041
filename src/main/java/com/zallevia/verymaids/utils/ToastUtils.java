/*
 * Shows short toasts; the one-argument form uses the application context, so it works without an
 * Activity.
 */
package com.zallevia.verymaids.utils;

import android.content.Context;
import android.widget.Toast;

import com.zallevia.verymaids.VmaApp;

public class ToastUtils {

	public static void showToast(String text) {
		showToast(VmaApp.applicationContext, text);
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
