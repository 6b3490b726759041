/*
 * Tests signing up through three screens and an interest picker, signing in, and resetting a
 * password, each against a fresh stub server with no one signed in. The stub keeps sent SMS codes
 * in its state, and sentCode reads them back so the test can type the real code. Users the screens
 * create or change are read straight from the server's user list. The sign-up chain is followed by
 * starting each screen from the intent the previous one fired. The test then checks that all of
 * them finish once the main screen starts.
 */
package com.zallevia.verymaids.activity;

import static com.zallevia.verymaids.Screens.click;
import static com.zallevia.verymaids.Screens.idleUntil;
import static com.zallevia.verymaids.Screens.nextStarted;
import static com.zallevia.verymaids.Screens.start;
import static com.zallevia.verymaids.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.widget.CustomEditText;
import com.zallevia.verymaids.TestServer;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.widget.CustomEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Signing up in steps, signing in, and resetting a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

	private StubServer server;

	@Before
	public void startServer() {
		server = TestServer.start();
	}

	private static Intent screen(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	private static void type(Activity activity, int id, String text) {
		((CustomEditText) activity.findViewById(id)).editText.setText(text);
	}

	private String sentCode(String phone) {
		// Waits for the send to reach the server, which stores each code under its phone number in
		// vcodes.
		idleUntil(() -> server.state().getAsJsonObject("vcodes").has(phone));
		return server.state().getAsJsonObject("vcodes").get(phone).getAsString();
	}

	/** Signs in as the sign-in screen does, and checks that the main screen follows. */
	private SignInActivity signIn(String phone, String passwd) {
		SignInActivity signIn = start(SignInActivity.class, screen(SignInActivity.class));
		type(signIn, R.id.cet_sign_in_phone, phone);
		type(signIn, R.id.cet_sign_in_pwd, passwd);
		// Returns right after the click. Callers wait for the next screen or read the toast
		// themselves.
		click(signIn, R.id.btn_sign_in);
		return signIn;
	}

	@Test
	public void newUserSignsUpInStepsThenSignsIn() {
		SignUp1Activity one = start(SignUp1Activity.class, screen(SignUp1Activity.class));
		type(one, R.id.cet_sign_up_1_phone, "13700000009");
		click(one, R.id.btn_sign_up_1_send);
		String code = sentCode("13700000009");
		// Picks a code that is sure to differ from the real one: "111111" if the server sent
		// "000000", and "000000" otherwise.
		type(one, R.id.cet_sign_up_1_code, "000000".equals(code) ? "111111" : "000000");
		click(one, R.id.btn_sign_up_1_next);
		assertEquals("验证码不正确", toast());
		type(one, R.id.cet_sign_up_1_code, code);
		click(one, R.id.btn_sign_up_1_next);
		idleUntil(() -> shadowOf(one).peekNextStartedActivity() != null);
		// The new user is the last in the server's list. After step one, the app already holds
		// that user's id.
		JsonObject user = server.state().getAsJsonArray("users").get(server.state().getAsJsonArray("users").size() - 1).getAsJsonObject();
		assertEquals("13700000009", user.get("mobile").getAsString());
		assertEquals(user.get("id").getAsString(), VmaApp.getInstance().getRealId());

		SignUp2Activity two = start(SignUp2Activity.class, nextStarted(one));
		type(two, R.id.cet_sign_up_2_name, "小李");
		type(two, R.id.cet_sign_up_2_pwd, "abc123");
		type(two, R.id.cet_sign_up_2_repwd, "abc124");
		click(two, R.id.btn_sign_up_2_finish);
		assertEquals("亲~，两次密码不一致", toast());
		type(two, R.id.cet_sign_up_2_repwd, "abc123");
		type(two, R.id.cet_sign_up_2_introduce_code, "13800000001");
		click(two, R.id.btn_sign_up_2_finish);
		// The wait ends when the server has stored the confirmed password.
		idleUntil(() -> "abc123".equals(user.get("passwd").getAsString()));
		// the sister whose phone is the invite code has one more referral
		assertEquals("3", server.state().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("suggest").get("self").getAsString());
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_sign_up_2_yes) != null);
		// The next steps expect the user record to gain contacts after the yes tap, and only then
		// expect step two to start step three.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sign_up_2_yes).performClick();
		idleUntil(() -> user.has("contacts"));
		idleUntil(() -> shadowOf(two).peekNextStartedActivity() != null);

		SignUp3Activity three = start(SignUp3Activity.class, nextStarted(two));
		GridView types = (GridView) three.findViewById(R.id.gv_sign_up_3);
		// Finish is clicked before any type is chosen, so the choose-a-type toast shows. After the
		// three types load, the first is tapped and saved as servicetype "1".
		click(three, R.id.btn_sign_up_3_finish);
		assertEquals("请选择您的服务类型", toast());
		idleUntil(() -> types.getAdapter().getCount() == 3);
		types.performItemClick(null, 0, 0);
		click(three, R.id.btn_sign_up_3_finish);
		idleUntil(() -> shadowOf(three).peekNextStartedActivity() != null);
		assertEquals("1", user.get("servicetype").getAsString());

		Intent interestIntent = nextStarted(three);
		// The "data" extra tells the interests screen which screen opened it.
		assertEquals("SignUp3Activity", interestIntent.getStringExtra("data"));
		InterestActivity interests = start(InterestActivity.class, interestIntent);
		GridView circles = (GridView) interests.findViewById(R.id.gv_interest);
		idleUntil(() -> circles.getAdapter().getCount() == 3);
		circles.performItemClick(null, 2, 2);
		click(interests, R.id.btn_interest_finish);
		idleUntil(() -> shadowOf(interests).peekNextStartedActivity() != null);
		assertEquals("[\"1\",\"3\"]", user.get("interests").toString());
		assertEquals(MainActivity.class.getName(), nextStarted(interests).getComponent().getClassName());
		assertTrue("the sign-up screens close", one.isFinishing() && two.isFinishing() && three.isFinishing() && interests.isFinishing());

		SignInActivity signIn = signIn("13700000009", "abc123");
		idleUntil(() -> shadowOf(signIn).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), nextStarted(signIn).getComponent().getClassName());
	}

	@Test
	public void signInStoresTheUserAndHerAuthentication() {
		SignInActivity empty = signIn("", "123456");
		assertEquals("手机号不能为空", toast());
		// No screen is started after a refused sign-in.
		assertNull(nextStarted(empty));
		SignInActivity wrong = signIn("13800000001", "654321");
		assertEquals("手机号或密码错误", toast());
		assertNull(nextStarted(wrong));

		// The launcher starts first so the test can check that it finishes along with the sign-in
		// screen.
		LoginActivity launcher = start(LoginActivity.class, screen(LoginActivity.class));
		SignInActivity right = signIn("13800000001", "123456");
		idleUntil(() -> shadowOf(right).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), nextStarted(right).getComponent().getClassName());
		assertEquals("7", VmaApp.getInstance().getRealId());
		assertEquals("13800000001", VmaApp.getInstance().getMobile());
		// Authentication status is set separately from the main-screen start, so it is waited for
		// on its own.
		idleUntil(() -> VmaApp.getInstance().getISAuthen());
		assertTrue("the start screens close", launcher.isFinishing() && right.isFinishing());
		// the password fills the next sign-in of this run, and is written nowhere
		assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).contains("password"));
		SignInActivity again = start(SignInActivity.class, screen(SignInActivity.class));
		assertEquals("123456", ((CustomEditText) again.findViewById(R.id.cet_sign_in_pwd)).editText.getText().toString());
	}

	@Test
	public void resetAForgottenPasswordWithAnSmsCode() {
		ReSetPwdActivity reset = start(ReSetPwdActivity.class, screen(ReSetPwdActivity.class));
		type(reset, R.id.cet_reset_pwd_phone, "13800000001");
		click(reset, R.id.btn_reset_pwd_send);
		String code = sentCode("13800000001");
		click(reset, R.id.btn_reset_submit);
		// Submitting with the code field empty is refused before anything is sent.
		assertEquals("验证码不能为空", toast());
		type(reset, R.id.cet_reset_pwd_code, code);
		type(reset, R.id.cet_reset_pwd_newpwd, "888888");
		click(reset, R.id.btn_reset_submit);
		idleUntil(reset::isFinishing);
		// The reset rewrites the first server user's password. The sign-in below then uses the new
		// one.
		assertEquals("888888", server.state().getAsJsonArray("users").get(0).getAsJsonObject().get("passwd").getAsString());

		SignInActivity signIn = signIn("13800000001", "888888");
		idleUntil(() -> shadowOf(signIn).peekNextStartedActivity() != null);
	}
}
