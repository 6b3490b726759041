/*
 * Tests the settings screens against a stub server, keeping the signed-in user's server record for
 * checks. The menu and each of its pages are the same activity class. page() starts the menu,
 * clicks a row, and starts the intent the menu fired, as the running app would. Tests cover a
 * password change with a wrong and then a right old password, the feedback list and a new message,
 * the about text, clearing processes twice, and signing out.
 */
package com.zallevia.verymaids.activity;

import static com.zallevia.verymaids.Screens.click;
import static com.zallevia.verymaids.Screens.idleUntil;
import static com.zallevia.verymaids.Screens.nextStarted;
import static com.zallevia.verymaids.Screens.start;
import static com.zallevia.verymaids.Screens.text;
import static com.zallevia.verymaids.Screens.toast;
import static com.zallevia.verymaids.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.TestServer;
import com.zallevia.verymaids.VmaApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Settings: the password, feedback, the about page, clearing processes, and signing out. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private StubServer server;
	/**
	 * The signed-in user's record in server state. Tests read its fields to see what the screens
	 * sent.
	 */
	private JsonObject user;

	@Before
	public void signIn() {
		server = TestServer.start();
		user = TestServer.signIn(server);
	}

	/** The settings menu as the mine tab opens it, and the page that one of its rows opens. */
	private SettingActivity page(int row) {
		SettingActivity menu = start(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
		click(menu, row);
		// The row's page runs in a second SettingActivity, started from the intent the menu fired.
		return start(SettingActivity.class, nextStarted(menu));
	}

	@Test
	public void changeThePassword() {
		SettingActivity safe = page(R.id.ll_setting_safe);
		type(safe, R.id.et_setting_content_safe_pre_pwd, "000000");
		type(safe, R.id.et_setting_content_safe_new_pwd, "654321");
		type(safe, R.id.et_setting_content_safe_comfrim_new_pwd, "654321");
		click(safe, R.id.btn_setting_content_safe);
		// "000000" is not the stored password, so the first attempt is refused. The retry retypes
		// only the old password and reuses the two new-password fields already filled.
		assertEquals("原密码不正确", toast());
		type(safe, R.id.et_setting_content_safe_pre_pwd, "123456");
		click(safe, R.id.btn_setting_content_safe);
		assertEquals("修改成功", toast());
		idleUntil(safe::isFinishing);
		// The change shows up in the same record object the test got at sign-in, so no fresh read
		// is needed.
		assertEquals("654321", user.get("passwd").getAsString());
	}

	@Test
	public void feedbackListsHerMessagesAndTakesANewOne() {
		SettingActivity suggest = page(R.id.ll_setting_suggest);
		ListView list = (ListView) suggest.findViewById(R.id.lv_setting_suggest);
		// the picture row, then her earlier message
		idleUntil(() -> list.getAdapter().getCount() == 1 + 1);
		type(suggest, R.id.et_setting_suggest, "希望增加夜班订单");
		click(suggest, R.id.btn_setting_suggest);
		// Sending adds one row. The server stores the message after the earlier one, at index 1.
		idleUntil(() -> list.getAdapter().getCount() == 1 + 2);
		assertEquals("希望增加夜班订单", user.getAsJsonArray("opinions").get(1).getAsJsonObject().get("content").getAsString());
	}

	@Test
	public void aboutPageAndClearingProcesses() {
		SettingActivity about = page(R.id.ll_setting_home);
		assertTrue(text(about, R.id.tv_setting_home).startsWith("天天有活·版本V"));

		SettingActivity menu = start(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
		click(menu, R.id.ll_setting_kill_process);
		// The first clear reports how much it cleared. A second clear right after it finds nothing
		// left and shows the clean-phone message.
		assertTrue(toast().startsWith("清理了"));
		click(menu, R.id.ll_setting_kill_process);
		assertEquals("您的手机已经非常干净", toast());
	}

	@Test
	public void signOutReturnsToSignInAndClosesTheStartedScreens() {
		// MainActivity starts before the menu, so the test can check that signing out also
		// finishes screens started earlier, not only the menu.
		MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		SettingActivity menu = start(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
		click(menu, R.id.btn_settting_sign_out);
		assertEquals(SignInActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertTrue(menu.isFinishing());
		// Signing out clears the user id held in the app singleton.
		assertEquals(null, VmaApp.getInstance().getRealId());
	}
}
