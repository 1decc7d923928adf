// Stand-in for part of the JPush/JMessage SDK (not served by any registry): the IM protocol's packet (head,
// status and one typed body), with only the builders and getters the SDK internals call. The stand-in has no
// wire format: parseFrom rejects every byte array.
package cn.jpush.im.proto;

import java.util.HashMap;
import java.util.Map;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * build() returns the builder's own object rather than a separate immutable message, so a later
 * setter call on the same builder changes a packet already built.
 */
public final class Protocol {

	public static final class Packet {
		private Head head;
		private Body body;

		public static Packet parseFrom(byte[] data) throws InvalidProtocolBufferException {
			throw new InvalidProtocolBufferException("IM wire format not available");
		}

		public Head getHead() { return head; }
		public Body getBody() { return body; }

		public static Builder newBuilder() {
			return new Builder();
		}

		public static final class Builder {
			private final Packet m = new Packet();

			public Builder setHead(Head v) { m.head = v; return this; }
			public Builder setBody(Body v) { m.body = v; return this; }
			public Packet build() { return m; }
		}
	}

	public static final class Head {
		private int type, version;
		private long time;
		private ByteString sender;

		public int getType() { return type; }
		public int getVersion() { return version; }
		public long getTime() { return time; }
		/**
		 * Unset ByteString fields give null, not an empty ByteString as in protobuf.
		 */
		public ByteString getSender() { return sender; }

		public static Builder newBuilder() {
			return new Builder();
		}

		public static final class Builder {
			private final Head m = new Head();

			public Builder setType(int v) { m.type = v; return this; }
			public Builder setVersion(int v) { m.version = v; return this; }
			public Builder setTime(long v) { m.time = v; return this; }
			public Builder setSender(ByteString v) { m.sender = v; return this; }
			public Head build() { return m; }
		}
	}

	/** 应答状态：错误码与说明 */
	public static final class Status {
		private int code;
		private ByteString message;

		public int getCode() { return code; }
		public ByteString getMessage() { return message; }
	}

	/** 包体：状态和按类型的一个消息 */
	public static final class Body {
		private final Map<Class<?>, Object> parts = new HashMap<Class<?>, Object>();

		/**
		 * A part that was never set gives null here, where protobuf getters return the message's
		 * default instance; callers that chain getters, as in getBody().getStatus().getCode(),
		 * then throw NullPointerException.
		 */
		private <T> T get(Class<T> type) {
			return type.cast(parts.get(type));
		}

		public Status getStatus() { return get(Status.class); }
		public Auth.Login getLogin() { return get(Auth.Login.class); }
		public Auth.Logout getLogout() { return get(Auth.Logout.class); }
		public Chat.Message getMessage() { return get(Chat.Message.class); }
		public Chat.Nickname getNickname() { return get(Chat.Nickname.class); }
		public User.Type5Body getType5Body() { return get(User.Type5Body.class); }
		public User.Type6Body getType6Body() { return get(User.Type6Body.class); }
		public User.Type7Body getType7Body() { return get(User.Type7Body.class); }
		public Group.Credentials getCredentials() { return get(Group.Credentials.class); }
		public Group.GroupId getGroupId() { return get(Group.GroupId.class); }
		public Group.GroupMembers getGroupMembers() { return get(Group.GroupMembers.class); }
		public Group.GroupMemberUpdate getGroupMemberUpdate() { return get(Group.GroupMemberUpdate.class); }
		public Group.Heartbeat getHeartbeat() { return get(Group.Heartbeat.class); }
		public Chat.LoginReply getLoginReply() { return get(Chat.LoginReply.class); }
		public Chat.MemberList getMemberList() { return get(Chat.MemberList.class); }
		public Chat.Type15Body getType15Body() { return get(Chat.Type15Body.class); }
		public Chat.Type16Body getType16Body() { return get(Chat.Type16Body.class); }
		public User.UserInfo getUserInfo() { return get(User.UserInfo.class); }
		public User.UserIds getUserIds() { return get(User.UserIds.class); }

		public static Builder newBuilder() {
			return new Builder();
		}

		public static final class Builder {
			private final Body m = new Body();

			private Builder set(Object v) {
				m.parts.put(v.getClass(), v);
				return this;
			}

			public Builder setStatus(Status v) { return set(v); }
			public Builder setLogin(Auth.Login v) { return set(v); }
			public Builder setLogout(Auth.Logout v) { return set(v); }
			public Builder setMessage(Chat.Message v) { return set(v); }
			public Builder setNickname(Chat.Nickname v) { return set(v); }
			public Builder setType5Body(User.Type5Body v) { return set(v); }
			public Builder setType6Body(User.Type6Body v) { return set(v); }
			public Builder setType7Body(User.Type7Body v) { return set(v); }
			public Builder setCredentials(Group.Credentials v) { return set(v); }
			public Builder setGroupId(Group.GroupId v) { return set(v); }
			public Builder setGroupMembers(Group.GroupMembers v) { return set(v); }
			public Builder setGroupMemberUpdate(Group.GroupMemberUpdate v) { return set(v); }
			public Builder setHeartbeat(Group.Heartbeat v) { return set(v); }
			public Builder setLoginReply(Chat.LoginReply v) { return set(v); }
			public Builder setMemberList(Chat.MemberList v) { return set(v); }
			public Builder setType15Body(Chat.Type15Body v) { return set(v); }
			public Builder setType16Body(Chat.Type16Body v) { return set(v); }
			public Builder setUserInfo(User.UserInfo v) { return set(v); }
			public Builder setUserIds(User.UserIds v) { return set(v); }
			public Body build() { return m; }
		}
	}
}
