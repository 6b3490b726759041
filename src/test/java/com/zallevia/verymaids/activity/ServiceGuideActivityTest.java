/*
 * Tests the daily service guide. It covers the card screen with its swipes and baby chooser, the
 * time list fragment hosted on its own, a guide item's page with its delayed evaluation offer, and
 * sharing a recorded video with the employer. Before each test it signs in on a stub server, seeds
 * two babies, and sets the first as the chosen child in the app singleton, so screens that load by
 * child id ask for baby "1" unless a test switches it. Tests edit the server state between loads
 * to reach the empty-guide cases. They drive the camera and activity-result hand-offs by hand
 * through Robolectric shadows.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.support.v4.app.FragmentActivity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.Screens;
import com.zallevia.verymaids.TestServer;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.fragment.ServiceGuideLeft_Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import stubserver.StubServer;

/** The service guide of the baby's day, a guide item's page, and sharing with the employer. */
@RunWith(RobolectricTestRunner.class)
public class ServiceGuideActivityTest {

	private StubServer server;

	/** Two babies that she looks after; the first is the one chosen. */
	@Before
	public void twoBabies() {
		server = TestServer.start();
		TestServer.signIn(server);
		// Each entry is an id and a name, stored as a baby record with empid "7". The chooser
		// popup later expects the second name in its second slot.
		String[][] babies = { { "1", "豆豆" }, { "2", "乐乐" } };
		for (String[] baby : babies) {
			JsonObject object = new JsonObject();
			object.addProperty("id", baby[0]);
			object.addProperty("empid", "7");
			object.addProperty("name", baby[1]);
			server.state().getAsJsonArray("babies").add(object);
		}
		// Sets the chosen baby in the app's global state before any screen starts, so the first
		// guide loads use id "1".
		VmaApp.getInstance().setChildId("1");
	}

	private static Intent screen(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	private static void swipeLeft(View view) {
		// Sends a down at x 400, one move to x 200 and an up, all at the same time. A single 200
		// px move is enough for the card container to switch cards, as the title check after the
		// call shows.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 200, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, 100, 0));
	}

	@Test
	public void guideCardsSwipeSwitchBabyAndOpen() {
		ServiceGuideActivity guide = start(ServiceGuideActivity.class, screen(ServiceGuideActivity.class));
		idleUntil(() -> text(guide, R.id.tv_service_guide_card_title).length() > 0);
		assertEquals("起床", text(guide, R.id.tv_service_guide_card_title));
		LinearLayout times = (LinearLayout) guide.findViewById(R.id.ll_service_guide_tvcontainer);
		// Children 3 and 4 of the time container hold the first two guide times.
		assertEquals("07:00", ((TextView) times.getChildAt(3)).getText().toString());
		assertEquals("07:30", ((TextView) times.getChildAt(4)).getText().toString());

		// a finger held a little aside moves no card
		View card = guide.findViewById(R.id.fl_service_guide_container);
		// Every move goes to x 340, so the finger drifts 60 px in total, less than a third of
		// swipeLeft's 200 px. The card title must stay on the first card.
		long now = SystemClock.uptimeMillis();
		card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 100, 0));
		for (int i = 0; i < 5; i++) {
			card.dispatchTouchEvent(MotionEvent.obtain(now, now + i, MotionEvent.ACTION_MOVE, 340, 100, 0));
		}
		card.dispatchTouchEvent(MotionEvent.obtain(now, now + 5, MotionEvent.ACTION_UP, 340, 100, 0));
		assertEquals("起床", text(guide, R.id.tv_service_guide_card_title));

		swipeLeft(card);
		assertEquals("营养", text(guide, R.id.tv_service_guide_card_title));
		assertEquals("早餐：米粉和蛋黄", text(guide, R.id.tv_service_guide_card_content));

		click(guide, R.id.title_start_save);
		// The baby chooser is a PopupWindow, not a dialog, so it is fetched through the
		// application's shadow.
		PopupWindow babies = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(babies.isShowing());
		// The second baby's row stays hidden until the babies list arrives from the server.
		idleUntil(() -> babies.getContentView().findViewById(R.id.ll_baby2).getVisibility() == View.VISIBLE);
		assertEquals("乐乐", ((TextView) babies.getContentView().findViewById(R.id.tv_baby2)).getText().toString());
		babies.getContentView().findViewById(R.id.baby_info2).performClick();
		// The tap updates the singleton's child id at once. The card title is then expected to
		// reload to the first card of the new baby's guide.
		assertEquals("2", VmaApp.getInstance().getChildId());
		idleUntil(() -> "起床".equals(text(guide, R.id.tv_service_guide_card_title)));

		click(guide, R.id.tv_service_guide_card_content);
		Intent item = nextStarted(guide);
		// Tapping the card content opens the item page and passes the card's id and category as
		// extras.
		assertEquals(YinDaoActivity.class.getName(), item.getComponent().getClassName());
		assertEquals("1", item.getStringExtra("id"));
		assertEquals("起床", item.getStringExtra("cate"));

