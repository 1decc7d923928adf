// Stand-in for part of the JPush/JMessage SDK (not served by any registry): string checks.
package cn.jpush.android.util;

public final class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
