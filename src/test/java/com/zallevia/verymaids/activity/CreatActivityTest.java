/*
 * Drives the group screens against a stub server, whose JSON state the tests both set up and read
 * back. Each test signs in first. The tests cover creating a group with a category and a gallery
 * picture, and opening a group's chat from the list of one's groups. They also cover the owner
 * renaming the group, inviting a friend, removing a member and dissolving it, and a plain member
 * leaving. The helpers lay out lists so their rows exist and can be tapped, and they check that
 * recycled rows don't carry a tick over.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.chat.EMClient;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.TestServer;
import com.zallevia.verymaids.utils.PhotoVedioUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import stubserver.StubServer;

/** Groups: creating one, one's groups and their chat, the owner's changes, and leaving. */
@RunWith(RobolectricTestRunner.class)
public class CreatActivityTest {

	private StubServer server;

	@Before
	public void signIn() {
		server = TestServer.start();
		TestServer.signIn(server);
	}

	/**
	 * Builds the intent for a group screen, with the group id in the "groupid" extra.
	 */
	private static Intent screen(Class<?> screen, String groupid) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("groupid", groupid);
	}

	/**
	 * Reads the live server state, so a change the app makes is seen here at once, and a change
	 * made here is seen by the app.
	 */
	private JsonObject group(int index) {
		return server.state().getAsJsonArray("groups").get(index).getAsJsonObject();
	}

	/** Taps the title bar's right-hand button, which must show. */
	private static void save(Activity screen) {
		assertTrue(screen.findViewById(R.id.title_start_save).isShown());
		click(screen, R.id.title_start_save);
	}

	/** Taps the row that shows the name, as a picker's tick. */
	private static void tick(ListView list, String name) {
		// Without measure and layout the list has no child rows, getChildCount is 0, and nothing
		// would be tapped.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString().equals(name)) {
				// Child index and adapter position match only while the list is unscrolled; every
				// row showing the name is clicked.
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
	}

	/** The tick that the row of the ticked name shows once the list gives that row to another name, as on scrolling. */
	static int tickOnRecycledRow(ListView list, String ticked) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString().equals(ticked)) {
				// With two rows, 1 - i hands the ticked row's view to the other position: child 0
				// goes to position 1, and child 1 to position 0.
				View row = list.getAdapter().getView(1 - i, list.getChildAt(i), list);
				return row.findViewById(R.id.iv_duigou).getVisibility();
			}
		}
		// Fails the test when no visible row shows the name.
		throw new AssertionError(ticked);
	}

	/** The categories, come after the list was shown, as the list lays them out on a dense screen. */
	private static void categoriesShown(ListView types) {
		idleUntil(() -> types.getAdapter().getCount() == 2);
		// The height differs from the 800 used elsewhere, so the bounds change and the list lays
		// out its rows again.
		types.layout(0, 0, 480, 801);
		assertEquals(2, types.getChildCount());
		float size = RuntimeEnvironment.getApplication().getResources().getDimension(R.dimen.x15);
		// Under the xhdpi qualifier, each category row's text size must equal the x15 dimension,
		// within 0.1 px.
		assertEquals(size, ((TextView) types.getChildAt(0)).getTextSize(), 0.1f);
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void createAGroupWithAPictureAndACategory() throws IOException {
		// a second group stays after the first is dissolved
		JsonObject second = group(0).deepCopy();
		second.addProperty("groupid", "1500000000002");
		server.state().getAsJsonArray("groups").add(second);
		server.state().getAsJsonArray("groups").remove(0);
		CreatActivity creat = start(CreatActivity.class, new Intent(RuntimeEnvironment.getApplication(), CreatActivity.class));
		save(creat);
		assertEquals("群名不能为空", toast());
		type(creat, R.id.et_name, "西湖保洁姐妹");
		type(creat, R.id.et_dis, "分享保洁经验");
		click(creat, R.id.ll_leixing);
		ListView types = (ListView) creat.findViewById(R.id.lv_leixing);
		categoriesShown(types);
		// Position 1 is the category checked next.
		types.performItemClick(null, 1, 1);
		assertEquals("家政技巧", text(creat, R.id.tv_leixing));
		save(creat);
		assertEquals("亲，给个群头像吧", toast());

		click(creat, R.id.ll_avatar);
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		picker.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(creat).getNextStartedActivityForResult();
		assertEquals(PhotoVedioUtil.PICK_PHOTO, pick.requestCode);
		// The same launch also shows on the plain started-activity queue, where its action is
		// checked.
		assertEquals(Intent.ACTION_PICK, nextStarted(creat).getAction());
		// A real PNG is written so the screen can decode the picture from the returned file URI.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "group.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(creat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		save(creat);
		// Waits for the new record and for its picture field to be filled.
		idleUntil(() -> server.state().getAsJsonArray("groups").size() == 2 && !group(1).get("groupavatar").getAsString().isEmpty());
		assertEquals("西湖保洁姐妹", group(1).get("groupname").getAsString());
		assertEquals("家政技巧", group(1).get("grouptype").getAsString());
		assertEquals("13800000001", group(1).get("owner").getAsString());
		assertEquals("1500000000003", group(1).get("groupid").getAsString());

		// The group home starts only after the server answers, so the test waits for the launch.
		idleUntil(() -> shadowOf(creat).peekNextStartedActivity() != null);
		Intent home = nextStarted(creat);
		assertEquals(group(1).get("groupid").getAsString(), home.getStringExtra("groupid"));
		MyGroupActivity groupHome = start(MyGroupActivity.class, home);
		idleUntil(() -> "西湖保洁姐妹".equals(text(groupHome, R.id.tv_groupinfo)));
		click(groupHome, R.id.rl_mygroup);
		assertEquals(ActivityGroupXiangQing.class.getName(), nextStarted(groupHome).getComponent().getClassName());

		// a group that the server doesn't make gets no picture and no home
		server.route("huanxin/createGroup", (params, state) -> Map.of("state", "0", "message", "群名称已存在"));
		save(creat);
		assertEquals("群名称已存在", toast());
		assertEquals(2, server.state().getAsJsonArray("groups").size());
		assertNull(nextStarted(creat));
	}

	@Test
	public void myGroupsOpenTheirChat() {
		// Adding the signed-in phone to the members makes the group appear in her list.
		group(0).getAsJsonArray("members").add("13800000001");
		ActivityMyGroup groups = start(ActivityMyGroup.class, new Intent(RuntimeEnvironment.getApplication(), ActivityMyGroup.class));
		ListView list = ((PullToRefreshListView) groups.findViewById(R.id.pull_listview)).getRefreshableView();
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + 1);
		list.performItemClick(null, 1, 1);
		// The chat opens as a fragment, so pending transactions are run before its views are read.
		groups.getSupportFragmentManager().executePendingTransactions();
		assertEquals("杭州育婴姐妹(群)", text(groups, R.id.tv_ease_chat_title));
		type(groups, R.id.et_ease_chat, "大家好");
		click(groups, R.id.btn_ease_chat_send);
		// The conversation is keyed by the group id and holds the sent text.
		assertTrue(EMClient.getInstance().chatManager().getConversation("1500000000001").contains("大家好"));
		click(groups, R.id.tv_ease_chat_back);
		// Going back removes only the chat fragment; the list activity stays open.
		groups.getSupportFragmentManager().executePendingTransactions();
		assertNull("the chat is closed over the list", groups.findViewById(R.id.tv_ease_chat_title));
		assertFalse(groups.isFinishing());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void ownerEditsAddsAndTakesOutMembersThenDissolves() {
		JsonObject mine = group(0);
		// Owning the group gives the detail screen the save button and the dissolve wording.
		mine.addProperty("owner", "13800000001");
		JsonArray members = new JsonArray();
		members.add("13800000001");
		members.add("13800000002");
		mine.add("members", members);
		ActivityGroupXiangQing detail = start(ActivityGroupXiangQing.class, screen(ActivityGroupXiangQing.class, "1500000000001"));
		idleUntil(() -> "杭州育婴姐妹".equals(text(detail, R.id.qun_mingcheng)));
		assertEquals("交流带宝宝的经验", text(detail, R.id.tv_qunjianjie));
		assertEquals("解散该群", text(detail, R.id.tv_deletegroup));

		// On the owner's detail page the title button opens the edit screen.
		save(detail);
		BianJiActivity edit = start(BianJiActivity.class, nextStarted(detail));
		assertEquals("杭州育婴姐妹", text(edit, R.id.et_name));
		click(edit, R.id.ll_leixing);
		categoriesShown((ListView) edit.findViewById(R.id.lv_leixing));
		type(edit, R.id.et_name, "杭州育婴互助群");
		save(edit);
		idleUntil(() -> "杭州育婴互助群".equals(mine.get("groupname").getAsString()));

		AddAddressFriendActivity invite = start(AddAddressFriendActivity.class, screen(AddAddressFriendActivity.class, "1500000000001"));
		ListView friends = (ListView) invite.findViewById(R.id.lv);
		idleUntil(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 2);
		tick(friends, "陈丽");
		// After one friend is ticked, the row given to the other friend must not show the tick.
		assertEquals(View.INVISIBLE, tickOnRecycledRow(friends, "陈丽"));
		save(invite);
		assertEquals("邀请成功", toast());
		// The invited friend's phone is now in the server's member list.
		assertTrue(mine.getAsJsonArray("members").toString().contains("13800000003"));

		ActivityGetGroupDetail takeOut = start(ActivityGetGroupDetail.class, screen(ActivityGetGroupDetail.class, "1500000000001"));
		ListView users = (ListView) takeOut.findViewById(R.id.lv);
		idleUntil(() -> users.getAdapter() != null && users.getAdapter().getCount() == 2);
		tick(users, "赵秀梅");
		assertEquals(View.INVISIBLE, tickOnRecycledRow(users, "赵秀梅"));
		save(takeOut);
		idleUntil(() -> !mine.getAsJsonArray("members").toString().contains("13800000002"));

		ActivityGroupXiangQing again = start(ActivityGroupXiangQing.class, screen(ActivityGroupXiangQing.class, "1500000000001"));
		// The delete row gets its listener only once the detail has loaded, so tapping earlier
		// would do nothing.
		idleUntil(() -> again.findViewById(R.id.ll_deletegroup).hasOnClickListeners());
		click(again, R.id.ll_deletegroup);
		idleUntil(again::isFinishing);
		// Dissolving removes the only group from the server state.
		assertEquals(0, server.state().getAsJsonArray("groups").size());
	}

	@Test
	public void memberLeavesTheGroup() {
		group(0).getAsJsonArray("members").add("13800000001");
		ActivityGroupXiangQing detail = start(ActivityGroupXiangQing.class, screen(ActivityGroupXiangQing.class, "1500000000001"));
		idleUntil(() -> detail.findViewById(R.id.ll_deletegroup).hasOnClickListeners());
		// A plain member gets no title button.
		assertEquals(View.GONE, detail.findViewById(R.id.title_start_save).getVisibility());
		assertEquals("退出该群", text(detail, R.id.tv_deletegroup));
		// her page has no buttons to add or take out members, nor their words
		for (String word : new String[] { "加人", "减人" }) {
			ArrayList<View> found = new ArrayList<View>();
			// Every view carrying either word is collected, and none may be on screen.
			detail.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
			for (View view : found) {
				assertFalse(view.isShown());
			}
		}
		click(detail, R.id.ll_deletegroup);
		idleUntil(detail::isFinishing);
		assertFalse(group(0).getAsJsonArray("members").toString().contains("13800000001"));
		// Leaving is also reported to the chat client, which records the group id.
		idleUntil(() -> EMClient.getInstance().groupManager().leftGroups.contains("1500000000001"));
	}
}
