// Stand-in for part of the JPush/JMessage SDK (not served by any registry): JSON through Gson.
package cn.jpush.im.android.utils;

import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public final class JsonUtils {
	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json, TypeToken<T> type) {
		return gson.fromJson(json, type.getType());
	}

	public static String toJson(Object value) {
		return gson.toJson(value);
	}

	public static Map<String, Object> toMap(String json) {
		return fromJson(json, new TypeToken<Map<String, Object>>() {
		});
	}
}
