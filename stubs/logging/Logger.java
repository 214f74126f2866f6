package logging;

import android.util.Log;

/**
 * Stand-in for the debug log library the code calls (not served): d(tag, msg) writes a debug
 * line to the Android log.
 */
public class Logger {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
