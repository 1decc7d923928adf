// Stand-in for part of the JPush/JMessage SDK (not served by any registry): the SDK internals' message, the
// stored form of an api Message, with the setters the conversation and its DAO call.
package cn.jpush.im.android.internalmodel;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

public class InternalMessage extends Message {
	private Object targetInfo; // 对方的 UserInfo 或 GroupInfo
	private UserInfo fromUser;
	private String serverId, targetName;
	private String customNotification; // 自定义通知栏内容（JSON），没有时为 null

	public InternalMessage() {
	}

	public InternalMessage(MessageDirect direct, MessageContent content, String fromName, String fromID, String targetName) {
		this.direct = direct;
		this.status = direct == MessageDirect.send ? MessageStatus.created : MessageStatus.receive_success;
		setContent(content);
		this.contentType = content.getContentType();
		this.fromName = fromName;
		this.fromID = fromID;
		this.targetName = targetName;
	}

	public String getCustomNotification() { return customNotification; }
	public void setId(int id) { this.id = id; }
	public void setMsgId(int id) { this.id = id; }
	public void setServerId(String serverId) { this.serverId = serverId; }
	public void setTargetId(String targetID) { this.targetID = targetID; }
	public void setTargetType(ConversationType type) { this.targetType = type; }
	public void setConversationType(ConversationType type) { this.targetType = type; }
	public void setTargetInfo(Object info) { this.targetInfo = info; }
	public void setTarget(Object info) { this.targetInfo = info; }
	public void setTargetName(String targetName) { this.targetName = targetName; }
	public void setFromName(String fromName) { this.fromName = fromName; }
	public void setFromUser(UserInfo user) { this.fromUser = user; }
	public void setUserInfo(UserInfo user) { this.fromUser = user; }
	public void setDirect(MessageDirect direct) { this.direct = direct; }
	public void setContent(MessageContent content) { this.content = content; }
	public void setContentType(ContentType type) { this.contentType = type; }
	public void setStatus(MessageStatus status) { this.status = status; }
	public void setCreateTime(long time) { this.createTime = time; }
}
