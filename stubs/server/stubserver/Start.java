// Part of the server stand-in (see StubServer): signing up in steps, signing in, passwords, the
// service types and interests that a new worker picks, and her feedback.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;

class Start {

	static void install(StubServer server) {
		server.route("Login/auntNumber", (params, state) ->
				StubServer.answer(true, "获取成功", "已有" + state.getAsJsonArray("users").size() + "位姐妹加入"));
		// Step 1: the phone and the SMS code that Login/sendVcode sent to it make a new user.
		server.route("Login/userRegOneYhuo", (params, state) -> {
			String phone = params.get("phone");
			if (!Account.codeSent(state, phone, params.get("vcode"))) {
				return StubServer.answer(false, "验证码不正确", null);
			}
			JsonObject user = Messages.byMobile(state, phone);
			if (user != null && user.has("passwd") && !user.get("passwd").getAsString().isEmpty()) {
				return StubServer.answer(false, "该手机号已注册", null);
			}
			if (user == null) {
				user = newUser(state, phone);
			}
			JsonObject data = new JsonObject();
			data.add("id", user.get("id"));
			data.add("mobile", user.get("mobile"));
			data.add("photo", user.get("avatar"));
			data.add("money", user.get("money"));
			return StubServer.answer(true, "验证成功", data);
		});
		// Step 2: her name and password; an invite code is the phone of the sister who invited her.
		server.route("Login/userRegTwoYhuo", (params, state) -> {
			JsonObject user = StubServer.user(state, params.get("userId"));
			String passwd = params.get("passwd");
			if (user == null || !user.get("mobile").getAsString().equals(params.get("phone"))) {
				return StubServer.answer(false, "请先验证手机号", null);
			}
			if (passwd == null || passwd.length() < 6 || !passwd.equals(params.get("comfirmPasswd"))) {
				return StubServer.answer(false, "密码至少6位，且两次输入一致", null);
			}
			String yqma = params.get("yqma");
			JsonObject inviter = yqma == null || yqma.isEmpty() ? null : Messages.byMobile(state, yqma);
			if (yqma != null && !yqma.isEmpty() && (inviter == null || inviter == user)) {
				return StubServer.answer(false, "邀请码不正确", null);
			}
			if (inviter != null && inviter.has("suggest")) {
				JsonObject suggest = inviter.getAsJsonObject("suggest");
				suggest.addProperty("self", String.valueOf(Integer.parseInt(suggest.get("self").getAsString()) + 1));
			}
			user.addProperty("passwd", passwd);
			user.addProperty("username", params.get("username"));
			user.addProperty("inviter", yqma == null ? "" : yqma);
			JsonObject data = new JsonObject();
			data.add("id", user.get("id"));
			return StubServer.answer(true, "注册成功", data);
		});
		server.route("Login/getMailList", (params, state) -> {
			JsonObject user = StubServer.user(state, params.get("userId"));
			try {
				JsonArray contacts = JsonParser.parseString(params.get("mobileInfo")).getAsJsonArray();
				if (user == null) {
					return StubServer.answer(false, "用户不存在", null);
				}
				user.add("contacts", contacts);
			} catch (RuntimeException e) {
				return StubServer.answer(false, "通讯录格式不正确", null);
			}
			return StubServer.answer(true, "上传成功", null);
		});
		server.route("Login/userServiceType", (params, state) -> StubServer.answer(true, "获取成功", state.get("service_types")));
		server.route("Login/addServiceType", (params, state) -> {
			JsonObject user = StubServer.user(state, params.get("userId"));
			if (user == null || StubServer.find(state.getAsJsonArray("service_types"), "id", params.get("serviceType")) == null) {
				return StubServer.answer(false, user == null ? "用户不存在" : "服务类型不存在", null);
			}
			user.addProperty("servicetype", params.get("serviceType"));
			return StubServer.answer(true, "保存成功", null);
		});
		// status "1": a circle everyone follows; "2": one she follows; "0": one she doesn't.
		server.route("Login/userInterest", (params, state) -> {
			JsonObject user = StubServer.user(state, params.get("userId"));
			if (user == null) {
				return StubServer.answer(false, "用户不存在", null);
			}
			JsonArray data = new JsonArray();
			for (JsonElement element : state.getAsJsonArray("interests")) {
				JsonObject interest = element.getAsJsonObject().deepCopy();
				boolean follows = user.has("interests") && user.getAsJsonArray("interests").contains(interest.get("id"));
				interest.addProperty("status", interest.remove("fixed").getAsBoolean() ? "1" : follows ? "2" : "0");
				data.add(interest);
			}
			return StubServer.answer(true, "获取成功", data);
		});
		server.route("Login/addInterest", (params, state) -> {
			JsonObject user = StubServer.user(state, params.get("userId"));
			if (user == null) {
				return StubServer.answer(false, "用户不存在", null);
			}
			JsonArray interests = new JsonArray();
			for (String id : String.valueOf(params.get("interestId")).split(",")) {
				if (StubServer.find(state.getAsJsonArray("interests"), "id", id) != null) {
					interests.add(id);
				}
			}
			user.add("interests", interests);
			return StubServer.answer(true, "保存成功", null);
		});
		server.route("Login/userLogin", (params, state) -> {
			JsonObject user = Messages.byMobile(state, params.get("phone"));
			if (user == null || !user.has("passwd") || user.get("passwd").getAsString().isEmpty()
					|| !user.get("passwd").getAsString().equals(params.get("passwd"))) {
				return StubServer.answer(false, "手机号或密码错误", null);
			}
			JsonObject data = new JsonObject();
			data.add("id", user.get("id"));
			data.add("mobile", user.get("mobile"));
			data.add("money", user.get("money"));
			return StubServer.answer(true, "登录成功", data);
		});
		server.route("Login/forgetPassword", (params, state) -> {
			JsonObject user = Messages.byMobile(state, params.get("phone"));
			String passwd = params.get("passwd");
			if (user == null) {
				return StubServer.answer(false, "该手机号还没有注册", null);
			}
			if (!Account.codeSent(state, params.get("phone"), params.get("vcode"))) {
				return StubServer.answer(false, "验证码不正确", null);
			}
			if (passwd == null || passwd.length() < 6) {
				return StubServer.answer(false, "密码至少6位", null);
			}
			user.addProperty("passwd", passwd);
			return StubServer.answer(true, "密码已重置", null);
		});
		server.route("Login/upPassword", (params, state) -> {
			JsonObject user = StubServer.user(state, params.get("userId"));
			String passwd = params.get("newPasswd");
			if (user == null || !user.get("passwd").getAsString().equals(params.get("oldPasswd"))) {
				return StubServer.answer(false, "原密码不正确", null);
			}
			if (passwd == null || passwd.length() < 6 || !passwd.equals(params.get("confirmPasswd"))) {
				return StubServer.answer(false, "新密码至少6位，且两次输入一致", null);
			}
			user.addProperty("passwd", passwd);
			return StubServer.answer(true, "修改成功", null);
		});
		server.route("User/showOpinion", (params, state) -> {
			JsonObject user = StubServer.user(state, params.get("userId"));
			return user == null ? StubServer.answer(false, "用户不存在", null) : StubServer.answer(true, "获取成功", opinions(user));
		});
		server.route("User/addOpinion", (params, state) -> {
			JsonObject user = StubServer.user(state, params.get("userId"));
			String content = params.get("content");
			if (user == null) {
				return StubServer.answer(false, "用户不存在", null);
			}
			if (content == null || content.trim().isEmpty()) {
				return StubServer.answer(false, "反馈内容不能为空", null);
			}
			JsonObject opinion = new JsonObject();
			opinion.addProperty("content", content.trim());
			opinion.addProperty("ctime", String.valueOf(System.currentTimeMillis() / 1000));
			opinions(user).add(opinion);
			return StubServer.answer(true, "感谢您的反馈", null);
		});
	}

