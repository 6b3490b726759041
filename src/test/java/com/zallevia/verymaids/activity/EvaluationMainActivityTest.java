/*
 * Drives the evaluation home screen under Robolectric, with a user signed in on the test server.
 * With no child profile, the header shows the empty text and the topic button shows a toast and
 * opens the child-profile screen instead. Once a name and birth date are set in VmaApp, a pause
 * and resume makes the header show them, and the topic button opens the topic screen. The profile
 * has to be set before that resume, because the screen only picks it up when it resumes.
 */
package com.zallevia.verymaids.activity;

import static com.zallevia.verymaids.Screens.click;
import static com.zallevia.verymaids.Screens.nextStarted;
import static com.zallevia.verymaids.Screens.text;
import static com.zallevia.verymaids.Screens.toast;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.TestServer;
import com.zallevia.verymaids.VmaApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EvaluationMainActivityTest {

	@Test
	public void homeAsksForTheBabysProfileUntilItHoldsABirthday() {
		TestServer.signIn(TestServer.start());
		ActivityController<EvaluationMainActivity> controller = Robolectric.buildActivity(EvaluationMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EvaluationMainActivity.class)).setup();
		EvaluationMainActivity home = controller.get();
		assertEquals("还没有宝宝资料", text(home, R.id.tv_eva_main_baby));
		click(home, R.id.btn_eva_main_topic);
		assertEquals("请先填写宝宝资料", toast());
		assertEquals(EvaluationChildActivity.class.getName(), nextStarted(home).getComponent().getClassName());

		// the profile is saved, and the home shows it when she comes back
		VmaApp.getInstance().setChildName("豆豆");
		VmaApp.getInstance().setChildDate("2026-6-1");
		// Pausing and resuming is what makes the screen read the saved profile again. Without it,
		// the header would keep the no-profile text and the topic button would still redirect.
		controller.pause().resume();
		// The header joins the name and the date with two spaces.
		assertEquals("豆豆  2026-6-1", text(home, R.id.tv_eva_main_baby));
		click(home, R.id.btn_eva_main_topic);
		assertEquals(EvaluationTopicActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		click(home, R.id.btn_eva_main_child);
		assertEquals(EvaluationChildActivity.class.getName(), nextStarted(home).getComponent().getClassName());
	}
}
