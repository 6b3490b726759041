// Part of the server stand-in (see StubServer): the sisters' friends and friend requests, the
// groups and their members, and the messages that the app sends the workers. Users are named by
// their phone, as the chat service names them.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

class Messages {

	/** Messages per page of User/getmessage. */
	static final int PAGE = 3;

	static void install(StubServer server) {
		// A sister's page for another: who she is, and the friends that the two have in common.
		server.route("huanxin/getFriendinfo", (params, state) -> {
			JsonObject sister = byMobile(state, params.get("fusername"));
			if (sister == null) {
				return StubServer.answer(false, "该用户不存在", null);
			}
			JsonObject data = new JsonObject();
			for (String field : new String[] { "avatar", "realname", "introduce", "sister_name", "mobile", "origin", "birthday" }) {
				data.addProperty(field, sister.has(field) ? sister.get(field).getAsString() : "");
			}
			data.addProperty("username", params.get("fusername"));
			data.addProperty("empcan", sister.has("empcan") ? join(sister.getAsJsonArray("empcan")) : "");
			data.addProperty("authen", sister.has("authen") && "2".equals(sister.get("authen").getAsString()) ? "已认证" : "未认证");
			JsonArray common = new JsonArray();
			for (JsonElement mobile : friends(state, params.get("fusername"))) {
				JsonObject friend = byMobile(state, mobile.getAsString());
				if (friends(state, params.get("username")).contains(mobile) && friend != null) {
					JsonObject item = new JsonObject();
					item.add("avatar", friend.get("avatar"));
					item.add("nickname", friend.get("realname"));
					item.add("username", mobile);
					common.add(item);
				}
			}
			data.addProperty("commentcount", String.valueOf(common.size()));
			data.add("commentfriends", common);
			return StubServer.answer(true, "获取成功", data);
		});
		server.route("huanxin/showFriends", (params, state) -> {
			JsonArray data = new JsonArray();
			for (JsonElement mobile : friends(state, params.get("username"))) {
				JsonObject friend = byMobile(state, mobile.getAsString());
				if (friend != null) {
					data.add(person(friend));
				}
			}
			return StubServer.answer(true, "获取成功", data);
		});
		server.route("huanxin/addFriend", (params, state) -> {
			if (byMobile(state, params.get("username")) == null || byMobile(state, params.get("friend_name")) == null) {
				return StubServer.answer(false, "该用户不存在", null);
			}
			if (friends(state, params.get("username")).contains(new JsonPrimitive(params.get("friend_name")))) {
				return StubServer.answer(false, "你们已经是好友了", null);
			}
			JsonObject request = new JsonObject();
			request.addProperty("from", params.get("username"));
			request.addProperty("to", params.get("friend_name"));
			request.addProperty("words", params.get("words"));
			state.getAsJsonArray("friend_requests").add(request);
			return StubServer.answer(true, "申请成功", null);
		});
		server.route("huanxin/getGrouplist", (params, state) -> {
			JsonArray data = new JsonArray();
			for (JsonElement group : state.getAsJsonArray("groups")) {
				if (group.getAsJsonObject().getAsJsonArray("members").contains(new JsonPrimitive(String.valueOf(params.get("username"))))) {
					data.add(brief(group.getAsJsonObject()));
				}
			}
			return StubServer.answer(true, "获取成功", data);
		});
		// The categories by name only ("need=name"), else with their pictures.
		server.route("huanxin/getgroupcate", (params, state) -> {
			JsonArray data = new JsonArray();
			for (JsonElement cate : state.getAsJsonArray("group_cates")) {
				data.add("name".equals(params.get("need")) ? cate.getAsJsonObject().get("name") : cate);
			}
			return StubServer.answer(true, "获取成功", data);
		});
		server.route("huanxin/createGroup", (params, state) -> {
			String name = params.get("groupname");
			if (byMobile(state, params.get("owner")) == null) {
				return StubServer.answer(false, "用户不存在", null);
			}
			if (name == null || name.trim().isEmpty()) {
				return StubServer.answer(false, "群名称不能为空", null);
			}
			JsonObject group = new JsonObject();
			long groupid = 1500000000000L;
			for (JsonElement other : state.getAsJsonArray("groups")) {
				groupid = Math.max(groupid, other.getAsJsonObject().get("groupid").getAsLong());
			}
			group.addProperty("groupid", String.valueOf(groupid + 1));
			group.addProperty("groupname", name.trim());
			group.addProperty("description", params.containsKey("desc") ? params.get("desc") : "");
			group.addProperty("grouptype", params.containsKey("grouptype") ? params.get("grouptype") : "");
			group.addProperty("owner", params.get("owner"));
			group.addProperty("groupavatar", "");
			JsonArray members = new JsonArray();
			members.add(params.get("owner"));
			group.add("members", members);
			state.getAsJsonArray("groups").add(group);
			JsonObject data = new JsonObject();
			data.add("groupid", group.get("groupid"));
			return StubServer.answer(true, "创建成功", data);
		});
		server.route("huanxin/uploadgroup", (params, state) -> {
			JsonObject group = group(state, params.get("group_id"));
			byte[] image;
			try {
				image = Base64.getMimeDecoder().decode(String.valueOf(params.get("avatar")));
			} catch (IllegalArgumentException e) {
				image = new byte[0];
			}
			if (group == null || image.length == 0) {
				return StubServer.answer(false, group == null ? "群不存在" : "图片数据不正确", null);
			}
			group.add("groupavatar", Account.upload(state, "group.jpg", image).get("path"));
			return StubServer.answer(true, "上传成功", null);
		});
		// options holds the fields to change: groupname, description, grouptype.
		server.route("huanxin/modifyGroupInfo1", (params, state) -> {
			JsonObject group = group(state, params.get("group_id"));
			JsonObject options;
			try {
				options = JsonParser.parseString(params.get("options")).getAsJsonObject();
			} catch (RuntimeException e) {
				return StubServer.answer(false, "参数不正确", null);
			}
			if (group == null) {
				return StubServer.answer(false, "群不存在", null);
			}
			for (String field : new String[] { "groupname", "description", "grouptype" }) {
				if (options.has(field)) {
					group.add(field, options.get(field));
				}
			}
			return StubServer.answer(true, "修改成功", null);
		});
		server.route("huanxin/getGroupDetail", (params, state) -> {
			JsonObject group = group(state, params.get("group_ids"));
			if (group == null) {
				return StubServer.answer(false, "群不存在", null);
			}
			JsonObject data = brief(group);
			data.add("description", group.get("description"));
			data.add("grouptype", group.get("grouptype"));
			data.add("owner", group.get("owner"));
			JsonObject owner = byMobile(state, group.get("owner").getAsString());
			data.addProperty("ownernickname", owner == null ? "" : owner.get("realname").getAsString());
			data.addProperty("owneravatar", owner == null ? "" : owner.get("avatar").getAsString());
			JsonArray users = new JsonArray();
			for (JsonElement mobile : users(group)) {
				JsonObject member = byMobile(state, mobile.getAsString());
				if (member != null) {
					users.add(person(member));
				}
			}
			data.add("groupuser", users);
			return StubServer.answer(true, "获取成功", data);
		});
		// type 3: the user leaves; 4: the owner takes the users out; 5: the owner puts them in.
		server.route("huanxin/getGroupUsers", (params, state) -> {
			JsonObject group = group(state, params.get("group_id"));
			if (group == null) {
				return StubServer.answer(false, "群不存在", null);
			}
			JsonArray members = group.getAsJsonArray("members");
			for (String mobile : String.valueOf(params.get("username")).split(",")) {
				JsonPrimitive member = new JsonPrimitive(mobile.trim());
				if ("5".equals(params.get("type")) && byMobile(state, mobile.trim()) != null && !members.contains(member)) {
					members.add(member);
				} else if (("3".equals(params.get("type")) || "4".equals(params.get("type"))) && !member.equals(group.get("owner"))) {
					members.remove(member);
				}
			}
			return StubServer.answer(true, "操作成功", null);
		});
		server.route("huanxin/addGroupMembers", (params, state) -> {
			JsonObject group = group(state, params.get("groupid"));
			if (group == null) {
				return StubServer.answer(false, "群不存在", null);
			}
			for (int i = 0; params.containsKey("usernames[" + i + "]"); i++) {
				JsonPrimitive member = new JsonPrimitive(params.get("usernames[" + i + "]"));
				if (byMobile(state, member.getAsString()) != null && !group.getAsJsonArray("members").contains(member)) {
					group.getAsJsonArray("members").add(member);
				}
			}
			return StubServer.answer(true, "添加成功", null);
		});
		server.route("huanxin/deletegroup", (params, state) -> {
			JsonObject group = group(state, params.get("groupid"));
			if (group == null || !group.get("owner").getAsString().equals(params.get("owner"))) {
				return StubServer.answer(false, "只有群主可以解散群", null);
			}
			state.getAsJsonArray("groups").remove(group);
			return StubServer.answer(true, "群已解散", null);
		});
		// iscate 1: the groups of that category; else the groups whose name holds the words, or of that id.
		server.route("huanxin/groupSearch", (params, state) -> {
			String keywords = String.valueOf(params.get("keywords"));
			JsonArray data = new JsonArray();
			for (JsonElement element : state.getAsJsonArray("groups")) {
				JsonObject group = element.getAsJsonObject();
				boolean found = "1".equals(params.get("iscate")) ? group.get("grouptype").getAsString().equals(keywords)
						: group.get("groupname").getAsString().contains(keywords) || group.get("groupid").getAsString().equals(keywords);
				if (found && !keywords.isEmpty()) {
					JsonObject item = brief(group);
					item.add("grouptype", group.get("grouptype"));
					item.add("owner", group.get("owner"));
					item.addProperty("groupuser", join(users(group)));
					data.add(item);
				}
			}
			return StubServer.answer(true, "获取成功", data);
		});
		// The user's messages, newest first, a page at a time; with "days", only those of the last so many days.
		server.route("User/getmessage", (params, state) -> {
			if (StubServer.user(state, params.get("uid")) == null) {
				return StubServer.answer(false, "用户不存在", null);
			}
			long now = System.currentTimeMillis() / 1000;
			List<JsonElement> messages = new ArrayList<JsonElement>();
			state.getAsJsonArray("messages").forEach(messages::add);
			messages.sort(Comparator.comparingInt(message -> message.getAsJsonObject().get("age_days").getAsInt()));
			JsonArray list = new JsonArray();
			for (JsonElement element : messages) {
				JsonObject message = element.getAsJsonObject();
				int age = message.get("age_days").getAsInt();
				if (message.get("uid").getAsString().equals(params.get("uid"))
						&& (!params.containsKey("days") || age < Integer.parseInt(params.get("days")))) {
					JsonObject item = message.deepCopy();
					item.remove("age_days");
					item.addProperty("ctime", String.valueOf(now - age * 86400L - 60));
					list.add(item);
				}
			}
			JsonArray page = StubServer.page(list, params.get("page"), PAGE);
			return page.size() == 0 ? StubServer.answer(false, "没有更多消息了", null) : StubServer.answer(true, "获取成功", page);
		});
	}

