/*
 * Tests the service-card list and a card's schedule screen against a stub server, signing in
 * before each test. The first test expects the in-service tab to list one card, and expects a tap
 * on it to start the detail screen with the card's order number and type "0". It then switches to
 * the ended tab and expects type "1" for that tab's card. The second test opens the detail screen
 * directly and checks the day totals and hours. It then finds a calendar day by the schedule
 * status in its tag and grants a leave through the dialog, checking the toast and the status the
 * server stored.
 */
package com.zallevia.verymaids.activity;

import static com.zallevia.verymaids.Screens.click;
import static com.zallevia.verymaids.Screens.idleUntil;
import static com.zallevia.verymaids.Screens.nextStarted;
import static com.zallevia.verymaids.Screens.start;
import static com.zallevia.verymaids.Screens.text;
import static com.zallevia.verymaids.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.TestServer;
import com.zallevia.verymaids.bean.ServiceCardBean;
import com.zallevia.verymaids.bean.ServiceCardDetialBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ServiceCardActivityTest {

	/**
	 * Set anew by signIn before each test.
	 */
	private StubServer server;

	@Before
	public void signIn() {
		server = TestServer.start();
		TestServer.signIn(server);
	}

	private static String name(ListView list) {
		// A ListView has no child views until layout, so it is laid out first. The method returns
		// the name shown in the first row, so it throws if the list is empty.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		return ((TextView) list.getChildAt(0).findViewById(R.id.tv_service_card_name)).getText().toString();
	}

	@Test
	public void cardsInServiceAndEndedOpenTheirSchedule() {
		ServiceCardActivity cards = start(ServiceCardActivity.class, new Intent(RuntimeEnvironment.getApplication(), ServiceCardActivity.class));
		ListView list = (ListView) cards.findViewById(R.id.lv_service_card);
		// The adapter count stays 0 until the server's cards arrive, so this waits for the load to
		// finish.
		idleUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("李女士", name(list));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = nextStarted(cards);
		assertEquals("SC1001", detail.getStringExtra("data"));
		assertEquals("0", detail.getStringExtra("type"));

		click(cards, R.id.rb_service_card_done);
		// After the tab switch, the adapter may still hold the in-service card for a moment. A
		// count of 1 alone cannot tell the two lists apart, so the wait also checks the order
		// number.
		idleUntil(() -> list.getAdapter().getCount() == 1
				&& "SC0901".equals(((ServiceCardBean.ServiceCard) list.getAdapter().getItem(0)).ordersn));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("1", nextStarted(cards).getStringExtra("type"));
	}

	/** The day of the calendar pages that shows a schedule day in that status. */
	private static View day(ViewGroup view, String status) {
		// Searches depth-first, and a matching child is returned before its own descendants are
		// searched. Returns null when no view matches, for example before the pager has built its
		// day views.
		for (int i = 0; i < view.getChildCount(); i++) {
			View child = view.getChildAt(i);
			if (child.getTag() instanceof ServiceCardDetialBean.Schedule
					&& status.equals(((ServiceCardDetialBean.Schedule) child.getTag()).status)) {
				return child;
			}
			View found = child instanceof ViewGroup ? day((ViewGroup) child, status) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void scheduleShowsTheDaysAndGrantsALeave() {
		// the device's clock reads today, as the server's does
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		ServiceCardDetialActivity detail = start(ServiceCardDetialActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ServiceCardDetialActivity.class).putExtra("data", "SC1001").putExtra("type", "0"));
		idleUntil(() -> text(detail, R.id.tv_service_card_total_day).length() > 0);
		assertEquals("26", text(detail, R.id.tv_service_card_total_day));
		assertEquals("2", text(detail, R.id.tv_service_card_spend_day));
		assertEquals("08:00-17:00", text(detail, R.id.tv_service_card_detial_time));

		ViewGroup pages = (ViewGroup) detail.findViewById(R.id.vp_service_card);
		// Runs the main-looper work queued for the next 100 ms so the pager builds its calendar
		// pages. If they are not built yet, day() returns null and performClick throws a
		// NullPointerException.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		day(pages, "3").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_service_card_yes).performClick();
		assertEquals("已同意休假", toast());
		// Entry 3 of the first card's schedule is the day this test expects the click to change.
		// Once the leave is granted, its stored status reads "2".
		JsonObject leave = server.state().getAsJsonArray("service_cards").get(0).getAsJsonObject().getAsJsonArray("schedule").get(3).getAsJsonObject();
		assertEquals("2", leave.get("status").getAsString());
	}
}
