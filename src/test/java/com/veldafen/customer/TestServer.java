/*
 * Switches the app's veldafen.api base URL between three targets: the shared ApiServer, a second
 * local server answering a fixed body, and a port nothing listens on. waitFor and settle run the
 * main looper in short real-time steps, so answers from background network threads can be
 * delivered. post and loginSeedUser call get(), which points veldafen.api back at the ApiServer,
 * so call answerAll or unreachable after them, not before.
 */
package com.veldafen.customer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.veldafen.customer.common.SharedPreferenceHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import com.sun.net.httpserver.HttpServer;

import stubserver.ApiServer;

/**
 * Test helper: one API server stand-in per test JVM on a free loopback port, the app pointed at
 * it, and waiting on the main looper for answers.
 */
public final class TestServer {
	/**
	 * Started lazily by get() and never stopped here.
	 */
	private static ApiServer server;
	private static HttpServer fake;
	private static volatile String fakeBody;

	private TestServer() {
	}

	/**
	 * The property is set on every call, not only on first start, so get() also undoes answerAll
	 * and unreachable.
	 */
	public static synchronized ApiServer get() {
		if (server == null) {
			try {
				server = ApiServer.start(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		System.setProperty("veldafen.api", "http://127.0.0.1:" + server.port() + "/");
		return server;
	}

	/**
	 * Points the app at a second loopback server that answers every request with this JSON body,
	 * for answers the stand-in never gives (an entry lacking a field, result 0); back with
	 * {@link #get()}.
	 */
	public static synchronized void answerAll(String body) {
		try {
			if (fake == null) {
				fake = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
				// The handler reads fakeBody at request time, so a later answerAll changes the
				// answer without a restart; fakeBody is volatile because the handler runs on the
				// server's own thread.
				fake.createContext("/", x -> {
					byte[] out = fakeBody.getBytes("UTF-8");
					// The request body is read in full before the answer is sent.
					x.getRequestBody().readAllBytes();
					x.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
					x.sendResponseHeaders(200, out.length);
					x.getResponseBody().write(out);
					x.close();
				});
				fake.start();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// The body is stored before the base URL switches, so no request can reach the fake server
		// before its answer is in place.
		fakeBody = body;
		System.setProperty("veldafen.api", "http://127.0.0.1:" + fake.getAddress().getPort() + "/");
	}

	/** Points the app at a loopback port where nothing listens, so every request fails; back with {@link #get()}. */
	public static void unreachable() {
		System.setProperty("veldafen.api", "http://127.0.0.1:9/");
	}

	/** Runs the main looper until the condition holds (true) or 30 s pass (false). */
	public static boolean waitFor(Callable<Boolean> condition) {
		// Each pass runs the posted tasks, tests the condition and sleeps 20 ms of real time so
		// network threads can progress; an exception from the condition comes back as
		// IllegalStateException.
		long end = System.currentTimeMillis() + 30000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call())
					return true;
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return false;
	}

	/** Runs the main looper for the given time, for answers that change nothing a test can poll. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early, without error.
				return;
			}
		}
	}

	/**
	 * Logs the seed user (13800000000 / 123456) in at the server and stores the token where the
	 * app's logins store it; for tests whose job starts logged in.
	 */
	public static String loginSeedUser(Context context) {
		// The form is sent as written, with the password as MD5.getMD5 of the plain text; if the
		// answer has no access_token, optString gives an empty string and that is what gets
		// stored.
		String token = post("user/login", "account=13800000000&password="
				+ com.veldafen.customer.common.MD5.getMD5("123456") + "&login_type=1", "access_token");
		new SharedPreferenceHandler(context).setAccessToken(token);
		new SharedPreferenceHandler(context).setUserPhoneNumber("13800000000");
		return token;
	}

	/** Posts a form to the server and returns one top-level string field of the answer. */
	public static String post(String path, String form, String field) {
		try {
			// Always addresses the ApiServer through get(), whatever veldafen.api was switched to.
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + get().port() + "/" + path)
					.openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			c.getOutputStream().write(form.getBytes("UTF-8"));
			InputStream in = c.getInputStream();
			// The \A delimiter makes the whole body a single token. An empty body throws here, and
			// an HTTP error status throws from getInputStream; both end up wrapped in
			// IllegalStateException.
			String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			return new org.json.JSONObject(body).optString(field);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
