package com.vk.sdk.api;

/** Stand-in for the VK SDK (a sign-in service that is not rebuilt here). */
public class VKError {
}
