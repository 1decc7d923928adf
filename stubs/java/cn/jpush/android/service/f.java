// Stand-in for part of the JPush/JMessage SDK (not served by any registry): obfuscated class f, builds the reports
// of an app added (a) or removed (b). The stand-in has no push service to report to: none (null).
package cn.jpush.android.service;

public final class f {

	public static String a(String packageName) {
		return null;
	}

	public static String b(String packageName) {
		return null;
	}
}
