// Stand-in for the JMessage IM SDK (cloud IM with sign-in, not served by any registry): custom content; the
// app carries everything in the extras of MessageContent.
package cn.jpush.im.android.api.content;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.enums.ContentType;

public class CustomContent extends MessageContent {
	private final Map<String, String> values = new HashMap<String, String>();

	public CustomContent() {
		super(ContentType.custom);
	}

	public void setAllValues(Map<? extends String, ? extends String> map) {
		values.putAll(map);
	}
}
