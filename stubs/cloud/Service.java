// Part of the stand-in for the vendor's servers (stubs/cloud): the base of each service. It reads a
// request's parameters (query and form body), hands them to answer(), and writes the reply as JSON
// (or as bytes when answer() returns a byte[]). Not part of the app.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

abstract class Service implements HttpHandler {
	/** The service paths that this service answers, such as "/User-Sys". */
	final String[] roots;

	Service(String... roots) {
		this.roots = roots;
	}

	/** Returns the reply: a Map or List (written as JSON), a String, or a byte[]. */
	abstract Object answer(Request request) throws Exception;

	/** Answers a request of the stand-in's control (Control) that this service takes, null when it takes none. */
	Object control(Request request) throws Exception {
		return null;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Request request = new Request(exchange);
		Object reply;
		try {
			reply = answer(request);
		} catch (Exception e) {
			e.printStackTrace();
			reply = Json.map("result", -1);
		}
		byte[] out = reply instanceof byte[] ? (byte[]) reply
				: (reply instanceof String ? (String) reply : Json.write(reply)).getBytes(StandardCharsets.UTF_8);
		Cloud.log(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + request.params
				+ " -> " + (reply instanceof byte[] ? out.length + " bytes" : new String(out, StandardCharsets.UTF_8)));
		exchange.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/octet-stream" : "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream body = exchange.getResponseBody()) {
			body.write(out);
		}
	}

	/** Sends a file's bytes as the given type, or 404 when there is none. */
	static void file(HttpExchange exchange, byte[] file, String type) throws IOException {
		Cloud.log(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + (file == null ? "404" : file.length + " bytes"));
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
		if (file != null)
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(file);
			}
		exchange.close();
	}

	static final class Request {
		final HttpExchange exchange;
		/** The path after the context root, without a leading slash, e.g. "user_login.do". */
		final String path;
		/** The query's and the form body's parameters. */
		final Map<String, String> params = new LinkedHashMap<String, String>();
		/** The body as text. */
		final String body;

		Request(HttpExchange exchange) throws IOException {
			this.exchange = exchange;
			String full = exchange.getRequestURI().getPath();
			String root = exchange.getHttpContext().getPath();
			String rest = full.startsWith(root) ? full.substring(root.length()) : full;
			this.path = rest.startsWith("/") ? rest.substring(1) : rest;
			this.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			parse(exchange.getRequestURI().getRawQuery());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if ((type != null && type.contains("x-www-form-urlencoded"))
					|| (type == null && body.contains("=") && !body.trim().startsWith("{")))
				parse(body);
		}

		private void parse(String form) {
			if (form == null || form.isEmpty())
				return;
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
				String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				params.put(name, value);
			}
		}

		String param(String name) {
			return params.get(name);
		}

		String param(String name, String otherwise) {
			String value = params.get(name);
			return value == null ? otherwise : value;
		}

		/** The value of the request's cookie of this name, "" without one. */
		String cookie(String name) {
			for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of()))
				for (String part : header.split(";")) {
					String[] pair = part.trim().split("=", 2);
					if (pair.length == 2 && pair[0].equals(name))
						return pair[1];
				}
			return "";
		}

		/** The body read as JSON. */
		Object json() {
			return Json.read(body);
		}
	}
}
