// Stand-in for part of the JPush/JMessage SDK (not served by any registry): conversation keys ("type:id") and
// media paths ("provider/type/name"). The stand-in has no media server, so it builds no download URL (null),
// and its keys carry no app key.
package cn.jpush.im.android.utils;

import cn.jpush.im.android.api.enums.ConversationType;

public final class ConversationKeyParser {

	public static String getKey(ConversationType type, String id) {
		return type + ":" + id;
	}

	public static ConversationType parseType(String key) {
		return ConversationType.valueOf(key.substring(0, key.indexOf(':')));
	}

	public static String parseId(String key) {
		return key.substring(key.indexOf(':') + 1);
	}

	public static String parseAppKey(String key) {
		return null;
	}

	/** 媒体路径的第一段，不是媒体路径时为 null */
	public static String getResourceType(String path) {
		return path == null || path.indexOf('/') < 0 ? null : path.substring(0, path.indexOf('/'));
	}

	public static String getFileName(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public static String buildUrl(String path, String... params) {
		return null;
	}
}
