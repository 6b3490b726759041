/*
 * Drives the posting and search screens against a reset test server with the seed user signed in.
 * An empty post is refused with a toast, and a filled one is stored as the first comment of the
 * first event, with the user's id. Search must show only the latest query's results when an
 * earlier answer comes late. Its results must also span more than one feed page, and a query with
 * no hits must empty the list.
 */
package com.zallevia.verymaids.activity;

import static com.zallevia.verymaids.Screens.click;
import static com.zallevia.verymaids.Screens.idleUntil;
import static com.zallevia.verymaids.Screens.nextStarted;
import static com.zallevia.verymaids.Screens.start;
import static com.zallevia.verymaids.Screens.toast;
import static com.zallevia.verymaids.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Posting from the feed, and searching it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFatieTest {

	private StubServer server;

	@Before
	public void signIn() {
		server = TestServer.start();
		TestServer.signIn(server);
	}

	@Test
	public void postGoesToTheCurrentTopic() {
		ActivityFatie post = start(ActivityFatie.class, new Intent(RuntimeEnvironment.getApplication(), ActivityFatie.class));
		click(post, R.id.title_start_save);
		assertEquals("说点什么吧", toast());
		type(post, R.id.et_fatie, "今天学会了做米糊");
		click(post, R.id.title_start_save);
		assertEquals("发布成功", toast());
		// Waiting for the finish means the server has answered, so the stored comment can be read.
		idleUntil(post::isFinishing);
		JsonObject comment = server.state().getAsJsonArray("events").get(0).getAsJsonObject().getAsJsonArray("comments").get(0).getAsJsonObject();
		assertEquals("今天学会了做米糊", comment.get("content").getAsString());
		assertEquals("7", comment.get("uid").getAsString());
	}

	@Test
	public void searchFindsPostsByTitleOrAuthor() throws InterruptedException {
		SearchActivity search = start(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
		ListView results = (ListView) search.findViewById(R.id.lv_search_topic);
		EditText words = (EditText) search.findViewById(R.id.et_search_topic);
		// searched again before the first search's answer is read: only the second one's results
		words.setText("赵秀梅");
		// Runs the search as the keyboard's search key would.
		words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The pause lets the first request go out before the second, so both are in flight at
		// once.
		Thread.sleep(500);
		words.setText("油污");
		words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idleUntil(() -> results.getAdapter().getCount() == 1);
		assertEquals("赵秀梅：厨房油污这样擦最干净", results.getAdapter().getItem(0));
		// A null view still reaches the item click listener, which uses the position.
		results.performItemClick(null, 0, 0);
		// 0 is the default when the tid extra is missing, so a missing extra fails here.
		assertEquals(3, nextStarted(search).getIntExtra("tid", 0));

		words.setText("赵秀梅");
		words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// her third post is on the feed's second page
		idleUntil(() -> results.getAdapter().getCount() == 3);
		assertEquals("赵秀梅：第一次上户的经验", results.getAdapter().getItem(2));
		words.setText("没有这个");
		words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A query with no hits must clear the three earlier results, not keep them.
		idleUntil(() -> results.getAdapter().getCount() == 0);
		assertFalse(search.isFinishing());
	}
}
