/*
 * Tests the event screens against a stub server with a signed-in user. event is the first event
 * record in server state, and tests read it to see the comments and likes the screens send.
 * Covered are the event page with its comments, a like and the share toast, the invite list
 * including a failing friends route, and posting with empty and then non-empty text. To make a
 * load fail, the test replaces a route's handler with one that throws, so the screen's error path
 * runs.
 */
package com.zallevia.verymaids.activity;

import static com.zallevia.verymaids.Screens.click;
import static com.zallevia.verymaids.Screens.idleUntil;
import static com.zallevia.verymaids.Screens.nextStarted;
import static com.zallevia.verymaids.Screens.start;
import static com.zallevia.verymaids.Screens.text;
import static com.zallevia.verymaids.Screens.toast;
import static com.zallevia.verymaids.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The sisters' event: its comments and likes, sharing, inviting sisters and posting to it. */
@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {

	private StubServer server;
	private JsonObject event;

	@Before
	public void signIn() {
		server = TestServer.start();
		TestServer.signIn(server);
		event = server.state().getAsJsonArray("events").get(0).getAsJsonObject();
	}

	private static Intent screen(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/** Lays the list out whole. */
	private static ListView laidOut(ListView list) {
		// A ListView creates row views only during layout. Without this, getChildAt and
		// findViewById return null.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		return list;
	}

	@Test
	public void eventCommentsLikeAndShare() {
		TopicActivity topic = start(TopicActivity.class, screen(TopicActivity.class));
		ListView list = ((PullToRefreshListView) topic.findViewById(R.id.lv_pullrefresh)).getRefreshableView();
		// Four rows in all. Child 2 is the first comment, after two rows for the event itself.
		idleUntil(() -> list.getAdapter().getCount() == 2 + 2);
		laidOut(list);
		assertEquals("晒晒你带宝宝的小妙招", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
		View comment = list.getChildAt(2);
		assertEquals("睡前讲故事，宝宝很快就睡了", ((TextView) comment.findViewById(R.id.tv_neirong)).getText().toString());
		assertEquals("点赞:1", ((TextView) comment.findViewById(R.id.tv_likecount)).getText().toString());

		// The icon starts as the not-liked drawable. The comment's likes list holds one entry,
		// which is not the signed-in user's.
		assertEquals(R.drawable.nodianzan, shadowOf(((ImageView) comment.findViewById(R.id.iv_islike)).getDrawable()).getCreatedFromResId());

		comment.findViewById(R.id.ll_dianzan).performClick();
		// The like adds an entry to the comment's likes on the server, taking it from 1 to 2. Each
		// poll lays the list out again because the row is rebuilt after the refresh.
		idleUntil(() -> event.getAsJsonArray("comments").get(0).getAsJsonObject().getAsJsonArray("likes").size() == 2);
		idleUntil(() -> "点赞:2".equals(((TextView) laidOut(list).getChildAt(2).findViewById(R.id.tv_likecount)).getText().toString()));
		ImageView liked = (ImageView) list.getChildAt(2).findViewById(R.id.iv_islike);
		assertEquals(R.drawable.dianzan, shadowOf(liked.getDrawable()).getCreatedFromResId());
		click(topic, R.id.tv_fenxiang);
		// Sharing shows a toast naming the event title.
		assertEquals("分享不可用: 晒晒你带宝宝的小妙招", toast());

		// an event that fails to load takes its wait away
		server.route("topic/topichdetail", (params, state) -> {
			throw new IllegalStateException("the database is down");
		});
		TopicActivity failed = start(TopicActivity.class, screen(TopicActivity.class));
		idleUntil(() -> failed.findViewById(R.id.ll_process).getVisibility() == View.GONE);
	}

	@Test
	public void inviteSistersToTheEvent() {
		ActivityYaoQingJieMei invite = start(ActivityYaoQingJieMei.class, screen(ActivityYaoQingJieMei.class).putExtra("groupid", "1"));
		ListView sisters = (ListView) invite.findViewById(R.id.lv);
		// The adapter is set only after the friends load, so the wait checks it for null first.
		idleUntil(() -> sisters.getAdapter() != null && sisters.getAdapter().getCount() == 2);
		laidOut(sisters);
		assertEquals("13800000002", ((TextView) sisters.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		sisters.performItemClick(sisters.getChildAt(1), 1, 1);
		assertEquals(View.INVISIBLE, CreatActivityTest.tickOnRecycledRow(sisters, "13800000003"));
		click(invite, R.id.title_start_save);
		assertEquals("邀请成功", toast());
		// The invite is stored with the chosen friend's phone number and with the groupid extra as
		// aid.
		JsonObject invited = server.state().getAsJsonArray("invites").get(0).getAsJsonObject();
		assertEquals("13800000003", invited.get("mobile").getAsString());
		assertEquals("1", invited.get("aid").getAsString());

		// without her friends, the index bar finds no one
		server.route("huanxin/showFriends", (params, state) -> {
			throw new IllegalStateException("the database is down");
		});
		ActivityYaoQingJieMei none = start(ActivityYaoQingJieMei.class, screen(ActivityYaoQingJieMei.class).putExtra("groupid", "1"));
		View bar = none.findViewById(R.id.bar);
		// The bar is laid out 24 by 260 and touched at y 255, near its bottom, where the test
		// expects the letter "Z". No friends loaded, yet the touch must still show that letter in
		// the centre label.
		bar.layout(0, 0, 24, 260);
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 12, 255, 0));
		assertEquals("Z", text(none, R.id.tv_center));
	}

	@Test
	public void postToTheEventButNotAnEmptyPost() {
		AddTopicActivity add = start(AddTopicActivity.class, screen(AddTopicActivity.class).putExtra("id", "1"));
		click(add, R.id.tv_add);
		assertEquals("内容不能为空", toast());
		assertNull(nextStarted(add));
		// An empty post sends nothing, so the event keeps its one comment.
		assertEquals(1, event.getAsJsonArray("comments").size());

		// the same screen posts once there is text
		assertTrue(add.findViewById(R.id.tv_add).isEnabled());
		type(add, R.id.et_huati, "每天固定时间午睡");
		click(add, R.id.tv_add);
		idleUntil(add::isFinishing);
		// The new post is stored at index 0, ahead of the earlier comment. The screen then
		// finishes and starts the event screen.
		assertEquals("每天固定时间午睡", event.getAsJsonArray("comments").get(0).getAsJsonObject().get("content").getAsString());
		assertEquals(TopicActivity.class.getName(), nextStarted(add).getComponent().getClassName());
	}
}
