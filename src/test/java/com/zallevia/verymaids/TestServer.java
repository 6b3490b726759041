package com.zallevia.verymaids;

import com.google.gson.JsonObject;
import com.zallevia.verymaids.utils.CommonUtils;

import java.io.IOException;

import stubserver.StubServer;

/** Starts the server stand-in once for all tests, on port 443 where the app's URLs point, and resets its state. */
public class TestServer {

	private static StubServer server;

	public static synchronized StubServer start() {
		// Created and bound once per JVM; later calls only reset it.
		if (server == null) {
			server = new StubServer("stubs/server/seed.json");
			try {
				// Ports below 1024 can need extra rights to bind on some systems.
				server.start(443);
			} catch (IOException e) {
				throw new IllegalStateException("the server stand-in can't listen on 127.0.0.1:443", e);
			}
		}
		// Reset on every call, so each test starts from the seed's state.
		server.reset();
		return server;
	}

	/** Signs the seed's user in as sign-in does: its id and phone kept in VmaApp. Returns the user as the server holds it. */
	public static JsonObject signIn(StubServer server) {
		// The seed's first user is the one signed in.
		JsonObject user = server.state().getAsJsonArray("users").get(0).getAsJsonObject();
		VmaApp.getInstance().setRealId(user.get("id").getAsString());
		VmaApp.getInstance().setMobile(user.get("mobile").getAsString());
		return user;
	}

	/** Signs in as above, then fetches her info as sign-in does, which keeps that she is authenticated. */
	public static JsonObject signInWithInfo(StubServer server) {
		JsonObject user = signIn(server);
		CommonUtils.requestInfo();
		// Waits until requestInfo's answer has marked her authenticated.
		Screens.idleUntil(() -> VmaApp.getInstance().getISAuthen());
		return user;
	}
}
