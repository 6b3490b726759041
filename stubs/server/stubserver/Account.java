// Part of the server stand-in (see StubServer): the signed-in user's info and SMS codes.
package stubserver;

import com.google.gson.JsonObject;

import java.util.Random;

class Account {

	private static final Random RANDOM = new Random();

	static void install(StubServer server) {
		server.route("User/getinfo", (params, state) -> {
			JsonObject user = StubServer.user(state, params.get("uid"));
			if (user == null) {
				return StubServer.answer(false, "用户不存在", null);
			}
			JsonObject data = user.deepCopy();
			data.remove("card");
			data.remove("details");
			return StubServer.answer(true, "获取成功", data);
		});
		// An SMS code goes to an 11-digit phone; the server keeps the newest code of each phone.
		server.route("Login/sendVcode", (params, state) -> {
			String phone = params.get("phone");
			if (phone == null || !phone.matches("1\\d{10}")) {
				return StubServer.answer(false, "手机号码格式不正确", null);
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			state.getAsJsonObject("vcodes").addProperty(phone, code);
			return StubServer.answer(true, "验证码已发送", null);
		});
	}
}
