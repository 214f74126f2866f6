package com.telnorix.yxf.util;

import com.telnorix.yxf.Contants;

/**
 * The settings that registration writes, restored to their first values.
 */
public class Defaults {

	public static final Defaults instance = new Defaults();

	public void reset() {
		Contants.putStringPref("RING", "true");
		Contants.putStringPref("VIBRATE", "true");
		Contants.putStringPref("STEALTH", "false");
	}
}
