/*
 * Robolectric tests for the older order screens OrdersDetailActivity, OrdersDetailActivity2 and
 * OrderPayActivity, each opened with a serialized Data parsed from one of the stub server's
 * orders. The detail tests check which section and field each order type fills. The payment tests
 * check the order's taker and the user's balance on the server after paying.
 */
package com.zallevia.verymaids.activity;

import static com.zallevia.verymaids.Screens.click;
import static com.zallevia.verymaids.Screens.idleUntil;
import static com.zallevia.verymaids.Screens.nextStarted;
import static com.zallevia.verymaids.Screens.start;
import static com.zallevia.verymaids.Screens.text;
import static com.zallevia.verymaids.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.TestServer;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.bean.order.Data;
import com.zallevia.verymaids.utils.JsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The older order screens, each opened on the extras that it reads. */
@RunWith(RobolectricTestRunner.class)
public class OrdersDetailActivityTest {

	private StubServer server;
	private JsonObject user;

	@Before
	public void signIn() {
		server = TestServer.start();
		// The returned record is the server's own, so tests set money on it and read the result
		// back.
		user = TestServer.signInWithInfo(server);
	}

	/**
	 * Parses orders[index] from server state into Data and adds an empty status extra. In the
	 * server's list, index 1 is SN1005 and indexes 0 to 4 run from SN1006 down to SN1002.
	 */
	private Intent screen(Class<?> screen, int index) {
		JsonObject order = server.state().getAsJsonArray("orders").get(index).getAsJsonObject();
		return new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra("data", JsonUtil.parseJsonToBean(order.toString(), Data.class)).putExtra("status", "");
	}

	@Test
	public void detailShowsTheOrderAndGrabLeadsToPayment() {
		OrdersDetailActivity detail = start(OrdersDetailActivity.class, screen(OrdersDetailActivity.class, 1));
		assertEquals("育婴", text(detail, R.id.tv_o_type));
		assertEquals("张女士", text(detail, R.id.tv_o_custom));
		assertEquals("女宝宝", text(detail, R.id.tv_o_sex));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.l_o_d_2).getVisibility());
		assertEquals("不抢", text(detail, R.id.back_btn));
		click(detail, R.id.btn_check);
		// The grab button leads to OrderPayActivity and passes the same order on as data.
		Intent pay = nextStarted(detail);
		assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("SN1005", ((Data) pay.getSerializableExtra("data")).getOrdersn());
	}

	@Test
	public void secondDetailShowsEveryOrderType() {
		// The arrays run in parallel: order i shows section[i] and the value shown[i][1] in
		// field[i].
		String[][] shown = { { "SN1006", "是" }, { "SN1005", "女宝宝" }, { "SN1004", "09:00-12:00" }, { "SN1003", "是" }, { "SN1002", "每周一三五" } };
		int[] field = { R.id.tv_o_ishoused, R.id.tv_o_sex, R.id.tv_o_starttime3, R.id.tv_o_ishoused4, R.id.tv_o_frequence };
		int[] section = { R.id.l_o_d_1, R.id.l_o_d_2, R.id.l_o_d_3, R.id.l_o_d_4, R.id.l_o_d_5 };
		for (int i = 0; i < shown.length; i++) {
			OrdersDetailActivity2 detail = start(OrdersDetailActivity2.class, screen(OrdersDetailActivity2.class, i));
			assertEquals(shown[i][0], text(detail, R.id.tv_o_no));
			assertEquals(View.VISIBLE, detail.findViewById(section[i]).getVisibility());
			assertEquals(shown[i][1], text(detail, field[i]));
		}

		// a nanny's order that asks for no housework
		server.state().getAsJsonArray("orders").get(1).getAsJsonObject().getAsJsonObject("detail").addProperty("dowork", "");
		OrdersDetailActivity2 detail = start(OrdersDetailActivity2.class, screen(OrdersDetailActivity2.class, 1));
		assertEquals("", text(detail, R.id.tv_o_dowork));
	}

	@Test
	public void olderPaymentTakesTheOrderAndPaysFromTheBalance() {
		user.addProperty("money", "120.00");
		OrderPayActivity pay = start(OrderPayActivity.class, screen(OrderPayActivity.class, 0));
		assertEquals("￥30.00", text(pay, R.id.tv_yj1));
		// The balance arrives asynchronously, so the test waits for VmaApp's money before checking
		// the row.
		idleUntil(() -> "120.00".equals(VmaApp.getInstance().getMoney()));
		assertEquals("余额：￥120.00", text(pay, R.id.u_money));

		// Paying takes the order, setting emp to "7", and deducts the ￥30.00 shown: 120.00 − 30.00
		// = 90.00.
		click(pay, R.id.btn_pay);
		assertEquals("支付成功", toast());
		assertTrue(pay.isFinishing());
		JsonObject order = server.state().getAsJsonArray("orders").get(0).getAsJsonObject();
		assertEquals("7", order.get("emp").getAsString());
		assertEquals("90.00", user.get("money").getAsString());
	}

	@Test
	public void olderPaymentPaysNothingForAnOrderTakenByAnother() {
		// The order at index 5 is already taken, so the server refuses, no money moves and the
		// screen stays open.
		OrderPayActivity pay = start(OrderPayActivity.class, screen(OrderPayActivity.class, 5));
		click(pay, R.id.btn_pay);
		assertEquals("订单已被抢", toast());
		assertFalse(pay.isFinishing());
		assertEquals("200.00", user.get("money").getAsString());
	}
}
