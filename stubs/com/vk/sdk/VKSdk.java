package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

import com.vk.sdk.api.VKError;

import org.json.JSONObject;

/**
 * Stand-in for the VK SDK (a sign-in service that is not rebuilt here). It signs in as the account that a test or a try sets in
 * {@link #account} (id, first_name, last_name, sex) and cancels when none is set; the answer
 * comes back as the result of its sign-in screen.
 */
public class VKSdk {

	public static final int REQUEST_CODE = 0xf0a;

	public static JSONObject account;

	public static void login(Activity activity, String... scopes) {
		activity.startActivityForResult(new Intent(activity, VKServiceActivity.class), REQUEST_CODE);
	}

	public static boolean onActivityResult(int requestCode, int resultCode, Intent data,
			VKCallback<VKAccessToken> callback) {
		if (requestCode != REQUEST_CODE) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK && account != null) {
			callback.onResult(new VKAccessToken());
		} else {
			callback.onError(new VKError());
		}
		return true;
	}
}
