// Stand-in for part of the JPush/JMessage SDK (not served by any registry): obfuscated class y, the same check as
// StringUtils.isEmpty.
package cn.jpush.android.util;

public final class y {

	public static boolean a(String s) {
		return StringUtils.isEmpty(s);
	}
}
