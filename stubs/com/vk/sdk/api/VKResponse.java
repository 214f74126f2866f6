package com.vk.sdk.api;

import org.json.JSONObject;

/** Stand-in for the VK SDK (a sign-in service that is not rebuilt here). */
public class VKResponse {

	public JSONObject json;
}
