// Stand-in for part of the JPush/JMessage SDK (not served by any registry): obfuscated class b, parses and shows a
// received push message. The stand-in has no push service: no message comes (null) and none is shown.
package cn.jpush.android.helpers;

import android.content.Context;

import cn.jpush.android.data.a;

public final class b {

	public static a a(Context context, String message, String appId, String senderId, String msgId) {
		return null;
	}

	public static void a(Context context, a message) {
	}
}
