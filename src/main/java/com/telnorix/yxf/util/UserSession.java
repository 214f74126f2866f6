package com.telnorix.yxf.util;

import android.os.Handler;

/**
 * The signed-in user's chat connection and the handler that its events go to.
 */
public class UserSession {

	public static c.a.a.f defaultSender = new c.a.a.f();

	public static Handler handler;

	public static void attachHandler(Handler handler) {
		UserSession.handler = handler;
	}
}
