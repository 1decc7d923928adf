// Stand-in for part of the JPush/JMessage SDK (not served by any registry): the SDK's log. A call with a tag and a
// text goes to android.util.Log; a call without arguments logs nothing (the obfuscated code built its text
// apart and dropped it).
package cn.jpush.android.util;

import android.util.Log;

public final class Logger {

	public static void b(String... tagAndText) { log(Log.VERBOSE, tagAndText); }
	public static void b(String tag, String text, Throwable e) { Log.v(tag, text, e); }
	public static void trace(String... tagAndText) { log(Log.VERBOSE, tagAndText); }
	public static void verbose(String... tagAndText) { log(Log.VERBOSE, tagAndText); }
	public static void log(String... tagAndText) { log(Log.VERBOSE, tagAndText); }
	public static void flush(String... tagAndText) { log(Log.VERBOSE, tagAndText); }
	public static void d(String... tagAndText) { log(Log.DEBUG, tagAndText); }
	public static void debug(String... tagAndText) { log(Log.DEBUG, tagAndText); }
	public static void debugLog(String... tagAndText) { log(Log.DEBUG, tagAndText); }
	public static void i(String... tagAndText) { log(Log.INFO, tagAndText); }
	public static void info(String... tagAndText) { log(Log.INFO, tagAndText); }
	public static void notice(String... tagAndText) { log(Log.INFO, tagAndText); }
	public static void warn(String... tagAndText) { log(Log.WARN, tagAndText); }
	public static void e(String... tagAndText) { log(Log.ERROR, tagAndText); }
	public static void error(String... tagAndText) { log(Log.ERROR, tagAndText); }
	public static void logException(String... tagAndText) { log(Log.ERROR, tagAndText); }

	private static void log(int priority, String[] tagAndText) {
		if (tagAndText.length == 2)
			Log.println(priority, tagAndText[0], tagAndText[1]);
	}
}
