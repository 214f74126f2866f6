package com.vk.sdk.api;

/** Stand-in for the VK SDK (a sign-in service that is not rebuilt here). */
public class VKApi {

	public static Users users() {
		return new Users();
	}

	public static class Users {
		public VKRequest get(VKParameters parameters) {
			return new VKRequest(parameters);
		}
	}
}
