// Part of the server stand-in (see StubServer): the service guide of a baby's day, sharing with the
// employer, the service cards and their schedules, referral rewards, and the bound partner phone.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Base64;

class ServiceGuide {

	static void install(StubServer server) {
		server.route("baobao/getlist", (params, state) -> {
			JsonArray data = new JsonArray();
			for (JsonElement element : state.getAsJsonArray("babies")) {
				JsonObject baby = element.getAsJsonObject();
				if (baby.get("empid").getAsString().equals(params.get("empuid"))) {
					JsonObject item = new JsonObject();
					item.addProperty("id", baby.get("id").getAsInt());
					item.add("name", baby.get("name"));
					item.addProperty("path", baby.has("path") ? baby.get("path").getAsString() : "");
					data.add(item);
				}
			}
			return StubServer.answer(true, "获取成功", data);
		});
		// The guide of the baby's day: each item at its time after she gets up (07:00 until changed).
		server.route("Serviceguide/guidelist", (params, state) -> {
			JsonObject baby = Evaluation.baby(state, params.get("babyid"));
			if (baby == null) {
				return StubServer.answer(false, "宝宝不存在", null);
			}
			LocalTime uptime = LocalTime.parse(baby.has("uptime") ? baby.get("uptime").getAsString() : "07:00");
			JsonArray content = new JsonArray();
			for (JsonElement element : state.getAsJsonArray("guide")) {
				JsonObject item = element.getAsJsonObject().deepCopy();
				item.addProperty("time", uptime.plusMinutes(item.remove("offset").getAsInt()).toString());
				item.remove("content");
				content.add(item);
			}
			JsonObject data = new JsonObject();
			data.addProperty("sdate", LocalDate.now().toString());
			data.add("content", content);
			return StubServer.answer(true, "获取成功", data);
		});
		// The message asks for an evaluation while the baby has none.
		server.route("Serviceguide/guidecontent", (params, state) -> {
			JsonObject item = StubServer.find(state.getAsJsonArray("guide"), "id", params.get("service_id"));
			if (item == null) {
				return StubServer.answer(false, "内容不存在", null);
			}
			boolean evaluated = false;
			for (JsonElement result : state.getAsJsonArray("eval_results")) {
				evaluated |= result.getAsJsonObject().get("babyid").getAsString().equals(params.get("babyid"));
			}
			JsonObject data = new JsonObject();
			data.add("content", item.get("content"));
			return StubServer.answer(true, evaluated ? "ok" : "宝宝还没有做过测评，去测一测吧", data);
		});
		server.route("timeline/edittimeline", (params, state) -> {
			JsonObject baby = Evaluation.baby(state, params.get("babyid"));
			String uptime = params.get("newuptime");
			if (baby == null || uptime == null || !uptime.matches("([01]\\d|2[0-3]):[0-5]\\d:00")) {
				return StubServer.answer(false, baby == null ? "宝宝不存在" : "时间格式不正确", null);
			}
			baby.addProperty("uptime", uptime.substring(0, 5));
			return StubServer.answer(true, "修改成功", null);
		});
		// Photos ("jpg") or videos ("mp4") in Base64, or none, with a text for the baby's employer.
		server.route("serviceguide/share", (params, state) -> {
			JsonObject user = StubServer.user(state, params.get("uid"));
			String content = params.get("content");
			if (user == null || Evaluation.baby(state, params.get("babyid")) == null) {
				return StubServer.answer(false, user == null ? "用户不存在" : "宝宝不存在", null);
			}
			if (content == null || content.trim().isEmpty()) {
				return StubServer.answer(false, "分享内容不能为空", null);
			}
			JsonArray sizes = new JsonArray();
			try {
				for (JsonElement media : JsonParser.parseString(params.get("dir")).getAsJsonArray()) {
					sizes.add(Base64.getMimeDecoder().decode(media.getAsString()).length);
				}
			} catch (RuntimeException e) {
				return StubServer.answer(false, "图片数据不正确", null);
			}
			JsonObject share = new JsonObject();
			for (String field : new String[] { "uid", "babyid", "content", "imginfo", "type" }) {
				share.addProperty(field, params.get(field));
			}
			share.add("sizes", sizes);
			state.getAsJsonArray("shares").add(share);
			return StubServer.answer(true, "分享成功", null);
		});
		server.route("manager/servicelist", (params, state) -> {
			JsonArray data = new JsonArray();
			for (JsonElement card : state.getAsJsonArray("service_cards")) {
				if (card.getAsJsonObject().get("empuid").getAsString().equals(params.get("uid"))
						&& card.getAsJsonObject().get("status").getAsString().equals(params.get("type"))) {
					data.add(card);
				}
			}
			return StubServer.answer(true, "获取成功", data);
		});
		// A card's schedule, its days counted from today; "resumed" counts the days served.
		server.route("manager/servicedetail", (params, state) -> {
			JsonObject card = card(state, params.get("uid"), params.get("ordersn"));
			if (card == null) {
				return StubServer.answer(false, "服务不存在", null);
			}
			JsonObject data = new JsonObject();
			for (String field : new String[] { "address", "count", "mobile", "shangmen", "uid" }) {
				data.add(field, card.get(field));
			}
			JsonArray schedule = new JsonArray();
			int served = 0;
			for (JsonElement element : card.getAsJsonArray("schedule")) {
				JsonObject day = element.getAsJsonObject();
				JsonObject item = new JsonObject();
				item.add("ordersn", card.get("ordersn"));
				item.add("schid", day.get("schid"));
				item.add("status", day.get("status"));
				item.addProperty("time", LocalDate.now().plusDays(day.get("day").getAsInt()).toString());
				item.add("uid", card.get("uid"));
				schedule.add(item);
				served += "1".equals(day.get("status").getAsString()) ? 1 : 0;
			}
			data.addProperty("resumed", String.valueOf(served));
			data.add("schedule", schedule);
			return StubServer.answer(true, "获取成功", data);
		});
		// The worker answers a leave the employer asks for: attr "1" grants it, "2" refuses it.
		server.route("manager/empcheck", (params, state) -> {
			JsonObject card = card(state, params.get("uid"), params.get("ordersn"));
			JsonObject day = card == null ? null : StubServer.find(card.getAsJsonArray("schedule"), "schid", params.get("ids"));
			if (day == null || !"3".equals(day.get("status").getAsString())) {
				return StubServer.answer(false, "这一天不需要确认", null);
			}
			if (!"1".equals(params.get("attr")) && !"2".equals(params.get("attr"))) {
				return StubServer.answer(false, "参数不正确", null);
			}
			day.addProperty("status", "1".equals(params.get("attr")) ? "2" : "0");
			return StubServer.answer(true, "1".equals(params.get("attr")) ? "已同意休假" : "已拒绝休假", null);
		});
		server.route("action/suggest", (params, state) -> {
			JsonObject user = StubServer.user(state, params.get("uid"));
			return user == null ? StubServer.answer(false, "用户不存在", null) : StubServer.answer(true, "获取成功", user.get("suggest"));
		});
		// A worker binds one partner: a registered user other than herself, by phone.
		server.route("User/getKeyMatch", (params, state) -> {
			JsonObject user = StubServer.user(state, params.get("userId"));
			String phone = params.get("telephone");
			if (user == null) {
				return StubServer.answer(false, "用户不存在", null);
			}
			if (!user.get("keymatch").getAsString().isEmpty()) {
				return StubServer.answer(false, "已经绑定了手机号", null);
			}
			JsonObject partner = Messages.byMobile(state, phone);
			if (partner == null || partner == user) {
				return StubServer.answer(false, "该手机号还没有注册", null);
			}
			user.addProperty("keymatch", phone);
			return StubServer.answer(true, "绑定成功", null);
		});
		server.route("User/isKeyMatch", (params, state) -> {
			JsonObject user = StubServer.user(state, params.get("userId"));
			if (user == null || user.get("keymatch").getAsString().isEmpty()) {
				return StubServer.answer(false, "还没有绑定", null);
			}
			JsonObject data = new JsonObject();
			data.add("mobile", user.get("keymatch"));
			return StubServer.answer(true, "已绑定", data);
		});
		server.route("User/delKeyMatch", (params, state) -> {
			JsonObject user = StubServer.user(state, params.get("userId"));
			if (user == null || user.get("keymatch").getAsString().isEmpty()
					|| !user.get("keymatch").getAsString().equals(params.get("telephone"))) {
				return StubServer.answer(false, "没有绑定这个手机号", null);
			}
			user.addProperty("keymatch", "");
			return StubServer.answer(true, "解除绑定成功", null);
		});
	}

	static JsonObject card(JsonObject state, String uid, String ordersn) {
		for (JsonElement element : state.getAsJsonArray("service_cards")) {
			JsonObject card = element.getAsJsonObject();
			if (card.get("ordersn").getAsString().equals(ordersn) && card.get("empuid").getAsString().equals(uid)) {
				return card;
			}
		}
		return null;
	}
}
