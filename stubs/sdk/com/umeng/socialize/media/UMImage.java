// Stand-in for the Umeng share SDK: sharing to other platforms can't be had here.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}
}
