// Stand-in for part of the JPush/JMessage SDK (not served by any registry): the IM protocol's event and
// send-result messages, with only the getters the SDK internals call.
package cn.jpush.im.proto;

public final class ImProtocol {

	public static final class UserStateEvent {
		private long uid, operatorUid;
		private int eventType;

		public long getUid() { return uid; }
		public int getEventType() { return eventType; }
		public long getOperatorUid() { return operatorUid; }
	}

	public static final class MessageResult {
		private long messageId;

		public long getMessageId() { return messageId; }
	}

	public static final class SingleMessageResponse {
		private MessageResult result;

		public MessageResult getResult() { return result; }
	}

	public static final class GroupMessageResponse {
		private MessageResult result;

		public MessageResult getResult() { return result; }
	}
}
