package com.telnorix.yxf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Shared by the tests: the in-process server, waiting for background work, the session. */
public class TestSupport {

	/** The backend replacement on the port of the app's server setting, with fresh data. */
	public static BackendServer server() {
		BackendServer server = BackendServer.start(URI.create(Contants.server).getPort());
		server.reset();
		return server;
	}

	/**
	 * Another server on a free port of this machine, answering every request with body; when not
	 * complete, the answer breaks off after it. Returns its base address.
	 */
	public static String answering(String body, boolean complete) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, complete ? bytes.length : 0);
			exchange.getResponseBody().write(bytes);
			exchange.getResponseBody().flush();
			if (!complete) {
				throw new IOException("broken off");
			}
			exchange.close();
		});
		server.start();
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The class name of the next activity that activity started, or null. */
	public static String nextStarted(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
	}

	/** Signs in as a user of the data file, as the login answer would, with its token. */
	public static void signIn(String id, String name, float gold, int membership, int role) {
		Contants.userId = id;
		Contants.loginToken = "tok-" + id;
		Contants.userName = name;
		Contants.gold = gold;
		Contants.vipLevel = membership;
		Contants.accountType = role;
		Contants.gender = Contants.genderMale;
	}

	public static void signOut() {
		Contants.userId = null;
		Contants.loginToken = null;
	}
}
