// Stand-in for the JMessage IM SDK (cloud IM with sign-in, not served by any registry): a message in a
// single conversation. Abstract like the SDK's; the stand-in's own subclass lives in JMessageClient's package.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

public abstract class Message {
	protected String targetID; // 会话对方的用户名
	protected MessageDirect direct;
	protected MessageContent content;
	protected MessageStatus status;
	protected long createTime; // 毫秒
	protected BasicCallback completeCallback;

	public String getTargetID() {
		return targetID;
	}

	public MessageDirect getDirect() {
		return direct;
	}

	public MessageContent getContent() {
		return content;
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
