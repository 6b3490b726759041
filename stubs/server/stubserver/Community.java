// Part of the server stand-in (see StubServer): the sisters' community: the current event and its
// comments, the posts with their pictures, likes and comments, following the authors, and invitations.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

class Community {

	/** Posts per page of the feed and of a sister's page, and comments per page of the event. */
	static final int PAGE = 2;

	static void install(StubServer server) {
		server.route("topic/topichuodong", (params, state) -> {
			JsonObject event = state.getAsJsonArray("events").get(0).getAsJsonObject();
			JsonObject data = new JsonObject();
			for (String field : new String[] { "id", "name", "content", "pic", "operator" }) {
				data.add(field, event.get(field));
			}
			return StubServer.answer(true, "获取成功", data);
		});
		server.route("topic/topichdetail", (params, state) -> {
			JsonObject event = event(state, params.get("aid"));
			if (event == null) {
				return StubServer.answer(false, "活动不存在", null);
			}
			JsonArray comments = new JsonArray();
			for (JsonElement element : StubServer.page(event.getAsJsonArray("comments"), params.get("page"), PAGE)) {
				JsonObject comment = element.getAsJsonObject();
				JsonObject author = StubServer.user(state, comment.get("uid").getAsString());
				JsonObject item = new JsonObject();
				item.add("id", comment.get("id"));
				item.add("content", comment.get("content"));
				item.addProperty("empname", author.get("realname").getAsString());
				item.add("avatar", author.get("avatar"));
				item.addProperty("empcan", Messages.join(author.getAsJsonArray("empcan")));
				item.addProperty("likecount", String.valueOf(comment.getAsJsonArray("likes").size()));
				item.addProperty("islike", liked(comment, params.get("uid")) ? 1 : 0);
				comments.add(item);
			}
			JsonObject data = new JsonObject();
			data.add("name", event.get("name"));
			data.add("content", event.get("content"));
			data.addProperty("commentcounts", String.valueOf(event.getAsJsonArray("comments").size()));
			data.add("commentdetail", comments);
			return StubServer.answer(true, "获取成功", data);
		});
		server.route("topic/addhplike", (params, state) -> {
			JsonObject event = event(state, params.get("aid"));
			JsonObject comment = event == null ? null : StubServer.find(event.getAsJsonArray("comments"), "id", params.get("id"));
			if (comment == null || StubServer.user(state, params.get("uid")) == null) {
				return StubServer.answer(false, "评论不存在", null);
			}
			toggle(comment.getAsJsonArray("likes"), params.get("uid"));
			JsonObject data = new JsonObject();
			data.addProperty("count", String.valueOf(comment.getAsJsonArray("likes").size()));
			return StubServer.answer(true, "操作成功", data);
		});
		server.route("topic/addhcomment", (params, state) -> {
			JsonObject event = event(state, params.get("aid"));
			String content = params.get("content");
			if (event == null || StubServer.user(state, params.get("uid")) == null) {
				return StubServer.answer(false, "活动不存在", null);
			}
			if (content == null || content.trim().isEmpty()) {
				return StubServer.answer(false, "内容不能为空", null);
			}
			JsonObject comment = new JsonObject();
			comment.addProperty("id", String.valueOf(event.getAsJsonArray("comments").size() + 1));
			comment.addProperty("uid", params.get("uid"));
			comment.addProperty("content", content.trim());
			comment.add("likes", new JsonArray());
			JsonArray comments = new JsonArray();
			comments.add(comment);
			comments.addAll(event.getAsJsonArray("comments"));
			event.add("comments", comments);
			return StubServer.answer(true, "发布成功", null);
		});
		server.route("topic/invite", (params, state) -> {
			if (event(state, params.get("aid")) == null || String.valueOf(params.get("mobile")).trim().isEmpty()) {
				return StubServer.answer(false, event(state, params.get("aid")) == null ? "活动不存在" : "请选择要邀请的姐妹", null);
			}
			for (String mobile : params.get("mobile").split(",")) {
				JsonObject invite = new JsonObject();
				invite.addProperty("uid", params.get("uid"));
				invite.addProperty("aid", params.get("aid"));
				invite.addProperty("mobile", mobile.trim());
				state.getAsJsonArray("invites").add(invite);
			}
			return StubServer.answer(true, "邀请成功", null);
		});
		// type "0" is every post, "1" the posts of the authors she follows; newest first.
		server.route("topic/gettopic", (params, state) -> {
			String uid = params.get("uid");
			JsonArray list = new JsonArray();
			for (JsonElement element : state.getAsJsonArray("posts")) {
				JsonObject post = element.getAsJsonObject();
				if (!"1".equals(params.get("type")) || followers(state, post.get("uid").getAsString()).contains(new JsonPrimitive(String.valueOf(uid)))) {
					list.add(feedItem(state, post, uid));
				}
			}
			return StubServer.answer(true, "获取成功", StubServer.page(list, params.get("page"), PAGE));
		});
		server.route("topic/addfriend", (params, state) -> {
			JsonObject author = StubServer.user(state, params.get("fuid"));
			if (author == null || StubServer.user(state, params.get("uid")) == null) {
				return StubServer.answer(false, "用户不存在", null);
			}
			JsonObject data = new JsonObject();
			data.add("fmobile", author.get("mobile"));
			return StubServer.answer(true, "获取成功", data);
		});
		// Follows the post's author, or stops following her; count is how many follow her.
		server.route("topic/paytopic", (params, state) -> {
			JsonObject post = post(state, params.get("tid"));
			if (post == null || StubServer.user(state, params.get("uid")) == null) {
				return StubServer.answer(false, "帖子不存在", null);
			}
			JsonArray followers = followers(state, post.get("uid").getAsString());
			toggle(followers, params.get("uid"));
			JsonObject data = new JsonObject();
			data.addProperty("count", followers.size());
			return StubServer.answer(true, "操作成功", data);
		});
		// Likes the post, or takes the like back; detail lists who like it.
		server.route("topic/addlike", (params, state) -> {
			JsonObject post = post(state, params.get("tid"));
			if (post == null || StubServer.user(state, params.get("uid")) == null) {
				return StubServer.answer(false, "帖子不存在", null);
			}
			toggle(post.getAsJsonArray("likes"), params.get("uid"));
			JsonArray detail = new JsonArray();
			for (JsonElement liker : post.getAsJsonArray("likes")) {
				JsonObject item = new JsonObject();
				item.addProperty("id", liker.getAsInt());
				item.add("name", StubServer.user(state, liker.getAsString()).get("realname"));
				detail.add(item);
			}
			JsonObject data = new JsonObject();
			data.add("detail", detail);
			data.addProperty("count", detail.size());
			return StubServer.answer(true, "操作成功", data);
		});
		// A sister's page: her pictures, her posts a page at a time, and the likes they have.
		server.route("topic/empcenter", (params, state) -> {
			JsonObject sister = StubServer.user(state, params.get("empuid"));
			if (sister == null) {
				return StubServer.answer(false, "用户不存在", null);
			}
			JsonArray posts = new JsonArray();
			JsonArray photos = new JsonArray();
			for (JsonElement element : state.getAsJsonArray("posts")) {
				JsonObject post = element.getAsJsonObject();
				if (post.get("uid").getAsString().equals(sister.get("id").getAsString())) {
					JsonObject item = new JsonObject();
					item.add("id", post.get("id"));
					item.add("title", post.get("title"));
					item.add("pics", post.get("pics"));
					item.addProperty("likes", post.getAsJsonArray("likes").size());
					item.addProperty("attentions", followers(state, sister.get("id").getAsString()).size());
					item.addProperty("pcounts", String.valueOf(post.getAsJsonArray("comments").size()));
					item.addProperty("ctime", post.get("ctime").getAsString());
					item.addProperty("islike", liked(post, params.get("uid")) ? "1" : "0");
					posts.add(item);
					photos.addAll(post.getAsJsonArray("pics"));
				}
			}
			JsonObject data = new JsonObject();
			data.add("avatar", sister.get("avatar"));
			data.add("uname", sister.get("realname"));
			data.addProperty("likecount", likes(state, sister.get("id").getAsString()));
			data.addProperty("topiccounts", posts.size());
			data.add("photos", photos);
			data.add("topic", StubServer.page(posts, params.get("page"), PAGE));
			return StubServer.answer(true, "获取成功", data);
		});
		server.route("topic/getdetail", (params, state) -> {
			JsonObject post = post(state, params.get("tid"));
			if (post == null) {
				return StubServer.answer(false, "帖子不存在", null);
			}
			JsonObject author = StubServer.user(state, post.get("uid").getAsString());
			JsonObject data = new JsonObject();
			data.add("avatar", author.get("avatar"));
			data.add("uname", author.get("realname"));
			data.add("title", post.get("title"));
			data.add("pics", post.get("pics"));
			data.addProperty("pcounts", post.getAsJsonArray("comments").size());
			data.addProperty("likes", post.getAsJsonArray("likes").size());
			data.addProperty("isattention", followers(state, author.get("id").getAsString()).contains(new JsonPrimitive(String.valueOf(params.get("uid")))) ? "1" : "0");
			data.add("likeperson", names(state, post.getAsJsonArray("likes")));
			JsonArray comments = new JsonArray();
			for (JsonElement element : post.getAsJsonArray("comments")) {
				JsonObject comment = element.getAsJsonObject();
				JsonObject commenter = StubServer.user(state, comment.get("uid").getAsString());
				JsonObject item = new JsonObject();
				item.add("id", comment.get("id"));
				item.add("avatar", commenter.get("avatar"));
				item.add("uname", commenter.get("realname"));
				item.add("content", comment.get("content"));
				item.add("btcid", comment.get("btcid"));
				comments.add(item);
			}
			data.add("comments", comments);
			return StubServer.answer(true, "获取成功", data);
		});
		// data is {"content": ...}; btcid is the comment answered, or "".
		server.route("topic/addcomment", (params, state) -> {
			JsonObject post = post(state, params.get("tid"));
			String content;
			try {
				content = JsonParser.parseString(params.get("data")).getAsJsonObject().get("content").getAsString().trim();
			} catch (RuntimeException e) {
				content = "";
			}
			if (post == null || StubServer.user(state, params.get("uid")) == null) {
				return StubServer.answer(false, "帖子不存在", null);
			}
			if (content.isEmpty()) {
				return StubServer.answer(false, "评论内容不能为空", null);
			}
			JsonObject comment = new JsonObject();
			comment.addProperty("id", post.getAsJsonArray("comments").size() + 1);
			comment.addProperty("uid", params.get("uid"));
			comment.addProperty("content", content);
			comment.addProperty("btcid", params.containsKey("btcid") ? params.get("btcid") : "");
			post.getAsJsonArray("comments").add(comment);
			return StubServer.answer(true, "评论成功", null);
		});
	}

