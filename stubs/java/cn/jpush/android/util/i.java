// Stand-in for part of the JPush/JMessage SDK (not served by any registry): obfuscated class i; PushReceiver calls
// it when the device has booted, before it restarts the push service. The stand-in has no push service:
// nothing to do.
package cn.jpush.android.util;

import android.content.Context;

public final class i {

	public static void d(Context context) {
	}
}
