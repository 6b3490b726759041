// Part of the server stand-in (see StubServer): the signed-in user's info and SMS codes.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Random;

class Account {

	private static final Random RANDOM = new Random();
	/** The profile fields that the user may edit one at a time. */
	private static final List<String> EDITABLE = Arrays.asList("sister_name", "username", "age", "connect", "hope_salary", "introduce");

	static void install(StubServer server) {
		server.route("User/getinfo", (params, state) -> {
			JsonObject user = StubServer.user(state, params.get("uid"));
			if (user == null) {
				return StubServer.answer(false, "用户不存在", null);
			}
			JsonObject data = user.deepCopy();
			data.remove("card");
			data.remove("details");
			data.addProperty("attentions", String.valueOf(Community.followers(state, user.get("id").getAsString()).size()));
			data.addProperty("likecount", String.valueOf(Community.likes(state, user.get("id").getAsString())));
			data.addProperty("friends", String.valueOf(Messages.friends(state, user.get("mobile").getAsString()).size()));
			return StubServer.answer(true, "获取成功", data);
		});
		// The avatar comes as Base64 with its file name; the user's avatar becomes the uploaded file.
		server.route("User/setAvatar", (params, state) -> {
			JsonObject user = StubServer.user(state, params.get("uid"));
			byte[] image;
			String name;
			try {
				image = Base64.getMimeDecoder().decode(params.get("dir"));
				name = JsonParser.parseString(params.get("imginfo")).getAsJsonObject().get("name").getAsString();
			} catch (RuntimeException e) {
				return StubServer.answer(false, "图片数据不正确", null);
			}
			if (user == null || image.length == 0) {
				return StubServer.answer(false, user == null ? "用户不存在" : "图片数据不正确", null);
			}
			JsonObject upload = upload(state, name, image);
			user.add("avatar", upload.get("path"));
			user.add("avatarid", upload.get("id"));
			return StubServer.answer(true, "上传成功", upload);
		});
		// One profile field at a time.
		server.route("User/setinfo2", (params, state) -> {
			JsonObject user = StubServer.user(state, params.get("id"));
			if (user == null) {
				return StubServer.answer(false, "用户不存在", null);
			}
			for (String field : EDITABLE) {
				String value = params.get(field);
				if (value == null) {
					continue;
				}
				if (value.trim().isEmpty() || ("age".equals(field) && !value.matches("\\d{1,2}"))) {
					return StubServer.answer(false, "内容不正确", null);
				}
				if ("age".equals(field)) {
					user.addProperty(field, Integer.parseInt(value));
				} else {
					user.addProperty(field, value);
				}
				return StubServer.answer(true, "修改成功", null);
			}
			return StubServer.answer(false, "没有可修改的内容", null);
		});
		// The authentication form: it puts the user in review, unless it changes nothing.
		server.route("User/setinfo", (params, state) -> {
			JsonObject form;
			try {
				form = JsonParser.parseString(params.get("data")).getAsJsonObject();
			} catch (RuntimeException e) {
				return StubServer.answer(false, "资料格式不正确", null);
			}
			JsonObject user = StubServer.user(state, form.get("id").getAsString());
			if (user == null) {
				return StubServer.answer(false, "用户不存在", null);
			}
			boolean changed = false;
			// the form's age is a range of years, kept beside the profile's age in years
			String[][] fields = { { "realname", "realname" }, { "age", "age_group" }, { "origin", "origin" }, { "facetime", "facetime" } };
			for (String[] field : fields) {
				String value = form.get(field[0]).getAsString();
				if (!value.equals(user.get(field[1]).getAsString())) {
					user.addProperty(field[1], value);
					changed = true;
				}
			}
			if (!changed) {
				return StubServer.answer(false, "资料未做任何修改", null);
			}
			user.addProperty("authen", "1");
			return StubServer.answer(true, "提交成功", null);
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

	/** Whether the code is the newest one that Login/sendVcode sent to the phone. */
	static boolean codeSent(JsonObject state, String phone, String code) {
		JsonElement sent = phone == null ? null : state.getAsJsonObject("vcodes").get(phone);
		return sent != null && sent.getAsString().equals(code);
	}

	/** Keeps an uploaded picture: its id, the path it is served under, and its size. */
	static JsonObject upload(JsonObject state, String name, byte[] image) {
		JsonObject upload = new JsonObject();
		upload.addProperty("id", String.valueOf(state.getAsJsonArray("uploads").size() + 2));
		upload.addProperty("path", "http://oa.vendor.example/uploads/" + upload.get("id").getAsString() + "/" + name);
		upload.addProperty("size", image.length);
		state.getAsJsonArray("uploads").add(upload);
		return upload;
	}
}
