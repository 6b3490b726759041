// Part of the server stand-in (see StubServer): free learning, its banner, the article categories,
// the articles and audio lessons of each, their likes and their comments.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class FreeLearning {

	/** Articles per page of Login/getArticle2, and comments per page of login/stationcomment. */
	static final int PAGE = 3;

	static void install(StubServer server) {
		server.route("Slide/getslide", (params, state) -> StubServer.answer(true, "获取成功", state.get("slides")));
		// With no category it lists the categories; with one, that category's articles a page at a time
		// (an empty category has one empty page).
		server.route("Login/getArticle2", (params, state) -> {
			String cate = params.get("cate");
			if (cate == null) {
				return StubServer.answer(true, "获取成功", state.get("article_cates"));
			}
			JsonArray articles = new JsonArray();
			for (JsonElement article : state.getAsJsonArray("articles")) {
				if (cate.equals(article.getAsJsonObject().get("cate").getAsString())) {
					articles.add(article);
				}
			}
			JsonArray page = StubServer.page(articles, params.get("page"), PAGE);
			return articles.size() > 0 && page.size() == 0 ? StubServer.answer(false, "没有更多数据了", null) : StubServer.answer(true, "获取成功", page);
		});
		server.route("login/stationview", (params, state) -> {
			JsonObject article = article(state, params.get("id"));
			if (article == null) {
				return StubServer.answer(false, "内容不存在", null);
			}
			article.addProperty("view", String.valueOf(article.get("view").getAsInt() + 1));
			JsonObject data = new JsonObject();
			for (String field : new String[] { "cover", "title", "source", "author" }) {
				data.add(field, article.get(field));
			}
			data.addProperty("islikes", Community.liked(article, params.get("uid")) ? 1 : 0);
			return StubServer.answer(true, "获取成功", data);
		});
		server.route("login/stationcomment", (params, state) -> {
			JsonObject article = article(state, params.get("id"));
			if (article == null) {
				return StubServer.answer(false, "内容不存在", null);
			}
			JsonObject data = new JsonObject();
			data.add("comment", StubServer.page(article.getAsJsonArray("comments"), params.get("page"), PAGE));
			data.addProperty("commentnum", String.valueOf(article.getAsJsonArray("comments").size()));
			data.addProperty("good", String.valueOf(article.getAsJsonArray("likes").size()));
			data.add("view", article.get("view"));
			return StubServer.answer(true, "获取成功", data);
		});
		// A new comment goes first, signed with the user's name and what she can do.
		server.route("login/articlecomment", (params, state) -> {
			JsonObject user = StubServer.user(state, params.get("uid"));
			JsonObject article = article(state, params.get("id"));
			String content = params.get("content");
			if (user == null || article == null) {
				return StubServer.answer(false, user == null ? "请先登录" : "内容不存在", null);
			}
			if (content == null || content.trim().isEmpty()) {
				return StubServer.answer(false, "评论内容不能为空", null);
			}
			JsonObject comment = new JsonObject();
			comment.add("avatar", user.get("avatar"));
			comment.add("realname", user.get("realname"));
			StringBuilder empcan = new StringBuilder();
			for (JsonElement can : user.getAsJsonArray("empcan")) {
				empcan.append(empcan.length() > 0 ? " " : "").append(can.getAsString());
			}
			comment.addProperty("empcan", empcan.toString());
			comment.addProperty("content", content.trim());
			JsonArray comments = new JsonArray();
			comments.add(comment);
			comments.addAll(article.getAsJsonArray("comments"));
			article.add("comments", comments);
			return StubServer.answer(true, "评论成功", null);
		});
		// Liking again takes the like back.
		server.route("login/articlelikes", (params, state) -> {
			JsonObject article = article(state, params.get("id"));
			if (StubServer.user(state, params.get("uid")) == null || article == null) {
				return StubServer.answer(false, article == null ? "内容不存在" : "请先登录", null);
			}
			JsonArray likes = article.getAsJsonArray("likes");
			Community.toggle(likes, params.get("uid"));
			JsonObject data = new JsonObject();
			data.addProperty("good", String.valueOf(likes.size()));
			return StubServer.answer(true, "操作成功", data);
		});
	}

	static JsonObject article(JsonObject state, String id) {
		return StubServer.find(state.getAsJsonArray("articles"), "id", id);
	}
}
