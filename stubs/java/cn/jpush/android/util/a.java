// Stand-in for part of the JPush/JMessage SDK (not served by any registry): obfuscated class a, the push service's
// settings and checks as PushReceiver calls them. The stand-in has no push service and no push settings:
// no app is tracked, push is off and nothing is handled, so the checks answer false.
package cn.jpush.android.util;

import android.content.Context;

public final class a {

	public static boolean a(Context context, String packageName, String version) { return false; }
	public static boolean m(Context context) { return false; }
	public static boolean e(Context context, String action) { return false; }
	public static void e(Context context) {}
	public static void a(Context context, boolean connected) {}
}
