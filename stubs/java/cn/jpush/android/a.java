// Stand-in for part of the JPush/JMessage SDK (not served by any registry): obfuscated class a; PushReceiver handles
// nothing unless a(Context) is true. The stand-in has no push service set up: false.
package cn.jpush.android;

import android.content.Context;

public final class a {

	public static boolean a(Context context) {
		return false;
	}
}