	/** A post as the feed shows it to the user. */
	static JsonObject feedItem(JsonObject state, JsonObject post, String uid) {
		JsonObject author = StubServer.user(state, post.get("uid").getAsString());
		JsonObject item = new JsonObject();
		for (String field : new String[] { "id", "cid", "cname", "title", "pics", "ctime" }) {
			item.add(field, post.get(field));
		}
		item.addProperty("uid", author.get("id").getAsInt());
		item.add("uname", author.get("realname"));
		item.add("avatar", author.get("avatar"));
		item.addProperty("islike", liked(post, uid) ? "1" : "0");
		item.add("likeperson", names(state, post.getAsJsonArray("likes")));
		item.addProperty("likes", post.getAsJsonArray("likes").size());
		item.addProperty("likescount", post.getAsJsonArray("likes").size());
		JsonArray comments = new JsonArray();
		for (JsonElement element : post.getAsJsonArray("comments")) {
			JsonObject comment = element.getAsJsonObject();
			JsonObject detail = new JsonObject();
			detail.add("content", comment.get("content"));
			detail.add("username", StubServer.user(state, comment.get("uid").getAsString()).get("realname"));
			detail.addProperty("title_prefix", "");
			comments.add(detail);
		}
		item.add("commentdetail", comments);
		item.addProperty("pcounts", comments.size());
		JsonArray followers = followers(state, author.get("id").getAsString());
		item.addProperty("attentions", followers.size());
		item.addProperty("isattention", followers.contains(new JsonPrimitive(String.valueOf(uid))) ? 1 : 0);
		int count = 0;
		for (JsonElement other : state.getAsJsonArray("posts")) {
			count += other.getAsJsonObject().get("uid").equals(post.get("uid")) ? 1 : 0;
		}
		item.addProperty("topiccount", count);
		JsonObject me = StubServer.user(state, uid);
		item.addProperty("isfriend", me != null && Messages.friends(state, me.get("mobile").getAsString()).contains(author.get("mobile")) ? 1 : 0);
		return item;
	}

