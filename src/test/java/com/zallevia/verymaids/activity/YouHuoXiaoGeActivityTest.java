/*
 * Robolectric test of the paged message list in YouHuoXiaoGeActivity against a stub server. It
 * reorders the server's messages, opens the screen and then calls the pull-to-refresh listener
 * directly: a pull-up appends the next page until the server has no more, a pull-down reloads the
 * first page, and a failing server route must still end the refreshing state. Each row count adds
 * 2 for the list view's header and footer.
 */
package com.zallevia.verymaids.activity;

import static com.zallevia.verymaids.Screens.idleUntil;
import static com.zallevia.verymaids.Screens.start;
import static com.zallevia.verymaids.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.TestServer;
import com.zallevia.verymaids.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class YouHuoXiaoGeActivityTest {

	@Test
	public void helperMessagesOfTheWeekAPageAtATime() {
		StubServer server = TestServer.start();
		TestServer.signIn(server);
		// stored oldest first, shown newest first
		JsonArray messages = server.state().getAsJsonArray("messages");
		// Reverses the array in place: for [a, b, c, d], i = 3 moves c to the end, i = 2 moves b
		// and i = 1 moves a, giving [d, c, b, a].
		for (int i = messages.size() - 1; i > 0; i--) {
			messages.add(messages.remove(i - 1));
		}
		YouHuoXiaoGeActivity helper = start(YouHuoXiaoGeActivity.class, new Intent(RuntimeEnvironment.getApplication(), YouHuoXiaoGeActivity.class));
		PullToRefreshListView pull = (PullToRefreshListView) helper.findViewById(R.id.pull_listview);
		ListView list = pull.getRefreshableView();
		// rows between the list's header and footer: the first page of three
		idleUntil(() -> list.getAdapter().getCount() == 2 + 3);
		// CommonUtils.list is read as the rows shown; its first entry must be the message now
		// first on the server.
		assertEquals("附近有新的育婴订单，快去看看，先抢先得", CommonUtils.list.get(0).get("messagecontent"));

		// pulling up loads the next page: the fourth message of the week, not the older one
		PullToRefreshBase.OnRefreshListener2<ListView> listener = ReflectionHelpers.getField(pull, "mOnRefreshListener2");
		listener.onPullUpToRefresh(pull);
		idleUntil(() -> list.getAdapter().getCount() == 2 + 4);
		listener.onPullUpToRefresh(pull);
		assertEquals("没有更多消息了", toast());
		// A pull-up with nothing left gives the toast and adds no rows.
		assertEquals(2 + 4, list.getAdapter().getCount());

		listener.onPullDownToRefresh(pull);
		// A pull-down drops the second page and shows the first page of three again.
		idleUntil(() -> list.getAdapter().getCount() == 2 + 3);

		// a pull that fails ends its refresh
		server.route("User/getmessage", (params, state) -> {
			throw new IllegalStateException("the database is down");
		});
		// Puts the view into the refreshing state first, so the wait below proves the failed load
		// is what ends it.
		pull.setRefreshing(false);
		assertTrue(pull.isRefreshing());
		listener.onPullDownToRefresh(pull);
		idleUntil(() -> !pull.isRefreshing());
	}
}
