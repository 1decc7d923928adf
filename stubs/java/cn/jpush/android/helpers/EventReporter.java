// Stand-in for part of the JPush/JMessage SDK (not served by any registry): reports a push message's events to the
// push server. The stand-in has no push service to report to.
package cn.jpush.android.helpers;

import android.content.Context;

public final class EventReporter {

	public static void report(String messageId, int event, String content, Context context) {
	}
}