	static JsonArray names(JsonObject state, JsonArray uids) {
		JsonArray names = new JsonArray();
		for (JsonElement uid : uids) {
			JsonObject name = new JsonObject();
			name.add("name", StubServer.user(state, uid.getAsString()).get("realname"));
			names.add(name);
		}
		return names;
	}

	static boolean liked(JsonObject liked, String uid) {
		return liked.getAsJsonArray("likes").contains(new JsonPrimitive(String.valueOf(uid)));
	}

	static void toggle(JsonArray uids, String uid) {
		if (!uids.remove(new JsonPrimitive(uid))) {
			uids.add(uid);
		}
	}

	/** The likes that a sister's posts have. */
	static int likes(JsonObject state, String uid) {
		int likes = 0;
		for (JsonElement post : state.getAsJsonArray("posts")) {
			if (post.getAsJsonObject().get("uid").getAsString().equals(uid)) {
				likes += post.getAsJsonObject().getAsJsonArray("likes").size();
			}
		}
		return likes;
	}

	static JsonArray followers(JsonObject state, String uid) {
		JsonObject follows = state.getAsJsonObject("follows");
		if (!follows.has(uid)) {
			follows.add(uid, new JsonArray());
		}
		return follows.getAsJsonArray(uid);
	}

	static JsonObject event(JsonObject state, String id) {
		return StubServer.find(state.getAsJsonArray("events"), "id", id);
	}

	static JsonObject post(JsonObject state, String id) {
		return StubServer.find(state.getAsJsonArray("posts"), "id", id);
	}
}
