package com.zallevia.verymaids.activity;

import static com.zallevia.verymaids.Screens.idleUntil;
import static com.zallevia.verymaids.Screens.pullUp;
import static com.zallevia.verymaids.Screens.start;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AyiTopicInfoActivityTest {

	@Test
	public void sistersPageWithHerPostsAPageAtATime() {
		TestServer.signIn(TestServer.start());
		AyiTopicInfoActivity page = start(AyiTopicInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), AyiTopicInfoActivity.class).putExtra("id", 8));
		ListView list = (ListView) page.findViewById(R.id.lv_ayinfo);
		// her name and her pictures, then her posts: two on the first page
		idleUntil(() -> list.getAdapter().getCount() == 2 + 2 + 2);
		// The list gets a size so that it has child rows for the pull to act on.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		// pulled up at its end, the last on the second
		pullUp(list);
		idleUntil(() -> list.getAdapter().getCount() == 2 + 2 + 3);
		assertEquals("赵秀梅", ((TextView) list.findViewById(R.id.tv_uname)).getText().toString());

		// pulled down, the page is drawn again while its first page comes back
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		// Scrolled back to the top and laid out again, so the drag starts at the first row.
		list.setSelection(0);
		list.layout(0, 0, 480, 2000);
		long now = SystemClock.uptimeMillis();
		// A 600-pixel drag down, from y 0 to y 600, with no move events between.
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 600, 0));
		// A height one pixel different makes the list run its layout pass again. The same bounds
		// would skip it.
		list.layout(0, 0, 480, 1999);
		idleUntil(() -> list.getAdapter().getCount() == 2 + 2 + 2);
	}
}
