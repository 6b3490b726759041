/*
 * Before each test the test server is reset and the seed user signed in. The first test adds
 * twelve named sisters to her friends. It checks the contact list's pinyin order, headers shown
 * only on a letter's first row, the default introduction, jumping by the index bar and opening a
 * sister's page and the group list. It also checks that a nameless sister sorts first. The second
 * test opens a sister's page, checks what it shows after another layout, and sends her a chat
 * message.
 */
package com.zallevia.verymaids.activity;

import static com.zallevia.verymaids.Screens.click;
import static com.zallevia.verymaids.Screens.idleUntil;
import static com.zallevia.verymaids.Screens.nextStarted;
import static com.zallevia.verymaids.Screens.start;
import static com.zallevia.verymaids.Screens.text;
import static com.zallevia.verymaids.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.chat.EMClient;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.TestServer;
import com.zallevia.verymaids.widget.CustomMyItem2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The contacts, a sister's page and the chat with her. */
@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {

	private StubServer server;

	@Before
	public void signIn() {
		server = TestServer.start();
		TestServer.signIn(server);
	}

	/**
	 * Reads the name in a drawn row, so the list must be laid out and row counts only drawn rows.
	 */
	private static String name(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.tv_name)).getText().toString();
	}

	@Test
	public void contactsByPinyinWithTheirIndex() {
		// twelve more sisters, so that 赵秀梅 is the fourteenth and not drawn
		String[] names = { "安琪", "白雪", "曹芳", "邓敏", "方圆", "高洁", "黄蓉", "金花", "孔燕", "刘红", "马丽", "孙静" };
		// Each sister's phone is a fixed prefix plus i. She is added as a user and to the
		// signed-in user's friend list, keyed by that user's phone.
		for (int i = 0; i < names.length; i++) {
			JsonObject sister = new JsonObject();
			sister.addProperty("mobile", "1370000000" + i);
			sister.addProperty("realname", names[i]);
			sister.addProperty("avatar", "");
			server.state().getAsJsonArray("users").add(sister);
			server.state().getAsJsonObject("friends").getAsJsonArray("13800000001").add("1370000000" + i);
		}
		AddressActivity address = start(AddressActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class));
		ListView list = (ListView) address.findViewById(R.id.lv);
		// Twelve added plus the seed's two make 14.
		idleUntil(() -> list.getAdapter().getCount() == 14);
		list.measure(0, 0);
		// 800 pixels can't hold all 14 rows, which the next assertion relies on.
		list.layout(0, 0, 480, 800);
		assertTrue(list.getChildCount() < 14);
		assertEquals("安琪", name(list, 0));
		assertEquals("A", ((TextView) list.getChildAt(0).findViewById(R.id.tv_index)).getText().toString());
		// This row follows another under the same letter, C, so its letter header is hidden.
		assertEquals("陈丽", name(list, 3));
		assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.tv_index).getVisibility());
		assertEquals("这个人很懒，什么也没留下...", ((TextView) list.getChildAt(3).findViewById(R.id.tv_introduce)).getText().toString());

		// touching Z on the index bar goes to the first sister under Z, not drawn yet
		View bar = address.findViewById(R.id.bar);
		// Laid out 260 high, giving bands of 10, so y 255 falls in band 25, Z.
		bar.layout(0, 0, 24, 260);
		long now = SystemClock.uptimeMillis();
		// Dispatched through the view's own touch handling, as a real touch would be.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 12, 255, 0));
		assertEquals("Z", text(address, R.id.tv_center));
		// Another layout lets the list apply the selection before it is read.
		list.layout(0, 0, 480, 800);
		// Index 13 is the last of the 14 rows.
		assertEquals(13, list.getSelectedItemPosition());

		list.performItemClick(null, 13, 13);
		Intent sister = nextStarted(address);
		assertEquals(SisterChatInfoActivity.class.getName(), sister.getComponent().getClassName());
		// The sister's phone is passed as the data extra.
		assertEquals("13800000002", sister.getStringExtra("data"));
		click(address, R.id.ll_mygroup);
		assertEquals(ActivityMyGroup.class.getName(), nextStarted(address).getComponent().getClassName());

		// a sister without a name comes first, under no letter
		server.state().getAsJsonArray("users").get(server.state().getAsJsonArray("users").size() - 1).getAsJsonObject().addProperty("realname", "");
		// A new screen loads the list again from the changed state.
		AddressActivity again = start(AddressActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class));
		ListView all = (ListView) again.findViewById(R.id.lv);
		idleUntil(() -> all.getAdapter().getCount() == 14);
		all.measure(0, 0);
		all.layout(0, 0, 480, 800);
		// The emptied name sorts before A, and the A row below it still shows its header.
		assertEquals("", name(all, 0));
		assertEquals("安琪", name(all, 1));
		assertEquals("A", ((TextView) all.getChildAt(1).findViewById(R.id.tv_index)).getText().toString());
	}

	@Test
	public void sistersPageThenChatWithHer() {
		SisterChatInfoActivity page = start(SisterChatInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SisterChatInfoActivity.class).putExtra("data", "13800000002"));
		// The name view exists only once the page's list has built its header, so its presence is
		// checked before it is read.
		idleUntil(() -> page.findViewById(R.id.tv_sister_info_name) != null && text(page, R.id.tv_sister_info_name).length() > 0);
		assertEquals("赵秀梅", text(page, R.id.tv_sister_info_name));
		assertEquals("育婴,做饭", text(page, R.id.tv_sister_info_type));
		assertEquals("1个共同好姐妹", text(page, R.id.tv_sister_info_friend_count));
		assertEquals("四川", ((CustomMyItem2) page.findViewById(R.id.cmi_sister_info_hometown)).tv_right.getText().toString());
		// laid out again, the page keeps what it shows
		ListView info = ((PullToRefreshListView) page.findViewById(R.id.plv_my)).getRefreshableView();
		((BaseAdapter) ((HeaderViewListAdapter) info.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
		// notifyDataSetChanged goes to the wrapped adapter, not the header wrapper, so the rows
		// are bound again before the new layout.
		info.measure(0, 0);
		info.layout(0, 0, 480, 2000);
		assertEquals("赵秀梅", text(page, R.id.tv_sister_info_name));

		click(page, R.id.btn_sister_info_send_message);
		// The chat is a fragment, so pending transactions run before its views are read.
		page.getSupportFragmentManager().executePendingTransactions();
		assertEquals("赵秀梅", text(page, R.id.tv_ease_chat_title));
		type(page, R.id.et_ease_chat, "明天一起去培训吗？");
		click(page, R.id.btn_ease_chat_send);
		ListView chat = (ListView) page.findViewById(R.id.lv_ease_chat);
		// The sent message shows in the list at once, prefixed for the sender.
		assertEquals("我：明天一起去培训吗？", chat.getAdapter().getItem(0));
		// It is also kept in the chat client's conversation, keyed by her phone.
		assertTrue(EMClient.getInstance().chatManager().getConversation("13800000002").contains("明天一起去培训吗？"));
		click(page, R.id.tv_ease_chat_back);
		// Back from the chat finishes the whole page.
		assertTrue(page.isFinishing());
	}
}
