/*
 * Walks the launcher screen's view tree and prints its visible, non-empty texts. It then checks
 * that the launcher is the login screen and that its two buttons start the sign-in and the sign-up
 * screens.
 */
package com.zallevia.verymaids;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallevia.verymaids.activity.LoginActivity;
import com.zallevia.verymaids.activity.SignInActivity;
import com.zallevia.verymaids.activity.SignUp1Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does from the manifest: the server stand-in, then VmaApp and the
 * launcher screen, and prints what that first screen shows. The README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/**
	 * Depth-first in child order; a hidden group returns before its children, so its whole subtree
	 * is skipped.
	 */
	private static void texts(View view, StringBuilder shown) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and edit fields are TextViews too, so their texts print as well.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			shown.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), shown);
			}
		}
	}

	@Test
	public void launcherOffersSignInAndSignUp() throws ClassNotFoundException {
		// Starts the test server, or only resets it if an earlier test started it.
		TestServer.start();
		// The launcher is resolved from the manifest rather than named, so the test follows
		// whichever activity the manifest marks.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// asSubclass fails at once if the named component isn't an Activity.
		Activity first = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		StringBuilder shown = new StringBuilder();
		texts(first.getWindow().getDecorView(), shown);
		System.out.println("The first screen, " + first.getClass().getSimpleName() + ", shows:\n" + shown);

		assertEquals(LoginActivity.class, first.getClass());
		first.findViewById(R.id.btn_login_sign_in).performClick();
		// getNextStartedActivity takes the recorded intent away, so the next check sees only the
		// sign-up screen.
		assertEquals(SignInActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		first.findViewById(R.id.btn_login_sign_up).performClick();
		assertEquals(SignUp1Activity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
	}
}
