/*
 * Robolectric test of binding a partner's phone number to the signed-in user on a stub server and
 * then unbinding it. It types a number into YaoQingActivity and clicks the match button, first
 * with an unregistered number and then with a registered one, checking the toast and the user's
 * keymatch field each time; it then opens ActivityJieChu with the bound number and unbinds it.
 */
package com.zallevia.verymaids.activity;

import static com.zallevia.verymaids.Screens.click;
import static com.zallevia.verymaids.Screens.idleUntil;
import static com.zallevia.verymaids.Screens.start;
import static com.zallevia.verymaids.Screens.text;
import static com.zallevia.verymaids.Screens.toast;
import static com.zallevia.verymaids.Screens.type;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class YaoQingActivityTest {

	@Test
	public void bindAPartnersPhoneThenUnbindIt() {
		StubServer server = TestServer.start();
		JsonObject user = TestServer.signIn(server);
		Intent bind = new Intent(RuntimeEnvironment.getApplication(), YaoQingActivity.class);
		// Each attempt gets a fresh activity, built from the same intent.
		YaoQingActivity unknown = start(YaoQingActivity.class, bind);
		type(unknown, R.id.et_username, "13911112222");
		click(unknown, R.id.btn_pipei);
		assertEquals("该手机号还没有注册", toast());
		// A number that is not registered leaves keymatch empty.
		assertEquals("", user.get("keymatch").getAsString());

		YaoQingActivity partner = start(YaoQingActivity.class, bind);
		type(partner, R.id.et_username, "13900000002");
		click(partner, R.id.btn_pipei);
		assertEquals("绑定成功", toast());
		// Only the successful bind closes the screen.
		idleUntil(partner::isFinishing);
		assertEquals("13900000002", user.get("keymatch").getAsString());

		ActivityJieChu bound = start(ActivityJieChu.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityJieChu.class).putExtra("mobile", "13900000002"));
		assertEquals("13900000002", text(bound, R.id.tv_phone));
		click(bound, R.id.btn_jiechu);
		assertEquals("解除绑定成功", toast());
		// Unbinding clears both the number shown and the user's keymatch.
		assertEquals("", text(bound, R.id.tv_phone));
		assertEquals("", user.get("keymatch").getAsString());
	}
}
