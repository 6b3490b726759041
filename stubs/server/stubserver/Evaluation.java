// Part of the server stand-in (see StubServer): the babies that a worker looks after, and their
// evaluations: the categories, the tests for a baby's month, their questions and their results.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Base64;

class Evaluation {

	/** What an answer says of the baby, by the option's place: A 良好, B 偏迟缓, C 迟缓. */
	static final String[] COUNTS = { "ok", "slower", "slowerest" };

	static void install(StubServer server) {
		server.route("evaluate/getcate", (params, state) -> StubServer.answer(true, "获取成功", state.get("eval_cates")));
		// The tests of a category made for the baby's month, each with whether this user has done it and when.
		server.route("evaluate/getexam", (params, state) -> {
			int month;
			try {
				month = Integer.parseInt(params.get("month"));
			} catch (NumberFormatException e) {
				return StubServer.answer(false, "宝宝月龄不正确", null);
			}
			JsonArray data = new JsonArray();
			for (JsonElement element : state.getAsJsonArray("exams")) {
				JsonObject exam = element.getAsJsonObject();
				if (exam.get("cate").getAsString().equals(params.get("cate"))
						&& exam.get("minmonth").getAsInt() <= month && month <= exam.get("maxmonth").getAsInt()) {
					JsonObject done = lastResult(state, params.get("uid"), exam.get("id").getAsString());
					JsonObject item = new JsonObject();
					for (String field : new String[] { "id", "title", "pic" }) {
						item.add(field, exam.get(field));
					}
					item.addProperty("isdone", done == null ? 0 : 1);
					item.addProperty("ctime", done == null ? "0" : done.get("ctime").getAsString());
					data.add(item);
				}
			}
			return StubServer.answer(true, "获取成功", data);
		});
		server.route("evaluate/getquestion", (params, state) -> {
			JsonObject exam = exam(state, params.get("eid"));
			return exam == null ? StubServer.answer(false, "测评不存在", null) : StubServer.answer(true, "获取成功", exam.get("questions"));
		});
		// Scores the answers ([{id, opt}], one per question) and keeps that the baby has done the test.
		server.route("evaluate/getscore", (params, state) -> {
			JsonObject exam = exam(state, params.get("eid"));
			JsonObject baby = baby(state, params.get("babyid"));
			if (exam == null || baby == null) {
				return StubServer.answer(false, exam == null ? "测评不存在" : "请先填写宝宝资料", null);
			}
			JsonArray answers;
			try {
				answers = JsonParser.parseString(params.get("result")).getAsJsonArray();
			} catch (RuntimeException e) {
				return StubServer.answer(false, "答案格式不正确", null);
			}
			JsonArray questions = new JsonArray();
			JsonObject count = new JsonObject();
			for (String name : COUNTS) {
				count.addProperty(name, 0);
			}
			for (JsonElement element : exam.getAsJsonArray("questions")) {
				JsonObject question = element.getAsJsonObject();
				String opt = null;
				for (JsonElement answer : answers) {
					if (answer.getAsJsonObject().get("id").getAsInt() == question.get("id").getAsInt()) {
						opt = answer.getAsJsonObject().get("opt").getAsString();
					}
				}
				int rank = opt == null || opt.length() != 1 ? -1 : opt.charAt(0) - 'A';
				if (rank < 0 || rank >= COUNTS.length) {
					return StubServer.answer(false, "请答完所有题目", null);
				}
				count.addProperty(COUNTS[rank], count.get(COUNTS[rank]).getAsInt() + 1);
				JsonObject result = new JsonObject();
				result.add("title", question.get("title"));
				result.addProperty("opt", opt);
				result.addProperty("rank", rank + 1);
				questions.add(result);
			}
			JsonObject done = new JsonObject();
			done.addProperty("uid", params.get("uid"));
			done.addProperty("eid", exam.get("id").getAsString());
			done.add("babyid", baby.get("id"));
			done.addProperty("ctime", String.valueOf(System.currentTimeMillis() / 1000));
			state.getAsJsonArray("eval_results").add(done);
			JsonObject data = new JsonObject();
			data.add("question", questions);
			data.add("count", count);
			return StubServer.answer(true, "提交成功", data);
		});
		server.route("baobao/setavatar", (params, state) -> {
			byte[] image;
			try {
				image = Base64.getMimeDecoder().decode(params.get("dir"));
			} catch (RuntimeException e) {
				image = new byte[0];
			}
			if (StubServer.user(state, params.get("uid")) == null || image.length == 0) {
				return StubServer.answer(false, image.length == 0 ? "图片数据不正确" : "用户不存在", null);
			}
			return StubServer.answer(true, "上传成功", Account.upload(state, "baby.jpg", image));
		});
		// A new baby when the id is none of the worker's babies, else that baby changed; needs a name and a birthday.
		server.route("baobao/setinfo", (params, state) -> {
			JsonObject info;
			try {
				info = JsonParser.parseString(params.get("data")).getAsJsonObject();
			} catch (RuntimeException e) {
				return StubServer.answer(false, "宝宝资料格式不正确", null);
			}
			if (StubServer.user(state, params.get("uid")) == null) {
				return StubServer.answer(false, "用户不存在", null);
			}
			if (!info.has("name") || info.get("name").getAsString().isEmpty() || !info.has("birth")
					|| !info.get("birth").getAsString().matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
				return StubServer.answer(false, "昵称或生日不正确", null);
			}
			JsonObject baby = baby(state, params.get("id"));
			if (baby == null || !baby.get("empid").getAsString().equals(params.get("uid"))) {
				baby = new JsonObject();
				baby.addProperty("id", String.valueOf(state.getAsJsonArray("babies").size() + 1));
				state.getAsJsonArray("babies").add(baby);
			}
			for (String field : info.keySet()) {
				baby.add(field, info.get(field));
			}
			baby.addProperty("empid", params.get("uid"));
			baby.addProperty("path", "");
			for (JsonElement upload : state.getAsJsonArray("uploads")) {
				if (upload.getAsJsonObject().get("id").getAsString().equals(baby.get("image").getAsString())) {
					baby.add("path", upload.getAsJsonObject().get("path"));
				}
			}
			JsonObject data = new JsonObject();
			data.add("id", baby.get("id"));
			return StubServer.answer(true, "保存成功", data);
		});
	}

	static JsonObject exam(JsonObject state, String id) {
		return StubServer.find(state.getAsJsonArray("exams"), "id", id);
	}

	static JsonObject baby(JsonObject state, String id) {
		return StubServer.find(state.getAsJsonArray("babies"), "id", id);
	}

	static JsonObject lastResult(JsonObject state, String uid, String eid) {
		JsonObject last = null;
		for (JsonElement element : state.getAsJsonArray("eval_results")) {
			JsonObject result = element.getAsJsonObject();
			if (result.get("uid").getAsString().equals(uid) && result.get("eid").getAsString().equals(eid)) {
				last = result;
			}
		}
		return last;
	}
}
