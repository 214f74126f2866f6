package com.facebook;

import org.json.JSONObject;

/** Stand-in for the Facebook SDK (a sign-in service that is not rebuilt here): the token of a signed-in account, holding that account's profile. */
public class AccessToken {

	final JSONObject profile;

	public AccessToken(JSONObject profile) {
		this.profile = profile;
	}
}
