// Stand-in for the JPush SDK (cloud push service with sign-in, not served by any registry): the app only
// switches debug logging and reports activity resume/pause for push statistics; the in-process stand-in
// has no push service and no statistics, so these calls do nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void setDebugMode(boolean debugMode) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
