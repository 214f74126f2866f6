/*
 * Makes no network call; posts VKSdk.account in a "response" array on the main thread, or an error
 * if unset.
 */
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKSdk;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in for the VK SDK (a sign-in service that is not rebuilt here): users.get answers the signed-in account. */
public class VKRequest {

	public boolean secure = true;
	public boolean useSystemLanguage = true;
	final VKParameters parameters;

	VKRequest(VKParameters parameters) {
		this.parameters = parameters;
	}

	public void registerObject() {
	}

	public void executeWithListener(final VKRequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (VKSdk.account == null) {
					listener.onError(new VKError());
					return;
				}
				VKResponse response = new VKResponse();
				try {
					response.json = new JSONObject().put("response", new JSONArray().put(VKSdk.account));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				listener.onComplete(response);
			}
		});
	}

	public static abstract class VKRequestListener {
		public void onComplete(VKResponse response) {
		}

		public void onError(VKError error) {
		}

		public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
		}
	}
}
