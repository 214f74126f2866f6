package com.telnorix.yxf.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.telnorix.yxf.Contants;

public class UpdateUtils {

	/** Opens the new version's download address that the login answer gave. */
	public static void startUpdate(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Contants.updateUrl)));
	}
}
