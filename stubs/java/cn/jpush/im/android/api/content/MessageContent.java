// Stand-in for the JMessage IM SDK (cloud IM with sign-in, not served by any registry): message content base
// with its string and number extras.
package cn.jpush.im.android.api.content;

import java.util.HashMap;
import java.util.Map;

public abstract class MessageContent {
	private final Map<String, String> stringExtras = new HashMap<String, String>();
	private final Map<String, Number> numExtras = new HashMap<String, Number>();

	/** 拷贝传入的键值：调用方会复用同一个 Map 发多条消息 */
	public void setExtras(Map<String, String> extras) {
		stringExtras.putAll(extras);
	}

	public void setNumberExtra(String key, Number value) {
		numExtras.put(key, value);
	}

	public Map<String, String> getStringExtras() {
		return stringExtras;
	}

	public String getStringExtra(String key) {
		return stringExtras.get(key);
	}
}
