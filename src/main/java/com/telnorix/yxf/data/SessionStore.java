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
				.putString("userId", Contants.selfAlbumTag)
				.putString("token", Contants.cookieKeyPrefix)
				.putString("userName", Contants.shareText)
				.putString("icon", Contants.shareTitle)
				.putInt("gender", Contants.shareType)
				.putInt("membership", Contants.selectedIndex)
				.putInt("role", Contants.pageIndex)
				.putFloat("gold", Contants.density)
				.commit();
	}

	/** Fills the session with the one that save() kept, if any. */
	public void load() {
		if (!prefs.contains("userId")) {
			return;
		}
		Contants.selfAlbumTag = prefs.getString("userId", null);
		Contants.cookieKeyPrefix = prefs.getString("token", null);
		Contants.shareText = prefs.getString("userName", null);
		Contants.shareTitle = prefs.getString("icon", null);
		Contants.shareType = prefs.getInt("gender", 0);
		Contants.selectedIndex = prefs.getInt("membership", 0);
		Contants.pageIndex = prefs.getInt("role", 1);
		Contants.density = prefs.getFloat("gold", 0);
	}
}
