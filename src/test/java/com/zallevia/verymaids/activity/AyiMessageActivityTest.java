/*
 * Checks the older inbox screen end to end: it fetches messages from the stub server into the
 * local database, lists them, and marks one read when tapped. It also checks that a recycled row
 * shows the unread badge again. Finally it opens the detail screen from the intent the tap started
 * and checks the title and web content.
 */
package com.zallevia.verymaids.activity;

import static com.zallevia.verymaids.Screens.idleUntil;
import static com.zallevia.verymaids.Screens.nextStarted;
import static com.zallevia.verymaids.Screens.start;
import static com.zallevia.verymaids.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.TestServer;
import com.zallevia.verymaids.db.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The older inbox: messages fetched into the database, listed, and marked read when opened. */
@RunWith(RobolectricTestRunner.class)
public class AyiMessageActivityTest {

	@Test
	public void inboxStoresListsAndMarksRead() {
		TestServer.signIn(TestServer.start());
		// A controller is kept, not just the activity, so the test can pause and resume the screen
		// later.
		ActivityController<AyiMessageActivity> controller = Robolectric.buildActivity(AyiMessageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AyiMessageActivity.class)).setup();
		AyiMessageActivity inbox = controller.get();
		ListView list = (ListView) inbox.findViewById(R.id.lv_message_listview);
		// the list shows what the server sent, on first open
		idleUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, inbox.findViewById(R.id.ll_none).getVisibility());
		assertEquals("新订单", DBHelper.getInstance().list().get(0).getTitle());
		// Tapping row 0 sets that message's is_read flag in the database and starts the detail
		// screen.
		list.performItemClick(null, 0, 0);
		assertEquals(1, DBHelper.getInstance().list().get(0).getIs_read());
		// the read message's row, given to an unread one on scrolling, shows 未读
		controller.pause().resume();
		View read = list.getAdapter().getView(0, null, list);
		// Row 0's view is passed as convertView for row 1, as a scroll would do, so the adapter
		// must show the badge again for the unread message.
		View unread = list.getAdapter().getView(1, read, list);
		assertEquals(View.VISIBLE, unread.findViewById(R.id.btn_message_type).getVisibility());
		Intent opened = nextStarted(inbox);
		assertEquals("新订单", opened.getStringExtra("title"));

		AyiMessageInfoActivity message = start(AyiMessageInfoActivity.class, opened);
		assertEquals("新订单", text(message, R.id.tv_message_title));
		// The content reaches the WebView through loadDataWithBaseURL, so the text is read from
		// the shadow's last call.
		String shown = shadowOf((WebView) message.findViewById(R.id.tv_message_content)).getLastLoadDataWithBaseURL().data;
		assertEquals(true, shown.contains("附近有新的育婴订单"));
	}
}
