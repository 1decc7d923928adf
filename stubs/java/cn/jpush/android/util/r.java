// Stand-in for part of the JPush/JMessage SDK (not served by any registry): the SDK's obfuscated log (class r).
// Which level each letter was is not known: a call with a tag and a text goes to android.util.Log at debug
// level, a call without arguments logs nothing.
package cn.jpush.android.util;

import android.util.Log;

public final class r {

	public static void b(String... tagAndText) { log(tagAndText); }
	public static void c(String... tagAndText) { log(tagAndText); }
	public static void d(String... tagAndText) { log(tagAndText); }
	public static void e(String... tagAndText) { log(tagAndText); }
	public static void i(String... tagAndText) { log(tagAndText); }

	private static void log(String[] tagAndText) {
		if (tagAndText.length == 2)
			Log.d(tagAndText[0], tagAndText[1]);
	}
}
