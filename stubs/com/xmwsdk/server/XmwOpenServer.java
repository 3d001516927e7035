// Stand-in for the XMW open server (sign-in and billing, not rebuilt) on 127.0.0.1: https URLs reach
// it as plain http; a token for a code, a serial for an order with a token it issued, else an error.
package com.xmwsdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.UTF_8;

public class XmwOpenServer {

	public final Map<String, String> openIds = new ConcurrentHashMap<String, String>(); // token -> open id
	public final Set<String> serials = ConcurrentHashMap.newKeySet();
	private final HttpServer server;

	static {
		URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL url) throws IOException {
				return new URL("http", "127.0.0.1", Integer.getInteger("http.proxyPort"), url.getFile()).openConnection();
			}
		});
	}

	public XmwOpenServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
		}
		String path = exchange.getRequestURI().toString(); // absolute from the proxy
		int code = 200;
		String answer;
		if (path.equals("/v2/oauth2/access_token") && !form.getOrDefault("code", "").isEmpty()) {
			String token = UUID.randomUUID().toString();
			openIds.put(token, UUID.randomUUID().toString());
			answer = "{\"access_token\":\"" + token + "\",\"xmw_open_id\":\"" + openIds.get(token) + "\"}";
		} else if (path.equals("/v2/purchases") && openIds.containsKey(form.getOrDefault("access_token", ""))) {
			String serial = UUID.randomUUID().toString();
			serials.add(serial);
			answer = "{\"serial\":\"" + serial + "\"}";
		} else {
			code = 400;
			answer = "{\"error\":\"invalid_request\"}";
		}
		byte[] body = answer.getBytes(UTF_8);
		exchange.sendResponseHeaders(code, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
