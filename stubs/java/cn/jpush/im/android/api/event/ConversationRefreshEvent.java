// Stand-in for the JMessage IM SDK (cloud IM with sign-in, not served by any registry): posted when a
// conversation's target info has been fetched and the conversation should be shown again.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Conversation;

public class ConversationRefreshEvent {
	private final Conversation conversation;

	public ConversationRefreshEvent(Conversation conversation) {
		this.conversation = conversation;
	}

	public Conversation getConversation() {
		return conversation;
	}
}
