// Stand-in for the JMessage IM SDK (cloud IM with sign-in, not served by any registry): a conversation.
// Abstract like the SDK's; the stand-in keeps its single conversations in memory in JMessageClient, the SDK
// internals' LocalConversation extends it too.
package cn.jpush.im.android.api.model;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;

public abstract class Conversation {
	protected String id;
	protected ConversationType type;
	protected String targetId; // 对方用户名（群聊为群 ID）
	protected Object targetInfo; // 对方的 UserInfo 或 GroupInfo
	protected String title;
	protected File avatar;
	protected int unReadMsgCnt;
	protected long lastMsgDate;
	protected Message latestMessage;
	protected ContentType latestType;
	protected String latestText;

	/** 取得或创建与 targetId 的单聊会话；未登录时返回 null */
	public static Conversation createSingleConversation(String targetId) {
		return JMessageClient.createSingleConversation(targetId);
	}

	public String getId() {
		return id;
	}

	public ConversationType getType() {
		return type;
	}

	public String getTargetId() {
		return targetId;
	}

	public Object getTargetInfo() {
		return targetInfo;
	}

	public String getTitle() {
		return title;
	}

	public File getAvatarFile() {
		return avatar;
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

	public ContentType getLatestType() {
		return latestType;
	}

	public String getLatestText() {
		return latestText;
	}

	/** 生成一条待发送的消息，由 JMessageClient.sendMessage 发送 */
	public abstract Message createSendMessage(MessageContent content);

	public Message createSendTextMessage(String text) {
		return createSendMessage(new TextContent(text));
	}

	public Message createSendImageMessage(File image) throws FileNotFoundException {
		return createSendMessage(new ImageContent(image));
	}

	public Message createSendVoiceMessage(File voice, int duration) throws FileNotFoundException {
		return createSendMessage(new VoiceContent(voice, duration));
	}

	public Message createSendCustomMessage(Map<? extends String, ? extends String> values) {
		CustomContent content = new CustomContent();
		content.setAllValues(values);
		return createSendMessage(content);
	}

	/** 按时间先后的全部消息（新的列表） */
	public abstract List<Message> getAllMessage();

	/** 编号为 id 的消息，没有时为 null */
	public Message getMessage(int id) {
		for (Message msg : getAllMessage())
			if (msg.getId() == id)
				return msg;
		return null;
	}

	/** 从最新的一条往前，跳过 offset 条，取至多 limit 条 */
	public List<Message> getMessagesFromNewest(int offset, int limit) {
		List<Message> all = getAllMessage();
		Collections.reverse(all);
		return page(all, offset, limit);
	}

	/** 从最早的一条往后，跳过 offset 条，取至多 limit 条 */
	public List<Message> getMessagesFromOldest(int offset, int limit) {
		return page(getAllMessage(), offset, limit);
	}

	private static List<Message> page(List<Message> all, int offset, int limit) {
		int from = Math.min(offset, all.size());
		return new ArrayList<Message>(all.subList(from, Math.min(from + limit, all.size())));
	}

	/**
	 * This stub only sets the extra on the message's content and returns true every time; the
	 * JMessage SDK also saves the extra in its local message store and returns false when the
	 * update fails.
	 */
	public boolean updateMessageExtra(Message msg, String key, Boolean value) {
		msg.getContent().setBooleanExtra(key, value);
		return true;
	}

	public boolean updateMessageExtra(Message msg, String key, Number value) {
		msg.getContent().setNumberExtra(key, value);
		return true;
	}

	public boolean updateMessageExtra(Message msg, String key, String value) {
		msg.getContent().setStringExtra(key, value);
		return true;
	}

	public boolean updateMessageExtras(Message msg, Map<String, String> extras) {
		msg.getContent().setExtras(extras);
		return true;
	}

	public abstract boolean deleteMessage(int id);

	public abstract boolean deleteAllMessage();

	public abstract boolean resetUnreadCount();
}
