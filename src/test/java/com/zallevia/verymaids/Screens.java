package com.zallevia.verymaids;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** Runs screens as the app starts them and waits for their answers from the server stand-in. */
public class Screens {

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup drives the activity through create, start and resume, so its views exist on
		// return.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Shows the fragment in a bare activity, as a screen that hosts it would. */
	public static FragmentActivity host(Fragment fragment) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Runs the commit now, so the fragment's views exist when the host is returned.
		host.getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	/** Runs the main looper until the condition holds, as the answers of background requests come in. */
	public static void idleUntil(Callable<Boolean> condition) {
		// Gives up after ten seconds.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting; the latest toast: " + ShadowToast.getTextOfLatestToast());
				}
				// Runs what is posted to the main thread. The sleep lets background requests
				// progress between rounds.
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		} catch (AssertionError e) {
			// Rethrown as is, so the timeout message with the latest toast is not wrapped.
			throw e;
		} catch (Exception e) {
			// Exceptions from the condition become unchecked, so callers need not declare them.
			throw new IllegalStateException(e);
		}
		// One more round, for tasks posted together with what made the condition true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a toast not read before and returns its text. */
	public static String toast() {
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		String text = ShadowToast.getTextOfLatestToast();
		// Cleared so the next call waits for a new toast instead of returning this one.
		ShadowToast.reset();
		return text;
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the view that shows the text, as a button whose click the layout names. */
	public static void clickText(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Clicks the first match and throws if nothing shows the text.
		found.get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Brings the list's end into view and pulls it up there, as the user does to load its next page. */
	public static void pullUp(ListView list) {
		// The last data row. With 12 rows and one footer that is position 10.
		list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
		// Laid out again at its own size so the selection takes effect and the end is on screen.
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		long now = SystemClock.uptimeMillis();
		// DOWN at y 600 and UP at y 10 make a 590 px pull upward. XListView needs more than 60 dp,
		// which 590 px exceeds at densities below about 9.8.
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	public static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
