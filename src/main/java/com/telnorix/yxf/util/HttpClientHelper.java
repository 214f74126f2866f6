/*
 * Sends HTTP GET and multipart POST requests through the Apache Commons HttpClient 3 API and
 * returns the response body as a string. Each attempt builds a fresh client through newHttpClient
 * and a fresh method through createGetRequest or createPostRequest, which add the Host,
 * Keep-Alive, Cookie and User-Agent headers. The method's connection is released in a finally
 * block after each attempt. A response holding the server's session-expired message is turned into
 * null by isSessionExpired, and Host and Cookie come from static values shared by every request.
 */
package com.telnorix.yxf.util;

import android.util.Log;

import com.telnorix.yxf.Contants;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class HttpClientHelper {
	private static final String REQUEST_URL_KEY = "sample_request_url";
	public static final String CHARSET = "UTF-8";
	private static final int CONNECT_TIMEOUT = 20000;
	private static final int READ_TIMEOUT = 20000;

	/**
	 * multipart request to server
	 */
	public static String postMultipart(String url,
			Map<String, Object> params, Map<String, File> files, int retryCount) {
		Log.i("app_http", url);
		String result = null;
		if (params == null) {
			params = new HashMap<String, Object>();
		}
		PostMethod httpPost = null;
		int count = 0;
		// The array is sized as text fields plus files; params can no longer be null here, so the
		// first term is just its size. The parts are built once and reused by every retry.
		Part[] parts = new Part[(params == null ? 0
				: params.size()) + (files == null ? 0 : files.size())];
		// 文件部分接在参数部分之后
		int i = 0;
		if (params != null) {
			for (String key : params.keySet()) {
				parts[i] = new StringPart(key, String.valueOf(params.get(key)),
						CHARSET);
				Log.i("app_http", key + ":" + params.get(key));
				i++;
			}
		}
		if (files != null) {
			for (String key : files.keySet()) {
				try {
					// A single unreadable file stops the whole request before any connection is
					// made.
					parts[i] = new FilePart(key, files.get(key));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return null;
				}
				i++;
			}
		}

		// Makes up to retryCount attempts, sleeping 1 s between them. A retryCount of 1 or less
		// means a single attempt. Returns null when a file can't be read, every attempt fails or the
		// server reports an expired session.
		do {
			try {
				HttpClient client = newHttpClient();
				String xml = "";
				String userAgent = "";
				// The empty userAgent makes the User-Agent header blank.
				httpPost = createPostRequest(url, xml, userAgent);
				MultipartRequestEntity entity = new MultipartRequestEntity(
						parts, httpPost.getParams());
				httpPost.setRequestEntity(entity);
				client.executeMethod(httpPost);
				result = httpPost.getResponseBodyAsString();
				Log.i("app_http", result);
				// The session check runs before the return, so an expired session reaches the
				// caller as null, the same as a failure.
				if (isSessionExpired(result)) {
					return null;
				}
				return result;
			} catch (HttpException e) {
				e.printStackTrace();

				// With retryCount 3, the first two failures raise count to 1 and 2 and sleep each
				// time; the third raises it to 3 and breaks, so three attempts run with two
				// pauses.
				if (++count < retryCount) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
				} else {
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
				
				if (++count < retryCount) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
				} else {
					break;
				}
			} finally {
				httpPost.releaseConnection();
			}
		} while (count < retryCount);

		return result;
	}

	/**
	 * GET request with retries
	 */
	public static String getWithRetry(String url,
			Map<String, Object> params, int retryCount) {

		if (params == null) {
			params = new HashMap<String, Object>();
		}
		String result = null;
		url = buildUrl(url, params);
		Log.i("app_http", url);
		GetMethod httpGet = null;
		int count = 0;
		do {
			try {
				HttpClient client = newHttpClient();
				String xml = "";
				String userAgent = "";
				httpGet = createGetRequest(url, xml, userAgent);
				client.executeMethod(httpGet);
				result = httpGet.getResponseBodyAsString();
				// Unlike postMultipart, the body is checked before it is logged, so an
				// expired-session response is never written to the log.
				if (isSessionExpired(result)) {
					return null;
				}
				Log.i("app_http", result);
				return result;
			} catch (HttpException e) {
				e.printStackTrace();

				if (++count < retryCount) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
				} else {
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();

				if (++count < retryCount) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
				} else {
					break;
				}
			} finally {
				httpGet.releaseConnection();
			}
		} while (count < retryCount);
		return result;
	}

	public static HttpClient newHttpClient() {
		HttpClient client = new HttpClient();
		// BROWSER_COMPATIBILITY makes cookie handling lenient, as in a browser. The
		// DefaultHttpMethodRetryHandler lets the library repeat a failed execution itself, inside
		// each attempt of the callers' own loops.
		client.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
		client.getParams().setParameter("http.method.retry-handler",
				new DefaultHttpMethodRetryHandler());
		// Both timeouts are in milliseconds: 20 s to connect, and 20 s without data on the socket.
		client.getHttpConnectionManager().getParams().setConnectionTimeout(CONNECT_TIMEOUT);
		client.getHttpConnectionManager().getParams().setSoTimeout(READ_TIMEOUT);
		client.getParams().setContentCharset(CHARSET);
		return client;
	}

	/**
	 * userAgent is sent as the User-Agent header. Host comes from Contants.actionUrl and Cookie from
	 * REQUEST_CONFIG.
	 */
	public static GetMethod createGetRequest(String url, String xml,
			String userAgent) {
		GetMethod httpGet = new GetMethod(url);
		httpGet.getParams().setSoTimeout(READ_TIMEOUT);
		httpGet.setRequestHeader("Host", Contants.actionUrl);
		httpGet.setRequestHeader("Connection", "Keep-Alive");
		httpGet.setRequestHeader("Cookie", REQUEST_CONFIG.cookie);
		httpGet.setRequestHeader("User-Agent", userAgent);

		return httpGet;
	}

	private static PostMethod createPostRequest(String url, String xml, String userAgent){
		PostMethod httpPost = new PostMethod(url);
		httpPost.getParams().setSoTimeout(READ_TIMEOUT);
		httpPost.setRequestHeader("Host", Contants.actionUrl);
		httpPost.setRequestHeader("Connection", "Keep-Alive");
		httpPost.setRequestHeader("Cookie", REQUEST_CONFIG.cookie);
		httpPost.setRequestHeader("User-Agent", userAgent);
		return httpPost;
	}

	public static String buildUrl(String url,
			Map<String, Object> params) {
		StringBuilder stringBuilder = new StringBuilder(url);
		if (stringBuilder.indexOf("?") < 0) {
			stringBuilder.append('?');
		}
		for (String key : params.keySet()) {
			stringBuilder.append('&');
			stringBuilder.append(key);
			stringBuilder.append('=');
			stringBuilder.append(String.valueOf(params.get(key)));
		}
		return stringBuilder.toString().replace("?&", "?");
	}

	private static boolean isEmptyToken(String response) {
		if(response.contains("")){
		}
		return false;
	}

	private static boolean isSessionExpired(String response) {
		boolean result = false;
		// Matches the exact JSON fragment "message":"<session-expired text>" including the
		// trailing comma, so a match needs the message not to be the last field of the object.
		if (response.contains("\"message\":\"会话已经过期，请重新登录\",")) {
			result = true;
			Log.i("itper", "this is logout-------");
		}
		return result;
	}

	public static class HostConfig {
		public String host;
		public String cookie;
		public HostConfig(String host, String cookie) {
			this.host = host;
			this.cookie = cookie;
		}
	}
	/**
	 * Both host and cookie are set to Contants.actionUrl; createGetRequest and createPostRequest
	 * read its cookie on each call.
	 */
	private static HostConfig REQUEST_CONFIG = new HostConfig(Contants.actionUrl, Contants.actionUrl);
}