	static JsonObject byMobile(JsonObject state, String mobile) {
		return StubServer.find(state.getAsJsonArray("users"), "mobile", mobile);
	}

	static JsonArray friends(JsonObject state, String mobile) {
		JsonObject friends = state.getAsJsonObject("friends");
		return mobile != null && friends.has(mobile) ? friends.getAsJsonArray(mobile) : new JsonArray();
	}

	static JsonObject group(JsonObject state, String groupid) {
		return StubServer.find(state.getAsJsonArray("groups"), "groupid", groupid);
	}

	/** A user as the lists show her. */
	static JsonObject person(JsonObject user) {
		JsonObject person = new JsonObject();
		person.add("avatar", user.get("avatar"));
		person.addProperty("introduce", user.has("introduce") ? user.get("introduce").getAsString() : "");
		person.add("mobile", user.get("mobile"));
		person.add("nickname", user.get("realname"));
		return person;
	}

	/** The group's members but its owner. */
	static JsonArray users(JsonObject group) {
		JsonArray users = group.getAsJsonArray("members").deepCopy();
		users.remove(group.get("owner"));
		return users;
	}

	static JsonObject brief(JsonObject group) {
		JsonObject brief = new JsonObject();
		brief.add("groupid", group.get("groupid"));
		brief.add("groupname", group.get("groupname"));
		brief.add("groupavatar", group.get("groupavatar"));
		return brief;
	}

	static String join(JsonArray items) {
		List<String> list = new ArrayList<String>();
		for (JsonElement item : items) {
			list.add(item.getAsString());
		}
		return String.join(",", list);
	}
}
