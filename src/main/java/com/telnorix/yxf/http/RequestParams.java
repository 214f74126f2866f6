/*
 * Renders the fields as the form body HttpClient posts: key=value pairs joined by &, each side
 * URL-encoded as UTF-8. The LinkedHashMap keeps put order, and a key put twice keeps its first
 * position and takes the last value.
 */
package com.telnorix.yxf.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form parameters of a request, sent URL-encoded in the order they were put.
 */
public class RequestParams {

	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	@Override
	public String toString() {
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				// For example "a" with "x y" and "b" with "1&2" give a=x+y&b=1%262; a null value
				// goes out as the text null, and no fields give an empty body.
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return body.toString();
	}
}
