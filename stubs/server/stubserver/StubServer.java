// Stand-in for the app's server, which can't be had here: a small HTTPS server on 127.0.0.1:443 that
// answers the app's requests under every host name in stubs/hosts, with the key that the build makes
// for those names (target/stub-server.p12, which the tests trust). It keeps its state in memory,
// seeded from stubs/server/seed.json, and answers from that state and the request. Built for the
// tests and the README's start command, not into the app.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

	/** One route: answers a request from the state, with an object that goes out as JSON. */
	public interface Endpoint {
		Object answer(Map<String, String> params, JsonObject state);
	}

	private static final Gson GSON = new Gson();
	private static final String KEYSTORE = "target/stub-server.p12";
	private static final char[] PASSWORD = "stubserver".toCharArray();
	private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<String, Endpoint>();
	/** The routes as installed, which reset puts back. */
	private final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();
	private final String seedFile;
	private JsonObject state;
	private HttpServer server;

	public StubServer(String seedFile) {
		this.seedFile = seedFile;
		reset();
		Account.install(this);
		Wallet.install(this);
		Orders.install(this);
		FreeLearning.install(this);
		Evaluation.install(this);
		ServiceGuide.install(this);
		Messages.install(this);
		Community.install(this);
		Start.install(this);
		routes.putAll(endpoints);
	}

	/** An answer as the app reads it: state "1" on success, a message, and the data. */
	static Map<String, Object> answer(boolean success, String message, Object data) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("state", success ? "1" : "0");
		answer.put("message", message);
		if (data != null) {
			answer.put("data", data);
		}
		return answer;
	}

	/** The user with that id, or null. */
	static JsonObject user(JsonObject state, String id) {
		return find(state.getAsJsonArray("users"), "id", id);
	}

	/** The first item of the list whose field holds that value, or null. */
	static JsonObject find(JsonArray list, String field, String value) {
		for (JsonElement item : list) {
			if (item.getAsJsonObject().get(field).getAsString().equals(value)) {
				return item.getAsJsonObject();
			}
		}
		return null;
	}

	/** The given page (from 1; the first when it is no number) of a list, so many items a page. */
	static JsonArray page(JsonArray list, String page, int size) {
		int number;
		try {
			number = Integer.parseInt(page);
		} catch (NumberFormatException e) {
			number = 1;
		}
		JsonArray data = new JsonArray();
		for (int i = Math.max(0, (number - 1) * size); i < Math.min(list.size(), number * size); i++) {
			data.add(list.get(i));
		}
		return data;
	}

	/** Puts the state back to the seed, and the routes back to their own. */
	public synchronized void reset() {
		endpoints.putAll(routes);
		try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(seedFile)), StandardCharsets.UTF_8)) {
			state = GSON.fromJson(reader, JsonObject.class);
		} catch (IOException e) {
			throw new IllegalStateException("can't read " + seedFile, e);
		}
	}

	public synchronized JsonObject state() {
		return state;
	}

	/** Routes are named as the app's paths end: "User/getinfo" for .../api3/User/getinfo and for ...?s=Api/User/getinfo/&uid=7. */
	public void route(String name, Endpoint endpoint) {
		endpoints.put(name, endpoint);
	}

	public void start(int port) throws IOException {
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		try (InputStream key = Files.newInputStream(Paths.get(KEYSTORE))) {
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(key, PASSWORD);
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(store, PASSWORD);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(keys.getKeyManagers(), null, null);
			https.setHttpsConfigurator(new HttpsConfigurator(tls));
		} catch (GeneralSecurityException e) {
			throw new IOException("can't use the key in " + KEYSTORE, e);
		}
		server = https;
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	static String routeOf(String path, String s) {
		String route = path;
		if (s != null && s.startsWith("Api/")) {
			route = s.substring("Api/".length());
		} else if (path.contains("/api3/")) {
			route = path.substring(path.indexOf("/api3/") + "/api3/".length());
		}
		return route.replaceAll("^/+|/+$", "");
	}

	static Map<String, String> paramsOf(String form) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (form == null || form.isEmpty()) {
			return params;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = paramsOf(exchange.getRequestURI().getRawQuery());
		params.putAll(paramsOf(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
		String route = routeOf(exchange.getRequestURI().getPath(), params.get("s"));
		Endpoint endpoint = endpoints.get(route);
		int status;
		byte[] body;
		if (endpoint == null) {
			status = 404;
			body = ("no route " + route).getBytes(StandardCharsets.UTF_8);
		} else {
			Object answer;
			// a route that fails answers as a server error does
			synchronized (this) {
				try {
					answer = endpoint.answer(params, state);
					status = 200;
				} catch (RuntimeException e) {
					answer = answer(false, "服务器错误", null);
					status = 500;
				}
			}
			body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** The start command: serves on port 443 (or the first argument) until stopped. */
	public static void main(String[] args) throws IOException {
		StubServer server = new StubServer("stubs/server/seed.json");
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : 443);
		System.out.println("server stand-in on 127.0.0.1:" + (args.length > 0 ? args[0] : "443"));
	}
}
