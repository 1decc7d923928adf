// Stand-in for part of the JPush/JMessage SDK (not served by any registry): obfuscated class f, reports that an app
// pushed by a message was installed. The stand-in has no push service to report to.
package cn.jpush.android.api;

import android.content.Context;

public final class f {

	public static void a(Context context, String messageId) {
	}
}
