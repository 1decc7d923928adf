// Stand-in for the umeng analytics SDK (not served by any registry): MobclickAgent, only the members
// the app calls. No analytics are collected or sent; the calls do nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	/**
	 * Unlike the umeng SDK, which starts a session here, this records nothing.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
