package com.zallevia.verymaids.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonUtil {

	private static final Gson GSON = new Gson();

	/** Returns null when the text is no JSON of that shape. */
	public static <T> T parseJsonToBean(String json, Class<T> cls) {
		try {
			// Malformed text throws JsonSyntaxException, a JsonParseException, so it lands in the
			// catch.
			return GSON.fromJson(json, cls);
		} catch (JsonParseException e) {
			return null;
		}
	}
}
