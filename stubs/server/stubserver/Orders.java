// Part of the server stand-in (see StubServer): the order board, taking an order and paying its
// deposit from the wallet balance.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

class Orders {

	/** Orders per page of Service/empGetorder. */
	static final int PAGE = 5;

	static void install(StubServer server) {
		// status "0" is every order on the board, "1" the orders this user has taken.
		server.route("Service/empGetorder", (params, state) -> {
			String uid = params.get("uid");
			if (StubServer.user(state, uid) == null) {
				return StubServer.answer(false, "用户不存在", null);
			}
			JsonArray list = new JsonArray();
			for (JsonElement order : state.getAsJsonArray("orders")) {
				if (!"1".equals(params.get("status")) || uid.equals(order.getAsJsonObject().get("emp").getAsString())) {
					list.add(order);
				}
			}
			return StubServer.answer(true, "获取成功", StubServer.page(list, params.get("page"), PAGE));
		});
		server.route("service/ordercheck", (params, state) -> {
			if (StubServer.user(state, params.get("uid")) == null) {
				return StubServer.answer(false, "用户不存在", null);
			}
			return order(state, params.get("ordersn")) == null ? StubServer.answer(false, "订单不存在", null)
					: StubServer.answer(true, "订单可查看", null);
		});
		// A user may take again the order she took, to pay its deposit after a failed payment.
		server.route("Service/empSendorder", (params, state) -> {
			JsonObject user = StubServer.user(state, params.get("uid"));
			JsonObject order = order(state, params.get("ordersn"));
			if (user == null || order == null) {
				return StubServer.answer(false, user == null ? "用户不存在" : "订单不存在", null);
			}
			if (order.get("getstatus").getAsInt() != 1 && !user.get("id").getAsString().equals(order.get("emp").getAsString())) {
				return StubServer.answer(false, "订单已被抢", null);
			}
			order.addProperty("getstatus", 0);
			order.addProperty("emp", user.get("id").getAsString());
			return StubServer.answer(true, "抢单成功", null);
		});
		// paytype "1" pays the deposit from the balance of the user who took the order.
		server.route("Service/pay", (params, state) -> {
			JsonObject user = StubServer.user(state, params.get("uid"));
			JsonObject order = order(state, params.get("ordersn"));
			if (user == null || order == null || !user.get("id").getAsString().equals(order.get("emp").getAsString())) {
				return StubServer.answer(false, "请先抢单", null);
			}
			if (order.get("paid").getAsBoolean()) {
				return StubServer.answer(false, "押金已支付", null);
			}
			BigDecimal money = Wallet.amount(params.get("money"));
			if (money == null || money.compareTo(new BigDecimal(order.get("prepaidnum").getAsString())) != 0) {
				return StubServer.answer(false, "支付金额不正确", null);
			}
			if (!"1".equals(params.get("paytype"))) {
				return StubServer.answer(false, "不支持的支付方式", null);
			}
			BigDecimal balance = new BigDecimal(user.get("money").getAsString());
			if (balance.compareTo(money) < 0) {
				return StubServer.answer(false, "余额不足", null);
			}
			Wallet.pay(user, balance, money, "抢单押金");
			order.addProperty("paid", true);
			return StubServer.answer(true, "支付成功", null);
		});
	}

	static JsonObject order(JsonObject state, String ordersn) {
		return StubServer.find(state.getAsJsonArray("orders"), "ordersn", ordersn);
	}
}
