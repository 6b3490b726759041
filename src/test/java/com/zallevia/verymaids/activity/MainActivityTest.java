/*
 * Covers the main screen's five tabs, each switched in through the bottom RadioGroup and hosted in
 * the same fragment container. Every test signs in with full user info on a fresh test server,
 * then edits the server's state or the returned user object to reach each case. Tabs load
 * asynchronously, so the tests idle until adapters or texts arrive. They lay out the decor view by
 * hand through frame, because Robolectric draws no frames, and find views with shown, which skips
 * anything hidden. Started screens are checked through the intents the activity records and are
 * never run, except where a test starts one itself.
 */
package com.zallevia.verymaids.activity;

import static com.zallevia.verymaids.Screens.idleUntil;
import static com.zallevia.verymaids.Screens.nextStarted;
import static com.zallevia.verymaids.Screens.pullUp;
import static com.zallevia.verymaids.Screens.start;
import static com.zallevia.verymaids.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.fragment.FreeArticalFragment;
import com.zallevia.verymaids.TestServer;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.bean.order.Data;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubserver.StubServer;

/** The main screen's five tabs, each opened from the bottom bar, and what each one leads to. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Made anew before each test. Its state holds orders, posts, friends, follows and the rest.
	 */
	private StubServer server;
	/**
	 * The user object the server answers with. Edits to it change what the next request for the
	 * user returns.
	 */
	private JsonObject user;
	/**
	 * Started as sign-in starts it, with the orders tab shown first.
	 */
	private MainActivity main;

	/** Signed in as sign-in leaves it, then the main screen as sign-in starts it. */
	@Before
	public void signIn() {
		server = TestServer.start();
		user = TestServer.signInWithInfo(server);
		main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	/** Opens a tab from the bottom bar and draws the screen once, as the next frame would. */
	private void tab(int button) {
		((RadioGroup) main.findViewById(R.id.rg_main_tabs)).check(button);
		// Runs the tab switch's fragment transaction now, so the new fragment's views exist before
		// the layout.
		main.getSupportFragmentManager().executePendingTransactions();
		frame();
	}

	private void frame() {
		frame(480, 4000);
	}

	/**
	 * Measures and lays out at exactly the given size, so list rows and isShown reflect what a
	 * screen of that size would show.
	 */
	private void frame(int width, int height) {
		View decor = main.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, width, height);
	}

	/** The shown view with that id that holds the text, among the screen's views. */
	private View shown(int id, String text) {
		return find(main.getWindow().getDecorView(), id, text);
	}

	/**
	 * Depth first, it returns the first match in child order. A hidden view cuts off its whole
	 * subtree.
	 */
	private static View find(View view, int id, String text) {
		if (!view.isShown()) {
			return null;
		}
		// A null text matches any view with the id. Otherwise the view must be a TextView whose
		// text contains the given text.
		if (view.getId() == id && (text == null || view instanceof TextView && ((TextView) view).getText().toString().contains(text))) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), id, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The feed's row of the post with that title. */
	private View row(String title) {
		// Climbs from the post's title to the nearest ancestor holding a like button, which is the
		// post's row. If no such title is shown, the climb fails with a NullPointerException.
		View shownTitle = shown(R.id.tv_title, title);
		View row = shownTitle;
		while (row.findViewById(R.id.bt_dianzan) == null) {
			row = (View) row.getParent();
		}
		return row;
	}

	private String started() {
		// Takes the next recorded started intent off the queue, so each call checks a different
		// start.
		return nextStarted(main).getComponent().getClassName();
	}

	@Test
	public void ordersTabListsOrdersByStatusAndOpensOne() {
		// at the screen's width, each word of the bottom bar has room for its characters, each as wide as the text is high
		DisplayMetrics screen = main.getResources().getDisplayMetrics();
		// Laid out at the display's real size, so the bottom bar's buttons get their real widths.
		frame(screen.widthPixels, screen.heightPixels);
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_main_tabs);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			// The text size times the character count must fit inside the padding, taking each
			// character as a square as wide as the text is high.
			assertTrue(tab.getTextSize() * tab.getText().length() <= tab.getWidth() - tab.getCompoundPaddingLeft() - tab.getCompoundPaddingRight());
		}
		ListView orders = (ListView) main.findViewById(R.id.order_prlv);
		// Five orders plus the list's two extra rows.
		idleUntil(() -> orders.getAdapter().getCount() == 2 + 5);
		// one page holds them all: laid out again, the list asks for no other
		orders.requestLayout();
		frame();
		// Reads the first order tab's currentPage through reflection. Still "1" after a second
		// layout means the list asked for no second page.
		assertEquals("1", ReflectionHelpers.getField(((Object[]) ReflectionHelpers.getField(main, "mTabs"))[0], "currentPage"));
		main.findViewById(R.id.btn_2).performClick();
		// The status behind btn_2 has no orders, leaving only the two extra rows.
		idleUntil(() -> orders.getAdapter().getCount() == 2);

		main.findViewById(R.id.btn_0).performClick();
		idleUntil(() -> orders.getAdapter().getCount() == 2 + 5);
		// Position 2 is the second order, since position 0 is an extra row.
		orders.performItemClick(null, 2, 2);
		// Opening an order starts its screen only after an asynchronous step, so the test waits
		// for a started activity.
		idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent detail = nextStarted(main);
		assertEquals(OrdersDetailActivity3.class.getName(), detail.getComponent().getClassName());
		assertEquals("SN1005", ((Data) detail.getSerializableExtra("data")).ordersn);

		// a worker who is not authenticated is sent to authentication first
		VmaApp.getInstance().setISAuthen(false);
		// With the flag off, the same tap opens authentication instead of the order.
		orders.performItemClick(null, 2, 2);
		assertEquals(AyiAuthenActivity.class.getName(), started());
	}

	@Test
	public void freeLearningTabShowsItsBannerAndCategories() {
		tab(R.id.rb_main_free);
		ViewPager banner = (ViewPager) main.findViewById(R.id.vp);
		GridView categories = (GridView) main.findViewById(R.id.train_gv);
		// Waits for both the banner's adapter and the two category cells.
		idleUntil(() -> banner.getAdapter() != null && categories.getAdapter().getCount() == 2);
		// The banner starts at page 1000, and each automatic step adds one.
		assertEquals(1000, banner.getCurrentItem());
		// the banner pages by itself every two seconds
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals(1001, banner.getCurrentItem());
		// and again once the tab is shown after another
		tab(R.id.rb_main_orders);
		// Shown again after another tab, the banner advances exactly one page, not two.
		tab(R.id.rb_main_free);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals(1002, banner.getCurrentItem());
		// back from a screen opened on another tab, then shown: still one step each two seconds
		tab(R.id.rb_main_orders);
		// A pause and resume while another tab is shown, as when coming back from another screen.
		// The banner must still step once per two seconds afterwards.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		shadowOf(Looper.getMainLooper()).idle();
		tab(R.id.rb_main_free);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals(1003, banner.getCurrentItem());
		// its view made again, the tab keeps its categories once
		Fragment free = main.getSupportFragmentManager().findFragmentById(R.id.fl_main_container);
		// Detaching and attaching rebuilds the fragment's view while the fragment itself is kept.
		main.getSupportFragmentManager().beginTransaction().detach(free).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		main.getSupportFragmentManager().beginTransaction().attach(free).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		ViewPager shownAgain = (ViewPager) free.getView().findViewById(R.id.vp);
		assertTrue(free instanceof FreeArticalFragment);
		// Half a second of real time lets any second load answer before the count is checked.
		long answered = System.currentTimeMillis() + 500;
		idleUntil(() -> shownAgain.getAdapter() != null && System.currentTimeMillis() > answered);
		// The rebuilt view still shows two categories, not four.
		assertEquals(2, ((GridView) free.getView().findViewById(R.id.train_gv)).getAdapter().getCount());
		// Position 1 is the second category. Its intent carries its cate and title.
		categories.performItemClick(null, 1, 1);
		Intent category = nextStarted(main);
		assertEquals(FreeArticalContentActivity.class.getName(), category.getComponent().getClassName());
		assertEquals("2", category.getStringExtra("cate"));
		assertEquals("家政技巧", category.getStringExtra("title"));
	}

	@Test
	public void communityTabFeedLikesFollowsAndOpensItsScreens() {
		// 赵秀梅 is not yet her friend
		server.state().getAsJsonObject("friends").getAsJsonArray("13800000001").remove(new JsonPrimitive("13800000002"));
		tab(R.id.rb_main_community);
		ListView feed = (ListView) main.findViewById(R.id.lv_ayiinfo);
		// the event's row and the first page of posts; pulled up at its end, the second and last
		idleUntil(() -> feed.getAdapter().getCount() == 2 + 1 + 2);
		frame();
		pullUp(feed);
		// The second and last page brings four posts in all.
		idleUntil(() -> feed.getAdapter().getCount() == 2 + 1 + 4);
		frame();
		View post = row("宝宝辅食怎么做才营养");
		assertEquals("赵秀梅", ((TextView) post.findViewById(R.id.tv_ayinfo)).getText().toString());

		post.findViewById(R.id.bt_dianzan).performClick();
		JsonObject liked = server.state().getAsJsonArray("posts").get(0).getAsJsonObject();
		// The like sends the signed-in user's id, 7, into the post's likes on the server.
		idleUntil(() -> liked.getAsJsonArray("likes").toString().contains("\"7\""));
		frame();
		row("宝宝辅食怎么做才营养").findViewById(R.id.bt_guanzhu).performClick();
		// Following stores the follower, 7, in the followed poster's array, keyed by the poster's
		// id 8.
		idleUntil(() -> server.state().getAsJsonObject("follows").has("8")
				&& server.state().getAsJsonObject("follows").getAsJsonArray("8").toString().contains("\"7\""));
		frame();
		View addFriend = row("宝宝辅食怎么做才营养").findViewById(R.id.iv_guanzhu);
		// The icon shows only because the two users are no longer friends.
		assertTrue(addFriend.isShown());
		addFriend.performClick();
		idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent friend = nextStarted(main);
		assertEquals(ActivityAddFriend.class.getName(), friend.getComponent().getClassName());
		assertEquals("13800000002", friend.getStringExtra("mobile"));

		// Laid out again and the row found afresh, since the list may have rebound its row views
		// since the last layout.
		frame();
		post = row("宝宝辅食怎么做才营养");
		post.findViewById(R.id.ll_fenxiang).performClick();
		assertTrue(toast().startsWith("分享不可用"));
		post.findViewById(R.id.iv_tu1).performClick();
		Intent pictures = nextStarted(main);
		assertEquals(ImageScaleActivity.class.getName(), pictures.getComponent().getClassName());
		ImageScaleActivity scale = start(ImageScaleActivity.class, pictures);
		// The post has one picture, so the viewer's pager holds one page.
		assertEquals(1, ((ViewPager) scale.findViewById(R.id.viewpager)).getAdapter().getCount());
		// a long press offers to save the picture; this host has no gallery to take it
		View picture = ((ViewPager) scale.findViewById(R.id.viewpager)).getChildAt(0);
		long pressed = SystemClock.uptimeMillis();
		// A down with no up, held for a second of looper time, becomes a long press, which opens
		// the dialog with the save action.
		picture.dispatchTouchEvent(MotionEvent.obtain(pressed, pressed, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_photo_view_save).performClick();
		// Saving fails here, and the screen reports it as a toast.
		assertEquals("保存失败", toast());

		post.findViewById(R.id.tv_ayinfo).performClick();
		Intent sister = nextStarted(main);
		assertEquals(AyiTopicInfoActivity.class.getName(), sister.getComponent().getClassName());
		// The poster's id goes to the profile screen as an int extra.
		assertEquals(8, sister.getIntExtra("id", 0));
		shown(R.id.iv_seesee, null).performClick();
		assertEquals(TopicActivity.class.getName(), started());
		main.findViewById(R.id.iv_fatie).performClick();
		assertEquals(ActivityFatie.class.getName(), started());
		main.findViewById(R.id.rl_search).performClick();
		assertEquals(SearchActivity.class.getName(), started());
	}

	@Test
	public void messagesTabOpensItsMenuAndScreens() {
		tab(R.id.rb_main_message);
		main.findViewById(R.id.iv_address).performClick();
		assertEquals(AddressActivity.class.getName(), started());
		main.findViewById(R.id.ll_youhuohelper).performClick();
		assertEquals(YouHuoXiaoGeActivity.class.getName(), started());
		main.findViewById(R.id.ll_mysister).performClick();
		assertEquals(ActivityNewSister.class.getName(), started());

		int[] menu = { R.id.tv_addfriend, R.id.tv_mygroups, R.id.tv_findgroups };
		Class<?>[] screens = { ActivitySearchFriends.class, CreatActivity.class, ActivitySearchGroup.class };
		// The popup is opened anew for each entry and must be showing before its item is clicked.
		for (int i = 0; i < menu.length; i++) {
			main.findViewById(R.id.iv_setting).performClick();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			popup.getContentView().findViewById(menu[i]).performClick();
			assertEquals(screens[i].getName(), started());
		}
	}

	@Test
	public void mineTabShowsTheUserAndOpensHerScreens() {
		// three followers, one like on her post, and the seed's two friends
		JsonArray followers = new JsonArray();
		// User 7 gets three followers.
		for (String follower : new String[] { "8", "9", "10" }) {
			followers.add(follower);
		}
		server.state().getAsJsonObject("follows").add("7", followers);
		// The third post is given to user 7, with one like from user 8.
		JsonObject post = server.state().getAsJsonArray("posts").get(2).getAsJsonObject();
		post.addProperty("uid", "7");
		post.getAsJsonArray("likes").add("8");
		tab(R.id.rb_main_mine);
		idleUntil(() -> shown(R.id.tv_my_fragment_name, "王阿姨") != null);
		// Followers, likes and friends, in that order.
		assertEquals("3", ((TextView) shown(R.id.tv_my_fragment_num1, null)).getText().toString());
		assertEquals("1", ((TextView) shown(R.id.tv_my_fragment_num2, null)).getText().toString());
		assertEquals("2", ((TextView) shown(R.id.tv_my_fragment_num3, null)).getText().toString());
		assertNotNull(shown(R.id.tv_my_fragment_authen, "已认证"));
		shown(R.id.tv_my_fragment_authen, null).performClick();
		// An authenticated user is not sent to authenticate again, only told so.
		assertEquals("已认证不能再次认证", toast());

		// Menu entries and the screens they open, paired by index. Each tap is checked against its
		// own started intent.
		int[] menu = { R.id.cmi_my_man, R.id.cmi_my_bag, R.id.cmi_my_introduce, R.id.cmi_my_helper, R.id.cmi_my_master,
				R.id.cmi_my_manage, R.id.cmi_my_interest, R.id.cmi_my_setting };
		Class<?>[] screens = { UserInfoActivity.class, MyWalletActivity.class, IntroduceActivity.class, ServiceGuideActivity.class,
				ServiceCardActivity.class, EvaluationMainActivity.class, InterestActivity.class, SettingActivity.class };
		for (int i = 0; i < menu.length; i++) {
			shown(menu[i], null).performClick();
			assertEquals(screens[i].getName(), started());
		}

		// key match: no phone bound yet, then one bound
		shown(R.id.cmi_my_pipei, null).performClick();
		idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(YaoQingActivity.class.getName(), started());
		// With a phone bound, the tap opens the unbind screen, passing that number as mobile.
		user.addProperty("keymatch", "13900000002");
		shown(R.id.cmi_my_pipei, null).performClick();
		idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent bound = nextStarted(main);
		assertEquals(ActivityJieChu.class.getName(), bound.getComponent().getClassName());
		assertEquals("13900000002", bound.getStringExtra("mobile"));
		// a worker who names no skills sees none
		user.remove("empcan");
		user.addProperty("username", "王秀兰阿姨");
		// Switching away and back makes the tab ask the server for the user again.
		tab(R.id.rb_main_orders);
		tab(R.id.rb_main_mine);
		idleUntil(() -> shown(R.id.tv_my_fragment_name, "王秀兰阿姨") != null);
		assertEquals("", ((TextView) shown(R.id.tv_my_fragment_text, null)).getText().toString());

		// a worker whose authentication is under review sees that, and is not sent to authenticate again
		user.addProperty("authen", "1");
		tab(R.id.rb_main_orders);
		tab(R.id.rb_main_mine);
		idleUntil(() -> !VmaApp.getInstance().getISAuthen() && shown(R.id.tv_my_fragment_authen, "认证中") != null);
		shown(R.id.tv_my_fragment_authen, null).performClick();
		Dialog review = ShadowDialog.getLatestDialog();
		assertNotNull(review.findViewById(R.id.iv_dialog_my_authening_close));

		// a worker whose authentication was refused is sent to authenticate again
		user.addProperty("authen", "-1");
		tab(R.id.rb_main_orders);
		tab(R.id.rb_main_mine);
		// Waits until VmaApp holds "-1", so the tap below sees the refused state.
		idleUntil(() -> "-1".equals(VmaApp.getInstance().getAuthen()));
		shown(R.id.tv_my_fragment_authen, null).performClick();
		assertEquals(AyiAuthenActivity.class.getName(), started());

		// the key match asked for, then the tab closed before the answer: nothing opens
		Fragment mine = main.getSupportFragmentManager().findFragmentById(R.id.fl_main_container);
		shown(R.id.cmi_my_pipei, null).performClick();
		main.getSupportFragmentManager().beginTransaction().remove(mine).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		long answered = System.currentTimeMillis() + 500;
		// Half a second of real time lets the answer come back. It must start nothing.
		idleUntil(() -> System.currentTimeMillis() > answered);
		assertNull(shadowOf(main).peekNextStartedActivity());
	}

	@Test
	public void followedCirclesFromTheMineTabAreSaved() {
		tab(R.id.rb_main_mine);
		shown(R.id.cmi_my_interest, null).performClick();
		InterestActivity circles = start(InterestActivity.class, nextStarted(main));
		assertEquals("我关注的圈子", ((TextView) circles.findViewById(R.id.title_start_text)).getText().toString());
		GridView grid = (GridView) circles.findViewById(R.id.gv_interest);
		// Three circles are shown.
		idleUntil(() -> grid.getAdapter().getCount() == 3);
		grid.performItemClick(null, 0, 0);
		// The first circle cannot be removed, and tapping it only shows a toast.
		assertEquals("不能去除", toast());
		grid.performItemClick(null, 2, 2);
		grid.performItemClick(null, 1, 1);
		circles.findViewById(R.id.title_start_save).performClick();
		// The screen finishes once the save is answered, so waiting for that means the server
		// already holds the new list.
		idleUntil(circles::isFinishing);
		// After the taps on the third and second circles, the saved interests are ids 1 and 2.
		assertEquals("[\"1\",\"2\"]", user.get("interests").toString());
	}
}
