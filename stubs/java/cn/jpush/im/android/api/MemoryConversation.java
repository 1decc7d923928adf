// Stand-in for the JMessage IM SDK (cloud IM with sign-in, not served by any registry): the in-memory single
// conversation and message behind the abstract model types.
package cn.jpush.im.android.api;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

/**
 * Holds one single conversation's messages in a list in memory: add() appends and sets the latest
 * message, its time and the unread count, deletions reset or recompute them, and Msg numbers
 * messages from one counter shared by all conversations, marking sends created until sent()
 * records the result.
 */
final class MemoryConversation extends Conversation {
	private final List<Message> messages = new ArrayList<Message>();

	MemoryConversation(String targetId) {
		this.targetId = targetId;
		this.type = ConversationType.single;
	}

	@Override
	public Message createSendMessage(MessageContent content) {
		return new Msg(targetId, MessageDirect.send, content);
	}

	@Override
	public List<Message> getAllMessage() {
		// 返回拷贝：ChatMsgAdapter.refresh() 会先 clear() 它手里的列表
		return new ArrayList<Message>(messages);
	}

	@Override
	public boolean deleteAllMessage() {
		messages.clear();
		latestMessage = null;
		lastMsgDate = 0;
		unReadMsgCnt = 0;
		return true;
	}

	@Override
	public boolean deleteMessage(int id) {
		if (!messages.removeIf(m -> m.getId() == id))
			return false;
		latestMessage = messages.isEmpty() ? null : messages.get(messages.size() - 1);
		lastMsgDate = latestMessage == null ? 0 : latestMessage.getCreateTime();
		return true;
	}

	@Override
	public boolean resetUnreadCount() {
		unReadMsgCnt = 0;
		return true;
	}

	void add(Message msg, boolean unread) {
		messages.add(msg);
		latestMessage = msg;
		lastMsgDate = msg.getCreateTime();
		if (unread)
			unReadMsgCnt++;
	}

	static final class Msg extends Message {
		private static int lastId;

		Msg(String targetID, MessageDirect direct, MessageContent content) {
			this.id = ++lastId;
			this.targetID = targetID;
			this.targetType = ConversationType.single;
			this.contentType = content.getContentType();
			this.direct = direct;
			UserInfo me = JMessageClient.getMyInfo();
			this.fromID = this.fromName = direct == MessageDirect.receive ? targetID : me == null ? null : me.getUserName();
			this.content = content;
			this.createTime = System.currentTimeMillis();
			this.status = direct == MessageDirect.send ? MessageStatus.created : MessageStatus.receive_success;
		}

		/** 记下发送结果，返回发送完成回调 */
		BasicCallback sent(boolean ok) {
			status = ok ? MessageStatus.send_success : MessageStatus.send_fail;
			return completeCallback;
		}
	}
}
