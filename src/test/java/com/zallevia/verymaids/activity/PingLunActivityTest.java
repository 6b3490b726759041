/*
 * Drives the post screen for post id 3 against a stub server. It seeds the server's follow map
 * before the screen starts, waits until the list lays out the loaded post, and checks its title,
 * counts, follow label and first comment. It then types and sends a comment, and waits until both
 * the server's post record and the list show the new text.
 */
package com.zallevia.verymaids.activity;

import static com.zallevia.verymaids.Screens.click;
import static com.zallevia.verymaids.Screens.idleUntil;
import static com.zallevia.verymaids.Screens.start;
import static com.zallevia.verymaids.Screens.type;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PingLunActivityTest {

	@Test
	public void postWithItsCommentsAndTheFollowStateThenComment() {
		StubServer server = TestServer.start();
		TestServer.signIn(server);
		// she follows the post's author
		JsonArray followers = new JsonArray();
		followers.add("7");
		// The map entry for key "8" lists follower "7". It is added before the activity starts
		// because the post is fetched when the screen starts, and the follow label asserted below
		// comes from that fetch.
		server.state().getAsJsonObject("follows").add("8", followers);
		PingLunActivity post = start(PingLunActivity.class, new Intent(RuntimeEnvironment.getApplication(), PingLunActivity.class).putExtra("tid", 3));
		ListView list = (ListView) post.findViewById(R.id.lv_pinglun);
		// the list always has its two rows; they fill in when the post arrives
		idleUntil(() -> {
			// A ListView creates no row views until it is measured and laid out, so findViewById
			// on it finds nothing before this. A height of 2000 gives every row room to be
			// created.
			list.measure(0, 0);
			list.layout(0, 0, 480, 2000);
			return "厨房油污这样擦最干净".equals(((TextView) list.findViewById(R.id.tv_title)).getText().toString());
		});
		assertEquals("共1个赞,1条评论", ((TextView) list.findViewById(R.id.tv_tiezi_count)).getText().toString());
		// the label for an author she follows, in place of the layout's 关注
		assertEquals("已关注", ((TextView) list.findViewById(R.id.tv_guanzhu)).getText().toString());
		assertEquals("学到了", ((TextView) list.findViewById(R.id.tv_content)).getText().toString());

		type(post, R.id.et_pinglun, "谢谢分享");
		click(post, R.id.tv_fabu);
		// Index 1 of the server's posts array is the record this screen shows. It starts with one
		// comment, as the count text checked above shows, so a size of 2 means the sent comment
		// arrived.
		JsonObject shown = server.state().getAsJsonArray("posts").get(1).getAsJsonObject();
		idleUntil(() -> shown.getAsJsonArray("comments").size() == 2);
		assertEquals("谢谢分享", shown.getAsJsonArray("comments").get(1).getAsJsonObject().get("content").getAsString());
		// and the post shows it
		idleUntil(() -> {
			// The list is laid out again on each poll because the adapter refreshes after the
			// send, and only a new layout creates the view holding the new comment.
			list.measure(0, 0);
			list.layout(0, 0, 480, 2000);
			ArrayList<View> found = new ArrayList<View>();
			list.findViewsWithText(found, "谢谢分享", View.FIND_VIEWS_WITH_TEXT);
			return !found.isEmpty();
		});
	}
}
