package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK (a sign-in service that is not rebuilt here). It signs in as the account that a test or a try sets in
 * {@link #account} (a profile with id, name, gender) and cancels when none is set.
 */
public class LoginManager {

	private static final LoginManager instance = new LoginManager();

	public static JSONObject account;

	private FacebookCallback<LoginResult> callback;

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (account == null) {
					callback.onCancel();
				} else {
					callback.onSuccess(new LoginResult(new AccessToken(account)));
				}
			}
		});
	}
}
