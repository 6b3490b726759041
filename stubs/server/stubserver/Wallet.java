// Part of the server stand-in (see StubServer): the wallet, its money details, recharge orders,
// withdrawals and the bound bank card.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

class Wallet {

	static void install(StubServer server) {
		// The Alipay merchant key that recharge orders are signed with, made anew for each server.
		String merchantKey = newRsaKey();
		server.route("MyWallet/showMyWallet", (params, state) -> {
			JsonObject user = StubServer.user(state, params.get("userId"));
			if (user == null) {
				return StubServer.answer(false, "用户不存在", null);
			}
			JsonObject data = new JsonObject();
			data.addProperty("money", user.get("money").getAsString());
			data.addProperty("lock_money", user.get("lock_money").getAsString());
			data.addProperty("realname", user.get("realname").getAsString());
			data.addProperty("paypasswd", user.get("paypasswd").getAsString());
			data.addProperty("bank", hasCard(user) ? user.getAsJsonObject("card").get("bank").getAsString() : "");
			return StubServer.answer(true, "获取成功", data);
		});
		// The pay password is set with the newest SMS code that Login/sendVcode sent to the user's phone.
		server.route("MyWallet/setPayPwd", (params, state) -> {
			JsonObject user = StubServer.user(state, params.get("userId"));
			if (user == null) {
				return StubServer.answer(false, "用户不存在", null);
			}
			if (!Account.codeSent(state, user.get("mobile").getAsString(), params.get("vcode"))) {
				return StubServer.answer(false, "验证码不正确", null);
			}
			String pwd = params.get("paypwd");
			if (pwd == null || pwd.isEmpty()) {
				return StubServer.answer(false, "请输入支付密码", null);
			}
			user.addProperty("paypwd", pwd);
			user.addProperty("paypasswd", "1");
			return StubServer.answer(true, "设置成功", null);
		});
		server.route("MyWallet/showMoneyDetail", (params, state) -> {
			JsonObject user = StubServer.user(state, params.get("userId"));
			return user == null ? StubServer.answer(false, "用户不存在", null)
					: StubServer.answer(true, "获取成功", user.getAsJsonArray("details"));
		});
		server.route("money/prepaid", (params, state) -> {
			JsonObject user = StubServer.user(state, params.get("uid"));
			BigDecimal money = amount(params.get("money"));
			String paytype = params.get("paytype");
			if (user == null) {
				return StubServer.answer(false, "用户不存在", null);
			}
			if (money == null || money.signum() <= 0) {
				return StubServer.answer(false, "充值金额不正确", null);
			}
			if (!"alipay".equals(paytype) && !"weixin".equals(paytype)) {
				return StubServer.answer(false, "不支持的支付方式", null);
			}
			JsonArray prepaid = state.getAsJsonArray("prepaid");
			String paysn = "P" + user.get("id").getAsString() + "-" + (prepaid.size() + 1);
			JsonObject order = new JsonObject();
			order.addProperty("paysn", paysn);
			order.addProperty("uid", user.get("id").getAsString());
			order.addProperty("money", money.toPlainString());
			order.addProperty("paytype", paytype);
			order.addProperty("paid", false);
			prepaid.add(order);
			JsonObject pay = state.getAsJsonObject("pay");
			JsonObject data = new JsonObject();
			if ("alipay".equals(paytype)) {
				data.add("PartnerID", pay.get("PartnerID"));
				data.add("SellerID", pay.get("SellerID"));
				data.addProperty("PartnerPrivKey", merchantKey);
			} else {
				data.add("APP_ID", pay.get("APP_ID"));
				data.add("APP_SECRET", pay.get("APP_SECRET"));
				data.add("MCH_ID", pay.get("MCH_ID"));
				data.add("PARTNER_ID", pay.get("PARTNER_ID"));
			}
			data.addProperty("paysn", paysn);
			return StubServer.answer(true, "下单成功", data);
		});
		// A withdrawal goes to the bound card and may take at most the money that isn't locked.
		server.route("MyWallet/getWithdrawals", (params, state) -> {
			JsonObject user = StubServer.user(state, params.get("userId"));
			BigDecimal money = amount(params.get("money"));
			if (user == null) {
				return StubServer.answer(false, "用户不存在", null);
			}
			if (!hasCard(user) || !user.getAsJsonObject("card").get("account").getAsString().equals(params.get("bankCard"))) {
				return StubServer.answer(false, "请先绑定银行卡", null);
			}
			if (money == null || money.signum() <= 0) {
				return StubServer.answer(false, "提现金额不正确", null);
			}
			BigDecimal balance = new BigDecimal(user.get("money").getAsString());
			if (money.compareTo(balance.subtract(new BigDecimal(user.get("lock_money").getAsString()))) > 0) {
				return StubServer.answer(false, "可提现余额不足", null);
			}
			pay(user, balance, money, "提现");
			return StubServer.answer(true, "提现申请已提交", null);
		});
		server.route("MyWallet/showBank", (params, state) -> StubServer.answer(true, "获取成功", state.get("banks")));
		server.route("MyWallet/addBankCard", (params, state) -> {
			JsonObject user = StubServer.user(state, params.get("userId"));
			String bankCard = params.get("bankCard");
			if (user == null) {
				return StubServer.answer(false, "用户不存在", null);
			}
			if (isEmpty(params.get("bank"))) {
				return StubServer.answer(false, "请选择开户银行", null);
			}
			if (bankCard == null || !bankCard.matches("\\d{12,19}")) {
				return StubServer.answer(false, "银行卡号不正确", null);
			}
			if (isEmpty(params.get("realname"))) {
				return StubServer.answer(false, "请填写持卡人姓名", null);
			}
			JsonObject card = new JsonObject();
			card.addProperty("realname", params.get("realname"));
			card.addProperty("account", bankCard);
			card.addProperty("bank", params.get("bank"));
			user.add("card", card);
			return StubServer.answer(true, "绑定成功", null);
		});
		server.route("MyWallet/showBankCard", (params, state) -> {
			JsonObject user = StubServer.user(state, params.get("userId"));
			return user != null && hasCard(user) ? StubServer.answer(true, "获取成功", user.get("card"))
					: StubServer.answer(false, "您还没有绑定银行卡", null);
		});
		server.route("MyWallet/delBankCard", (params, state) -> {
			JsonObject user = StubServer.user(state, params.get("userId"));
			if (user == null || !hasCard(user)) {
				return StubServer.answer(false, "您还没有绑定银行卡", null);
			}
			user.remove("card");
			return StubServer.answer(true, "解绑成功", null);
		});
	}

	private static boolean hasCard(JsonObject user) {
		JsonElement card = user.get("card");
		return card != null && card.isJsonObject();
	}

	/** Takes the money off the balance and lists it in the user's money details. */
	static void pay(JsonObject user, BigDecimal balance, BigDecimal money, String remark) {
		user.addProperty("money", balance.subtract(money).setScale(2).toPlainString());
		JsonObject detail = new JsonObject();
		detail.addProperty("operate", "2");
		detail.addProperty("ctime", String.valueOf(System.currentTimeMillis() / 1000));
		detail.addProperty("num", money.setScale(2).toPlainString());
		detail.addProperty("remark", remark);
		user.getAsJsonArray("details").add(detail);
	}

	private static boolean isEmpty(String text) {
		return text == null || text.trim().isEmpty();
	}

	/** The amount in yuan, or null when it is no number with at most two decimals. */
	static BigDecimal amount(String text) {
		return text != null && text.matches("\\d+(\\.\\d{1,2})?") ? new BigDecimal(text) : null;
	}

	private static String newRsaKey() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			return Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

}
