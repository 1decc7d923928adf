// Stand-in for part of the JPush/JMessage SDK (not served by any registry): records the app a push message
// installed, for the install report. The stand-in has no push service to report to: it records nothing.
package cn.jpush.android.data;

import android.content.Context;

public final class MessageRecorder {

	public static void record(Context context, PushMessage message, String packageName, String appName) {
	}
}
