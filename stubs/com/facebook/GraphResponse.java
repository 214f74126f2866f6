package com.facebook;

import org.json.JSONObject;

/** Stand-in for the Facebook SDK (a sign-in service that is not rebuilt here). */
public class GraphResponse {

	public final JSONObject json;

	GraphResponse(JSONObject json) {
		this.json = json;
	}
}
