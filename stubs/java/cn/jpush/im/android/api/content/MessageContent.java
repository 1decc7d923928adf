// Stand-in for the JMessage IM SDK (cloud IM with sign-in, not served by any registry): message content base
// with its string, number and boolean extras; stored as JSON (Gson) by the SDK internals.
package cn.jpush.im.android.api.content;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;

import cn.jpush.im.android.api.enums.ContentType;

public abstract class MessageContent {
	private static final Gson gson = new Gson();
	protected final ContentType contentType;
	private final Map<String, String> stringExtras = new HashMap<String, String>();
	private final Map<String, Number> numExtras = new HashMap<String, Number>();
	private final Map<String, Boolean> booleanExtras = new HashMap<String, Boolean>();

	protected MessageContent(ContentType contentType) {
		this.contentType = contentType;
	}

	public ContentType getContentType() {
		return contentType;
	}

	/** 拷贝传入的键值：调用方会复用同一个 Map 发多条消息 */
	public void setExtras(Map<String, String> extras) {
		stringExtras.putAll(extras);
	}

	public void setStringExtra(String key, String value) {
		stringExtras.put(key, value);
	}

	public void setNumberExtra(String key, Number value) {
		numExtras.put(key, value);
	}

	public void setBooleanExtra(String key, Boolean value) {
		booleanExtras.put(key, value);
	}

	public Map<String, String> getStringExtras() {
		return stringExtras;
	}

	public String getStringExtra(String key) {
		return stringExtras.get(key);
	}

	public String toJson() {
		return gson.toJson(this);
	}

	/** 由 toJson 的结果还原；没有对应内容类的类型返回 null */
	public static MessageContent fromJson(String json, ContentType type) {
		switch (type) {
		case text:
			return gson.fromJson(json, TextContent.class);
		case image:
			return gson.fromJson(json, ImageContent.class);
		case voice:
			return gson.fromJson(json, VoiceContent.class);
		case custom:
			return gson.fromJson(json, CustomContent.class);
		case eventNotification:
			return gson.fromJson(json, EventNotificationContent.class);
		default:
			return null;
		}
	}
}