	static JsonArray opinions(JsonObject user) {
		if (!user.has("opinions")) {
			user.add("opinions", new JsonArray());
		}
		return user.getAsJsonArray("opinions");
	}

	/** A worker who has only her phone so far, with an empty wallet and profile. */
	static JsonObject newUser(JsonObject state, String phone) {
		int id = 100;
		for (JsonElement user : state.getAsJsonArray("users")) {
			id = Math.max(id, user.getAsJsonObject().get("id").getAsInt() + 1);
		}
		JsonObject user = new JsonObject();
		user.addProperty("id", String.valueOf(id));
		user.addProperty("mobile", phone);
		for (String field : Arrays.asList("username", "realname", "avatar", "origin", "introduce", "passwd", "keymatch")) {
			user.addProperty(field, "");
		}
		user.addProperty("authen", "0");
		user.addProperty("money", "0.00");
		user.addProperty("lock_money", "0.00");
		user.addProperty("paypasswd", "0");
		user.add("empcan", new JsonArray());
		user.add("employer", new JsonArray());
		user.add("details", new JsonArray());
		JsonObject suggest = new JsonObject();
		suggest.addProperty("money", "0.00");
		suggest.addProperty("self", "0");
		suggest.addProperty("other", "0");
		user.add("suggest", suggest);
		state.getAsJsonArray("users").add(user);
		return user;
	}
}
