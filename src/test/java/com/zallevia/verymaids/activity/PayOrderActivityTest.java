/*
 * Robolectric tests for the newer order flow. OrdersDetailActivity3 shows an order as rows and
 * hands it to PayOrderActivity, which pays from the balance and makes a hosted orders tab switch
 * to the taken orders. Orders are found by serial on the stub server and passed as serialized
 * Data.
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
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.Screens;
import com.zallevia.verymaids.TestServer;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.bean.order.Data;
import com.zallevia.verymaids.fragment.OrdersFragment;
import com.zallevia.verymaids.utils.JsonUtil;
import com.zallevia.verymaids.widget.OrdersDetialItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PayOrderActivityTest {

	private StubServer server;
	private JsonObject user;

	@Before
	public void signIn() {
		server = TestServer.start();
		user = TestServer.signInWithInfo(server);
	}

	/** An order as the orders tab hands it on: the server's JSON read into Data. */
	private Data order(String ordersn) {
		// Linear search over the server's orders; an unknown serial fails the test with an
		// AssertionError naming it.
		for (int i = 0; i < server.state().getAsJsonArray("orders").size(); i++) {
			JsonObject order = server.state().getAsJsonArray("orders").get(i).getAsJsonObject();
			if (order.get("ordersn").getAsString().equals(ordersn)) {
				return JsonUtil.parseJsonToBean(order.toString(), Data.class);
			}
		}
		throw new AssertionError(ordersn);
	}

	private static Intent screen(Class<?> screen, Data data) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("data", data);
	}

	/**
	 * Returns the text of one detail row, or null when the row is hidden for this order's type.
	 */
	private static String row(OrdersDetailActivity3 detail, int id) {
		ListView list = (ListView) detail.findViewById(R.id.ll_orders_detial_container);
		list.measure(0, 0);
		// A 4000-pixel-tall layout creates the lower rows as child views; otherwise findViewById
		// could not find them.
		list.layout(0, 0, 480, 4000);
		OrdersDetialItem item = (OrdersDetialItem) list.findViewById(id);
		return item.getVisibility() == View.VISIBLE ? item.mTv.getText().toString() : null;
	}

	@Test
	public void detailShowsTheOrderAndLeadsToPayment() {
		OrdersDetailActivity3 detail = start(OrdersDetailActivity3.class, screen(OrdersDetailActivity3.class, order("SN1005")));
		assertEquals("抢活", text(detail, R.id.title_start_text));
		assertEquals("雇主：张女士", row(detail, R.id.odi_2_master));
		assertEquals("宝宝性别：女宝宝", row(detail, R.id.odi_6_babysex));
		// Each housework choice is followed by a space, hence the trailing space.
		assertEquals("是否辅助做家务：打扫卫生 做饭 ", row(detail, R.id.odi_35_housework));
		assertEquals("不属于育婴单的行不显示", null, row(detail, R.id.odi_37_cook));
		assertTrue(detail.findViewById(R.id.btn_orders_detial).isEnabled());

		click(detail, R.id.btn_orders_detial);
		Intent pay = nextStarted(detail);
		assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("SN1005", ((Data) pay.getSerializableExtra("data")).ordersn);
		// Starting the payment also closes the detail screen.
		assertTrue(detail.isFinishing());

		// an order already taken can't be taken again
		OrdersDetailActivity3 taken = start(OrdersDetailActivity3.class, screen(OrdersDetailActivity3.class, order("SN1001")));
		// SN1001 is already taken, so the button is disabled.
		assertFalse(taken.findViewById(R.id.btn_orders_detial).isEnabled());
	}

	@Test
	public void payingTakesTheOrderLowersTheBalanceAndShowsTakenOrders() {
		OrdersFragment tab = new OrdersFragment();
		// The tab is hosted before paying so that it is running when the payment finishes and can
		// switch its list.
		Screens.host(tab);
		ListView list = (ListView) tab.getView().findViewById(R.id.order_prlv);
		// the board's first page: five orders between the list's header and footer
		idleUntil(() -> list.getAdapter().getCount() == 2 + 5);

		// SN1005 costs ￥50.00 here, paid from the 200.00 balance.
		PayOrderActivity pay = start(PayOrderActivity.class, screen(PayOrderActivity.class, order("SN1005")));
		assertEquals("￥50.00", text(pay, R.id.tv_pay_money));
		assertEquals("余额:   ¥ 200.00", text(pay, R.id.tv_pay_had_money));
		click(pay, R.id.btn_pay_confrim);
		assertEquals("支付成功", toast());
		assertTrue(pay.isFinishing());
		// Index 1 of the server's orders is SN1005; paying sets emp to "7" and paid to true.
		JsonObject order = server.state().getAsJsonArray("orders").get(1).getAsJsonObject();
		assertEquals("7", order.get("emp").getAsString());
		assertTrue(order.get("paid").getAsBoolean());
		// 200.00 − 50.00 = 150.00.
		assertEquals("150.00", user.get("money").getAsString());

		// the orders tab switches to the taken orders, which now hold this one
		assertEquals("1", tab.status);
		// Status "1" with btn_2 checked is the taken-orders filter, whose list then holds only
		// this order between header and footer.
		assertEquals(R.id.btn_2, ((RadioGroup) tab.getView().findViewById(R.id.rg_orders)).getCheckedRadioButtonId());
		idleUntil(() -> list.getAdapter().getCount() == 2 + 1);
		// Position 1, since position 0 is the header.
		assertEquals("SN1005", ((Data) list.getAdapter().getItem(1)).ordersn);
	}

	@Test
	public void aRefusedPaymentKeepsTheScreenAndMayBeTriedAgain() {
		// 20.00 is below the 50.00 price, so the server refuses with 余额不足.
		user.addProperty("money", "20.00");
		PayOrderActivity pay = start(PayOrderActivity.class, screen(PayOrderActivity.class, order("SN1005")));
		click(pay, R.id.btn_pay_confrim);
		assertTrue("the wait stands over the button", ShadowDialog.getLatestDialog().isShowing());
		assertEquals("余额不足", toast());
		assertFalse(pay.isFinishing());
		assertEquals("20.00", user.get("money").getAsString());

		// With the balance raised on the server, a second tap on the same screen succeeds: 200.00
		// − 50.00 = 150.00.
		user.addProperty("money", "200.00");
		click(pay, R.id.btn_pay_confrim);
		assertEquals("支付成功", toast());
		assertTrue(pay.isFinishing());
		assertEquals("150.00", user.get("money").getAsString());
	}
}
