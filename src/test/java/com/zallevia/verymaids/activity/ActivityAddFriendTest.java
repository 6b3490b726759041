/*
 * Each test starts from a reset test server with the seed's first user signed in, then drives one
 * screen. On the friend request screen, an empty message is refused and a filled one reaches both
 * the server's friend_requests and the chat client's contact requests. On the search screen, an
 * unknown phone gives a toast and starts nothing, and a known one opens the request screen for
 * that phone. The sisters list shows its rows, and a tap opens a sister's page by her phone.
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
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Finding a sister and asking her to be friends, and the list of one's sisters. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAddFriendTest {

	/**
	 * Reset and signed in before each test, so one test's writes don't reach the next.
	 */
	private StubServer server;

	@Before
	public void signIn() {
		server = TestServer.start();
		TestServer.signIn(server);
	}

	private static Intent screen(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	@Test
	public void friendRequestGoesToTheServerAndTheChatService() {
		// The mobile extra names the sister who receives the request.
		ActivityAddFriend add = start(ActivityAddFriend.class, screen(ActivityAddFriend.class).putExtra("mobile", "13900000002"));
		click(add, R.id.tv_commit);
		assertFalse("an empty request is not sent", add.isFinishing());
		type(add, R.id.et_addfriend, "我是王秀兰");
		click(add, R.id.tv_commit);
		assertEquals("申请成功", toast());
		// The screen finishes only after the server's answer, so the request is stored before it
		// is read below.
		idleUntil(add::isFinishing);
		JsonObject request = server.state().getAsJsonArray("friend_requests").get(0).getAsJsonObject();
		// from is the signed-in user's phone, as TestServer.signIn keeps it.
		assertEquals("13800000001", request.get("from").getAsString());
		assertEquals("13900000002", request.get("to").getAsString());
		assertEquals("我是王秀兰", request.get("words").getAsString());
		// The chat client's request arrives asynchronously, so it is polled rather than read at
		// once.
		idleUntil(() -> "我是王秀兰".equals(EMClient.getInstance().contactManager().requests.get("13900000002")));
	}

	@Test
	public void searchByPhoneLeadsToTheRequest() {
		ActivitySearchFriends search = start(ActivitySearchFriends.class, screen(ActivitySearchFriends.class));
		type(search, R.id.et_search_friends, "13911112222");
		click(search, R.id.btn_search_friends);
		assertEquals("该用户不存在", toast());
		assertNull(nextStarted(search));
		type(search, R.id.et_search_friends, "13900000002");
		click(search, R.id.btn_search_friends);
		// peek leaves the intent in place for nextStarted to take.
		idleUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
		Intent request = nextStarted(search);
		assertEquals(ActivityAddFriend.class.getName(), request.getComponent().getClassName());
		assertEquals("13900000002", request.getStringExtra("mobile"));
	}

	@Test
	public void mySistersOpenTheirPage() {
		ActivityNewSister sisters = start(ActivityNewSister.class, screen(ActivityNewSister.class));
		ListView list = (ListView) sisters.findViewById(R.id.lv);
		// The adapter fills once the server answers; the seed gives her two sisters.
		idleUntil(() -> list.getAdapter().getCount() == 2);
		// Rows aren't created until the list is measured and laid out, and getChildAt needs them.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		assertEquals("陈丽", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The tapped sister's phone travels as the data extra.
		assertEquals("13800000003", nextStarted(sisters).getStringExtra("data"));
	}
}
