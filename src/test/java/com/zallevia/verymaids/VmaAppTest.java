/*
 * Checks what the application sets up when it starts. The app is its own singleton, the image
 * loader is initialised and the database helper exists. The community SDK resolves the app's
 * drawables, and the push handler builds notifications from the app's layout and icon.
 */
package com.zallevia.verymaids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Notification;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.comm.core.utils.ResFinder;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.zallevia.verymaids.db.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VmaAppTest {

	@Test
	public void appBootsWithPushCommunityImageLoaderAndDatabase() {
		VmaApp app = (VmaApp) RuntimeEnvironment.getApplication();
		// getInstance must return the instance the framework created.
		assertSame(app, VmaApp.getInstance());
		assertTrue(ImageLoader.getInstance().isInited());
		assertNotNull(DBHelper.getInstance());
		// the community SDK was started with the app, so its resource finder knows the app's drawables
		assertEquals(R.drawable.banner_empty, ResFinder.getDrawable("banner_empty"));

		// push: a message of builder 1 gets the app's own notification view
		UMessage msg = new UMessage();
		msg.builder_id = 1;
		msg.title = "新订单";
		msg.text = "有一个新订单";
		// The handler is asked for the notification directly, with no push arriving.
		Notification notification = PushAgent.getInstance(app).getMessageHandler().getNotification(app, msg);
		assertEquals(R.layout.notification_view, notification.contentView.getLayoutId());
		// The small icon must be the app's own icon from its application info.
		assertEquals(app.getApplicationInfo().icon, notification.getSmallIcon().getResId());
	}
}
