// Stand-in for part of the JPush/JMessage SDK (not served by any registry): user ids and the user names they
// belong to, as the user DAO learns them.
package cn.jpush.im.android.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UserIdUtils {
	private static final Map<Long, String> names = new ConcurrentHashMap<Long, String>();

	public static void putUserId(String userName, long userId) {
		names.put(userId, userName);
	}

	public static String toUserName(long userId) {
		return names.get(userId);
	}

	public static String getUserName(long userId) {
		return toUserName(userId);
	}
}
