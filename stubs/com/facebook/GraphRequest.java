/*
 * Answers from the token's profile without the network; its GraphResponse is empty, unlike the
 * SDK's, which holds the data and any error.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/** Stand-in for the Facebook SDK (a sign-in service that is not rebuilt here): the "me" request answers the fields asked for from the token's account. */
public class GraphRequest {

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken token;
	private final GraphJSONObjectCallback callback;
	private Bundle parameters = new Bundle();

	private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
		this.token = token;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
		return new GraphRequest(token, callback);
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				JSONObject answer = new JSONObject();
				String fields = parameters.getString("fields", "id");
				try {
					for (String field : fields.split(",")) {
						if (token.profile.has(field)) {
							answer.put(field, token.profile.get(field));
						}
					}
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				callback.onCompleted(answer, new GraphResponse());
			}
		});
	}
}
