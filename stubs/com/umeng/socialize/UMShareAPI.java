package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Umeng social SDK (QQ and WeChat sign-in, services that are not rebuilt here). It signs in as the account that a test or a try puts in
 * {@link #accounts} for a platform (the keys that platform answers: openid, unionid,
 * screen_name, nickname, gender, sex) and cancels when none is there.
 */
public class UMShareAPI {

	public static final Map<SHARE_MEDIA, Map<String, String>> accounts = new HashMap<SHARE_MEDIA, Map<String, String>>();

	public static UMShareAPI get(Context context) {
		return new UMShareAPI();
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(platform, 0, listener);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(platform, 2, listener);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Map<String, String> account = accounts.get(platform);
				if (account == null) {
					listener.onCancel(platform, action);
				} else {
					listener.onComplete(platform, action, new HashMap<String, String>(account));
				}
			}
		});
	}
}
