// Stand-in for the JMessage IM SDK (cloud IM with sign-in, not served by any registry): a message in a
// conversation. Abstract like the SDK's; the stand-in's own subclass lives in JMessageClient's package, the SDK
// internals' one is InternalMessage.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

public abstract class Message {
	protected int id; // 会话内的编号
	protected String targetID; // 会话对方的用户名（群聊为群 ID）
	protected ConversationType targetType;
	protected String fromName, fromID; // 发送者的显示名和用户名
	protected MessageDirect direct;
	protected MessageContent content;
	protected ContentType contentType;
	protected MessageStatus status;
	protected long createTime; // 毫秒
	protected BasicCallback completeCallback;

	public int getId() {
		return id;
	}

	public String getTargetID() {
		return targetID;
	}

	public ConversationType getTargetType() {
		return targetType;
	}

	public String getFromName() {
		return fromName;
	}

	public String getFromID() {
		return fromID;
	}

	public MessageDirect getDirect() {
		return direct;
	}

	public MessageContent getContent() {
		return content;
	}

	public ContentType getContentType() {
		return contentType;
	}

	public MessageStatus getStatus() {
		return status;
	}

	public long getCreateTime() {
		return createTime;
	}

	/** JMessageClient.sendMessage 完成后在主线程回调 */
	public void setOnSendCompleteCallback(BasicCallback callback) {
		completeCallback = callback;
	}
}
