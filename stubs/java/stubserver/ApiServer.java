// Stands in for the app's own API server, which can't be had here: a small HTTP server on this
// machine's loopback over in-memory state, loaded from /stubserver/seed.json (endpoints in Store).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves every request through one handler that routes by path: image, upload and article paths
 * are read straight from the Store, and any other path is looked up in the Store's routes, with
 * its query and body parsed into one Store.Req and the endpoint's answer written as JSON. An
 * endpoint that throws Store.Refuse still gets a 200 reply carrying the refusal's answer. An
 * unknown path gives 404 and a runtime failure gives 500, each with a small JSON error body.
 */
public class ApiServer {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer http;
	private final Store store;

	private ApiServer(HttpServer http) {
		this.http = http;
		// The Store needs the bound port for its base URL, so it is built after the server is
		// bound; with port 0 the real port is only known here.
		this.store = new Store("http://127.0.0.1:" + port() + "/");
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts on the loopback at port (0 = any free port). */
	public static ApiServer start(int port) throws IOException {
		return new ApiServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The last code authCodeAddr sent to account for authType, while unused; else null. */
	public String lastCode(String account, String authType) {
		// The key joins account and authType with "|", so account "a" and type "b" read entry
		// "a|b".
		return store.codes.get(account + "|" + authType);
	}

	/** Content of the last feedback stored, or null. */
	public String lastFeedback() {
		// Each stored feedback is an array whose third element is the content.
		return store.feedback.isEmpty() ? null : store.feedback.get(store.feedback.size() - 1)[2];
	}

	/** The artist ids the user with this mobile follows (the live list, for test set-up). */
	public java.util.List<Integer> follows(String mobile) {
		return store.follows(mobile);
	}

	public static void main(String[] a) throws IOException {
		ApiServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8765);
		System.out.println("API server at " + s.store.base);
	}

	private void handle(HttpExchange x) throws IOException {
		// The leading slash is dropped, so "/img/a.png" becomes "img/a.png" and substring(4) below
		// gives "a.png".
		String path = x.getRequestURI().getPath().substring(1);
		String type = "application/json; charset=UTF-8";
		int code = 200;
		byte[] out;
		try {
			if (path.startsWith("img/")) {
				out = store.image(path.substring(4));
				type = "image/png";
			} else if (path.startsWith("upload/")) {
				out = store.upload(path.substring(7));
				type = "application/octet-stream";
			} else if (path.startsWith("article/") && store.routes.get(path) == null) {
				out = store.articlePage(path.substring(8));
				type = "text/html; charset=UTF-8";
			} else {
				Store.Endpoint e = store.routes.get(path);
				// The request is parsed only for a known endpoint; a null here falls through to
				// the 404 below.
				out = e == null ? null : GSON.toJson(answer(e, parse(x))).getBytes(StandardCharsets.UTF_8);
			}
			if (out == null) {
				code = 404;
				out = "{\"result\":0,\"message\":\"接口不存在\"}".getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			code = 500;
			out = "{\"result\":0,\"message\":\"服务器错误\"}".getBytes(StandardCharsets.UTF_8);
		}
		x.getResponseHeaders().set("Content-Type", type);
		// The length is the byte count, which differs from the character count for the multi-byte
		// UTF-8 messages.
		x.sendResponseHeaders(code, out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	private static Object answer(Store.Endpoint e, Store.Req r) {
		try {
			return e.answer(r);
		} catch (Store.Refuse no) {
			return no.answer;
		}
	}

	/** Query string, then the body: JSON, multipart or url-encoded form, all into one object. */
	private Store.Req parse(HttpExchange x) throws IOException {
		// Query fields go in first and put keeps the first non-empty value, so they win over form
		// and multipart fields; a JSON body uses add, which overwrites them instead.
		JsonObject p = new JsonObject();
		form(p, x.getRequestURI().getRawQuery());
		byte[] body = x.getRequestBody().readAllBytes();
		String ct = x.getRequestHeaders().getFirst("Content-Type");
		ct = ct == null ? "" : ct;
		// The boundary may be quoted, so the optional quote is skipped and the value stops at a
		// quote or semicolon.
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
		if (ct.toLowerCase().startsWith("multipart/") && b.find()) {
			multipart(p, body, b.group(1));
		} else {
			Matcher cs = Pattern.compile("charset=([\\w-]+)").matcher(ct);
			// Without a charset in the header the body is read as UTF-8; a body starting with "{"
			// is taken as a JSON object, anything else as a url-encoded form.
			String text = new String(body, cs.find() ? Charset.forName(cs.group(1)) : StandardCharsets.UTF_8).trim();
			if (text.startsWith("{")) {
				for (Map.Entry<String, JsonElement> en : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
					p.add(en.getKey(), en.getValue());
				}
			} else {
				form(p, text);
			}
		}
		return new Store.Req(p);
	}

	private static void form(JsonObject p, String s) {
		if (s == null) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			// A pair with no "=" or an empty key is skipped.
			if (i > 0) {
				put(p, decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
			}
		}
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/** A field sent twice (common params plus the caller's own) keeps its first non-empty value. */
	private static void put(JsonObject p, String k, String v) {
		if (!p.has(k) || p.get(k).getAsString().isEmpty()) {
			p.addProperty(k, v);
		}
	}

	private void multipart(JsonObject p, byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			// The 2 skips the CRLF after the delimiter; the closing "--boundary--" has no
			// delimiter after it, so there next is negative and the loop ends.
			int start = at + delim.length + 2;
			int next = indexOf(body, delim, start);
			int head = indexOf(body, gap, start);
			if (next < 0 || head < 0 || head > next) {
				return;
			}
			String h = new String(body, start, head - start, StandardCharsets.UTF_8);
			// head + 4 skips the blank line ending the part headers, and next - 2 drops the CRLF
			// before the next delimiter.
			byte[] data = Arrays.copyOfRange(body, head + 4, next - 2);
			Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h);
			if (name.find()) {
				// A part with a filename is handed to store.keep, and the field gets whatever keep
				// returns instead of the raw bytes.
				put(p, name.group(1), h.contains("filename=") ? store.keep(data) : new String(data, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
