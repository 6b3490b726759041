// Stand-in for the Umeng community SDK: the community service can't be had here.
package com.umeng.comm.core;

import android.content.Context;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;

public interface CommunitySDK {

	void initSDK(Context context);

	void updateUserProfile(CommUser user, Listeners.CommListener listener);
}
