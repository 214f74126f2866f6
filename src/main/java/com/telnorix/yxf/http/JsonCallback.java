package com.telnorix.yxf.http;

import org.json.JSONObject;

/**
 * Receives the JSON answer of an HttpClient request on the main thread.
 */
public class JsonCallback {

	public void onSuccess(JSONObject response) {
	}

	/**
	 * Called when the request failed or the answer is not JSON; errorResponse is then null.
	 */
	public void onFailure(Throwable e, JSONObject errorResponse) {
	}
}
