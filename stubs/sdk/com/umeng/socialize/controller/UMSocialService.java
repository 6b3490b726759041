// Stand-in for the Umeng share SDK: sharing to other platforms can't be had here.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {

	/** No platform can be reached from here, so every share ends with this code, not 200. */
	public static final int NOT_REACHED = 40000;
	private final SocializeConfig config = new SocializeConfig();
	private final List<UMediaObject> media = new ArrayList<UMediaObject>();

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareMedia(UMediaObject object) {
		media.add(object);
	}

	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		listener.onComplete(platform, NOT_REACHED, new SocializeEntity());
	}
}
