/*
 * Exercises the article-category screen, which shows one category either as a list or as a grid.
 * Category 1 fills a list that loads a page at a time: scrolling to the end or pulling up asks for
 * the next page, and pulling down reloads the first. Category 2 fills a grid that pages when
 * pulled up at its end, and an opened article plays its recording through the player service bound
 * in FreeArticalMp3ActivityTest. Touches are fed as raw MotionEvents, with the main looper idled
 * so that loads and layout happen as they would on a device.
 */
package com.zallevia.verymaids.activity;

import static com.zallevia.verymaids.Screens.click;
import static com.zallevia.verymaids.Screens.idleUntil;
import static com.zallevia.verymaids.Screens.nextStarted;
import static com.zallevia.verymaids.Screens.pullUp;
import static com.zallevia.verymaids.Screens.start;
import static com.zallevia.verymaids.Screens.text;
import static com.zallevia.verymaids.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.TestServer;
import com.zallevia.verymaids.service.PlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FreeArticalContentActivityTest {

	/**
	 * Made anew before each test. Its articles array is changed before the screen loads it.
	 */
	private StubServer server;

	@Before
	public void signIn() {
		server = TestServer.start();
		TestServer.signIn(server);
	}

	/** A category as the articles tab opens it. */
	private static FreeArticalContentActivity category(String cate, String title) {
		// The screen is started as the articles tab starts it: title becomes the heading, and cate
		// picks what to load.
		return start(FreeArticalContentActivity.class, new Intent(RuntimeEnvironment.getApplication(), FreeArticalContentActivity.class)
				.putExtra("cate", cate).putExtra("title", title));
	}

	/** Lays the list out whole, down to its end. */
	private static int rows(ListView list) {
		// Lays out at a height of 8000 px so every row is made. Returns the count less the two
		// rows that are not articles.
		list.requestLayout();
		list.measure(0, 0);
		list.layout(0, 0, 480, 8000);
		return list.getAdapter().getCount() - 2;
	}

	@Test
	public void lessonsListAPageAtATimeReloadAndOpen() {
		// the second lesson names no source and no count
		server.state().getAsJsonArray("articles").get(1).getAsJsonObject().addProperty("source", "");
		server.state().getAsJsonArray("articles").get(1).getAsJsonObject().addProperty("view", "");
		FreeArticalContentActivity lessons = category("1", "育婴课堂");
		assertEquals("育婴课堂", text(lessons, R.id.title_start_text));
		ListView list = (ListView) lessons.findViewById(R.id.lv_freeartical_content);
		// Three lessons plus the list's two extra rows.
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + 3);
		// Category 1 uses the list, so the grid stays hidden.
		assertEquals(View.GONE, lessons.findViewById(R.id.gv_freeartical_content).getVisibility());
		View first = list.getAdapter().getView(1, null, list);
		// The second row reuses the first row's view. Leftover source or count text from the first
		// lesson would show here if the empty values were not written.
		View second = list.getAdapter().getView(2, first, list);
		assertEquals("", ((TextView) second.findViewById(R.id.tv_freeartical_list_from)).getText().toString());
		assertEquals("", ((TextView) second.findViewById(R.id.tv_freeartical_list_count)).getText().toString());

		// scrolled to its end by a finger's drag, the list asks for the next page; pulled up there, for one past the last
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 150);
		long now = SystemClock.uptimeMillis();
		// The finger goes down 10 px above the list's bottom edge.
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 140, 0));
		// Each move is 10 px higher and later by the same step, up to 800 px above the top. The
		// looper idles after each move so scrolling, and any load it starts, runs between moves.
		for (int y = 130; y >= -800; y -= 10) {
			list.onTouchEvent(MotionEvent.obtain(now, now + 140 - y, MotionEvent.ACTION_MOVE, 10, y, 0));
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Cancel ends the gesture without an up, so it cannot count as a tap.
		list.onTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_CANCEL, 10, 0, 0));
		// The second page adds the fourth and last lesson.
		idleUntil(() -> rows(list) == 4);
		pullUp(list);
		// A pull past the last page asks again and gets nothing more, which the screen reports as
		// a toast.
		assertEquals("没有更多数据了", toast());

		rows(list);
		// A down at the top and an up 600 px lower make a pull-down. It reloads the first page, so
		// the count drops back to three lessons.
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 600, 0));
		idleUntil(() -> list.getAdapter().getCount() == 2 + 3);

		// Position 1 is the first lesson. Its intent carries the lesson's id and its audio address
		// as content.
		list.performItemClick(null, 1, 0);
		Intent lesson = nextStarted(lessons);
		assertEquals(FreeArticalMp3Activity.class.getName(), lesson.getComponent().getClassName());
		assertEquals("1", lesson.getStringExtra("id"));
		assertEquals("http://api.homeservice.example/Public/audio/1.mp3", lesson.getStringExtra("content"));

		// a category with nothing in it yet opens empty
		FreeArticalContentActivity empty = category("9", "月嫂课堂");
		// Waits for the loading dialog to close, because an empty category sets no adapter that
		// could be waited on.
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, ((ListView) empty.findViewById(R.id.lv_freeartical_content)).getAdapter());
	}

	@Test
	public void articlesShowAsAGridAndOpen() {
		// four articles: three on the first page
		JsonArray stored = server.state().getAsJsonArray("articles");
		// Three copies of the fifth stored article under new ids. With the original, the category
		// holds four articles, one more than a page.
		for (String id : new String[] { "6", "7", "8" }) {
			JsonObject copy = stored.get(4).getAsJsonObject().deepCopy();
			copy.addProperty("id", id);
			stored.add(copy);
		}
		FreeArticalContentActivity articles = category("2", "家政技巧");
		PullToRefreshGridView pulled = (PullToRefreshGridView) articles.findViewById(R.id.gv_freeartical_content);
		GridView grid = pulled.getRefreshableView();
		// The grid has no extra rows, so the count is just the articles.
		idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		assertEquals(View.GONE, articles.findViewById(R.id.lv_freeartical_content).getVisibility());
		assertTrue(grid.isShown());
		// pulled up at its end, the grid shows the next page
		int end = pulled.getHeight() - 10;
		long now = SystemClock.uptimeMillis();
		pulled.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, end, 0));
		for (int y = end - 50; y >= end - 400; y -= 50) {
			pulled.dispatchTouchEvent(MotionEvent.obtain(now, now + end - y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		pulled.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 10, end - 400, 0));
		// The test also waits for refreshing to end, so the page has been applied before the
		// click.
		idleUntil(() -> grid.getAdapter().getCount() == 4 && !pulled.isRefreshing());
		grid.performItemClick(null, 0, 0);
		Intent opened = nextStarted(articles);
		assertEquals("5", opened.getStringExtra("id"));

		// the article plays its recording
		PlayerService player = FreeArticalMp3ActivityTest.bind("http://api.homeservice.example/Public/audio/5.mp3", opened.getStringExtra("content"));
		FreeArticalMp3Activity article = start(FreeArticalMp3Activity.class, opened);
		click(article, R.id.iv_music_mid);
		assertEquals(ShadowMediaPlayer.State.STARTED, FreeArticalMp3ActivityTest.state(player));
	}
}
