/*
 * Walks group search end to end. The screen loads two categories: the second holds no groups, and
 * the first holds one. Typing a name keeps that single result, and tapping it yields the group's
 * id. The detail screen, started with that intent, shows the group's description, owner and member
 * count. Its join button sends a join request through the chat client. Last, the category route is
 * made to throw, and the loading dialog must still close.
 */
package com.zallevia.verymaids.activity;

import static com.zallevia.verymaids.Screens.idleUntil;
import static com.zallevia.verymaids.Screens.nextStarted;
import static com.zallevia.verymaids.Screens.start;
import static com.zallevia.verymaids.Screens.text;
import static com.zallevia.verymaids.Screens.toast;
import static com.zallevia.verymaids.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivitySearchGroupTest {

	@Test
	public void findAGroupByCategoryOrNameThenAskToJoin() {
		// Resets the shared server and signs the seed user in.
		TestServer.signIn(TestServer.start());
		ActivitySearchGroup search = start(ActivitySearchGroup.class, new Intent(RuntimeEnvironment.getApplication(), ActivitySearchGroup.class));
		GridView categories = (GridView) search.findViewById(R.id.gv_grouptype);
		ListView results = (ListView) search.findViewById(R.id.lv_serach_group);
		// The adapter is null until the categories arrive, so it is checked before its count.
		idleUntil(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 2);
		categories.performItemClick(null, 1, 1);
		// The empty category must still set an adapter, or this wait would time out.
		idleUntil(() -> results.getAdapter() != null && results.getAdapter().getCount() == 0);

		categories.performItemClick(null, 0, 0);
		idleUntil(() -> results.getAdapter().getCount() == 1);
		type(search, R.id.et_search, "育婴");
		idleUntil(() -> results.getAdapter().getCount() == 1);
		results.performItemClick(null, 0, 0);
		Intent found = nextStarted(search);
		assertEquals("1500000000001", found.getStringExtra("groupid"));

		// Started with the very intent the search screen sent, so the extras are checked as
		// passed.
		ActivityGroupDetail group = start(ActivityGroupDetail.class, found);
		idleUntil(() -> text(group, R.id.tv_groupjianjie).length() > 0);
		assertEquals("交流带宝宝的经验", text(group, R.id.tv_groupjianjie));
		assertEquals("群主  赵秀梅", text(group, R.id.tv_name));
		assertEquals("(2人)", text(group, R.id.tv_groupcount));
		group.findViewById(R.id.ll_addgroup).performClick();
		assertEquals("申请发送成功...", toast());
		assertTrue(EMClient.getInstance().groupManager().joinRequests.get("1500000000001").contains("求加入"));

		// categories that fail to load take the wait away
		TestServer.start().route("huanxin/getgroupcate", (params, state) -> {
			throw new IllegalStateException("the database is down");
		});
		start(ActivitySearchGroup.class, new Intent(RuntimeEnvironment.getApplication(), ActivitySearchGroup.class));
		// The latest dialog is the new screen's loading dialog, which must close on failure too.
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
