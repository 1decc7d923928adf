// Stand-in for part of the JPush/JMessage SDK (not served by any registry): obfuscated class d, the same reports as
// EventReporter. The stand-in has no push service to report to.
package cn.jpush.android.helpers;

import android.content.Context;

public final class d {

	public static void a(String messageId, int event, String content, Context context) {
	}

	public static void a(Context context, String report) {
	}
}
