/*
 * Copies the session fields of Contants into the private "session" preferences and back: save
 * writes them all in one synchronous commit, and load restores them only when a user id was kept.
 */
package com.telnorix.yxf.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnorix.yxf.Contants;

/**
 * Keeps the signed-in session in the app's preferences, for the next start.
 */
public class SessionStore {

	private final SharedPreferences prefs;

	public SessionStore(Context context) {
		prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
	}

	public void save() {
		prefs.edit()
				.putString("userId", Contants.userId)
				.putString("token", Contants.loginToken)
				.putString("userName", Contants.userName)
				.putString("icon", Contants.headUrl)
				.putInt("gender", Contants.gender)
				.putInt("membership", Contants.vipLevel)
				.putInt("role", Contants.accountType)
				.putFloat("gold", Contants.gold)
				.commit();
	}

	/** Fills the session with the one that save() kept, if any. */
	public void load() {
		// SharedPreferences treats putString with null as a removal, so a session saved with no
		// user id leaves this key absent and load changes nothing.
		if (!prefs.contains("userId")) {
			return;
		}
		Contants.userId = prefs.getString("userId", null);
		Contants.loginToken = prefs.getString("token", null);
		Contants.userName = prefs.getString("userName", null);
		Contants.headUrl = prefs.getString("icon", null);
		Contants.gender = prefs.getInt("gender", 0);
		Contants.vipLevel = prefs.getInt("membership", 0);
		// A missing role reads as 1, while the other missing numbers read as 0.
		Contants.accountType = prefs.getInt("role", 1);
		Contants.gold = prefs.getFloat("gold", 0);
	}
}
