package com.telnorix.yxf.http;

import android.os.Handler;
import android.os.Looper;

import com.telnorix.yxf.util.HttpUtil;

import org.json.JSONObject;

/**
 * Posts a form in the background and hands the JSON answer to its callback on the main thread.
 */
public class HttpClient {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void post(final String url, final RequestParams params, final JsonCallback callback) {
		new Thread() {
			public void run() {
				final String body = HttpUtil.postText(url, params.toString());
				mainHandler.post(new Runnable() {
					public void run() {
						JSONObject json;
						try {
							json = new JSONObject(body);
						} catch (Exception e) {
							callback.onFailure(e, null);
							return;
						}
						callback.onSuccess(json);
					}
				});
			}
		}.start();
	}
}
