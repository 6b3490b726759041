// Stand-in for the Umeng community SDK's factory: one in-memory community that keeps the profile
// it is given and answers each update as done.
package com.umeng.comm.core.impl;

import android.content.Context;

import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.utils.ResFinder;

public class CommunityFactory {

	private static final InMemoryCommunity SDK = new InMemoryCommunity();

	public static CommunitySDK getCommSDK(Context context) {
		return SDK;
	}

	public static class InMemoryCommunity implements CommunitySDK {
		public CommUser user;

		@Override
		public void initSDK(Context context) {
			ResFinder.init(context);
		}

		@Override
		public void updateUserProfile(CommUser user, Listeners.CommListener listener) {
			listener.onStart();
			this.user = user;
			listener.onComplete(new Response());
		}
	}
}
