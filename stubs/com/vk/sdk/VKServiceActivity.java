package com.vk.sdk;

import android.app.Activity;
import android.os.Bundle;

/** Stand-in for the VK SDK (a sign-in service that is not rebuilt here): its sign-in screen, which answers at once. */
public class VKServiceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(VKSdk.account != null ? RESULT_OK : RESULT_CANCELED);
		finish();
	}
}