		// a day with nothing in its guide shows no card
		server.state().add("guide", new JsonArray());
		ServiceGuideActivity empty = start(ServiceGuideActivity.class, screen(ServiceGuideActivity.class));
		// The loading dialog closing marks the load as done. Only after that does the card
		// container's invisibility mean anything.
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.INVISIBLE, empty.findViewById(R.id.ll_service_guide_container).getVisibility());
	}

	@Test
	public void guideTimesBesideTheCard() {
		ServiceGuideLeft_Fragment left = new ServiceGuideLeft_Fragment();
		// Hosting the fragment in a plain activity tests its list apart from the guide screen.
		FragmentActivity host = Screens.host(left);
		ListView times = (ListView) host.findViewById(R.id.lv_listview_left);
		// The list holds the five seeded items plus two extra rows. The later steps show the same
		// rule with one item (2 + 1) and show that an empty guide gives 0, not 2.
		idleUntil(() -> times.getCount() == 2 + 5);
		// The label starts on the first item.
		assertEquals("1 07:00", text(host, R.id.tv_service_guide_left_selected_time));

		// a short day shows both ends of its list at once; the list stopped there shows its one card
		JsonArray guide = server.state().getAsJsonArray("guide");
		// Removes from index 1 until only the first item is left. guideList("1") then reloads the
		// list for baby "1".
		while (guide.size() > 1) {
			guide.remove(1);
		}
		left.guideList("1");
		idleUntil(() -> times.getCount() == 2 + 1);
		// With exact 240 x 800 specs, all three rows fit, so the list builds every child. Three
		// children means both extra rows and the lone item are on screen at once.
		times.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		times.layout(0, 0, 240, 800);
		assertEquals(3, times.getChildCount());
		// No real scroll has happened, so the list's private scroll listener is read by reflection
		// and told the list came to rest. The label must still show the lone item.
		AbsListView.OnScrollListener stopped = ReflectionHelpers.getField(times, "mOnScrollListener");
		stopped.onScrollStateChanged(times, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("1 07:00", text(host, R.id.tv_service_guide_left_selected_time));

		// and a day with none shows no card
		guide.remove(0);
		left.guideList("1");
		// Once the last item is removed, the reload drops the extra rows as well and the count
		// falls to 0.
		idleUntil(() -> times.getCount() == 0 && !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void guideItemOffersAnEvaluationToABabyWithoutOne() {
		YinDaoActivity item = start(YinDaoActivity.class, screen(YinDaoActivity.class).putExtra("id", "3").putExtra("cate", "大运动"));
		// The wait holds until the WebView has been given its content through loadDataWithBaseURL,
		// which marks the item as shown.
		idleUntil(() -> shadowOf((WebView) item.findViewById(R.id.wv_webview)).getLastLoadDataWithBaseURL() != null);
		// the offer comes four seconds after the item shows
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("宝宝还没有做过测评，去测一测吧", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// AlertDialog buttons deliver their listener through a posted message. The looper must run
		// before the started evaluation screen can be seen.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(EvaluationMainActivity.class.getName(), nextStarted(item).getComponent().getClassName());
		assertTrue(item.isFinishing());
	}

	@Test
	public void shareAVideoWithTheEmployer() throws IOException {
		YinDaoActivity item = start(YinDaoActivity.class, screen(YinDaoActivity.class).putExtra("id", "5").putExtra("cate", "睡觉"));
		click(item, R.id.iv_fenxiang);
		// With no employer set in the app, the share icon only shows a toast. After
		// setHasEmployer(true), the same click starts the share panel.
		assertEquals("姐姐，您还没有雇主~", toast());
		VmaApp.getInstance().setHasEmployer(true);
		click(item, R.id.iv_fenxiang);
		SharePanalActicity share = start(SharePanalActicity.class, nextStarted(item));

		click(share, R.id.ll_share_share);
		// Sharing with no text is refused before anything is sent.
		assertEquals("亲，说点什么吧", toast());

		// a video, recorded by the device's camera through MyVideoActivity
		click(share, R.id.iv_share_photo_content1);
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_take_video).performClick();
		ShadowActivity.IntentForResult videoRequest = shadowOf(share).getNextStartedActivityForResult();
		// The panel asks for a video with request code 200. Its result is later handed back
		// through receiveResult with this same intent.
		assertEquals(200, videoRequest.requestCode);
		MyVideoActivity video = start(MyVideoActivity.class, videoRequest.intent);
		ShadowActivity.IntentForResult camera = shadowOf(video).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes eight bytes to the file the camera intent names, as a camera would. That byte
		// count is checked later as the shared size.
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			out.write(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		}
		// Delivers the camera's OK result to MyVideoActivity. That activity is expected to finish
		// with its own OK result, whose intent then goes back to the share panel under request
		// 200.
		shadowOf(video).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertTrue(video.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
		shadowOf(share).receiveResult(videoRequest.intent, Activity.RESULT_OK, shadowOf(video).getResultIntent());
		// The video marker view becomes visible once the panel holds the video.
		assertEquals(View.VISIBLE, share.findViewById(R.id.iv_share_photo_content2_vedio).getVisibility());

		type(share, R.id.et_share_text, "豆豆今天会翻身了");
		click(share, R.id.ll_share_share);
		Dialog toEmployer = ShadowDialog.getLatestDialog();
		toEmployer.findViewById(R.id.ll_share_master).performClick();
		assertEquals("分享成功", toast());
		JsonObject shared = server.state().getAsJsonArray("shares").get(0).getAsJsonObject();
		// The server record is expected to hold "mp4" and a size of 8, which matches the eight
		// bytes written above.
		assertEquals("mp4", shared.get("imginfo").getAsString());
		assertEquals("豆豆今天会翻身了", shared.get("content").getAsString());
		assertEquals(8, shared.getAsJsonArray("sizes").get(0).getAsInt());
		// A successful share closes the panel.
		assertTrue(share.isFinishing());
	}
}
