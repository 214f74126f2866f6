package com.telnorix.yxf.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnorix.yxf.Contants;

/**
 * Keeps the signed-in session in the app's preferences.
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
}
