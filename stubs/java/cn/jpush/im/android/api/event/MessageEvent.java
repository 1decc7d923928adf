// Stand-in for the JMessage IM SDK (cloud IM with sign-in, not served by any registry): posted to the
// registered event receivers (onEvent(MessageEvent)) when a message arrives from another user.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

public class MessageEvent {
	private final Message message;

	public MessageEvent(Message message) {
		this.message = message;
	}

	public Message getMessage() {
		return message;
	}
}
