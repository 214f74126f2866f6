package logging;

/** Stand-in log: the logging library's debug line, written to android.util.Log. */
public class Logger {
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
