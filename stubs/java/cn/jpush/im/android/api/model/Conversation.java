// Stand-in for the JMessage IM SDK (cloud IM with sign-in, not served by any registry): a single (one-to-one)
// conversation. Abstract like the SDK's; the stand-in keeps its conversations in memory in JMessageClient.
package cn.jpush.im.android.api.model;

import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.MessageContent;

public abstract class Conversation {
	protected String targetId; // 对方用户名
	protected int unReadMsgCnt;
	protected long lastMsgDate;
	protected Message latestMessage;

	/** 取得或创建与 targetId 的单聊会话；未登录时返回 null */
	public static Conversation createSingleConversation(String targetId) {
		return JMessageClient.createSingleConversation(targetId);
	}

	public String getTargetId() {
		return targetId;
	}

	public int getUnReadMsgCnt() {
		return unReadMsgCnt;
	}

	public long getLastMsgDate() {
		return lastMsgDate;
	}

	/** 最新一条消息，没有消息时为 null */
	public Message getLatestMessage() {
		return latestMessage;
	}

	/** 生成一条待发送的消息，由 JMessageClient.sendMessage 发送 */
	public abstract Message createSendMessage(MessageContent content);

	/** 按时间先后的全部消息（新的列表） */
	public abstract List<Message> getAllMessage();

	public abstract boolean deleteAllMessage();

	public abstract boolean resetUnreadCount();
}
