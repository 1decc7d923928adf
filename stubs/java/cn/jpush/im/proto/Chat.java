// Stand-in for part of the JPush/JMessage SDK (not served by any registry): the IM protocol's chat messages,
// with only the builders and getters the SDK internals call.
package cn.jpush.im.proto;

import java.util.ArrayList;
import java.util.List;

import com.google.protobuf.ByteString;

/**
 * build() hands back the builder's own object, so setters called after build() still change that
 * message; protobuf builders return a separate immutable one.
 */
public final class Chat {

	public static final class Message {
	}

	public static final class Type15Body {
	}

	public static final class Type16Body {
	}

	public static final class Nickname {
		private long uid;
		private NicknameValue value;

		public static Builder newBuilder() {
			return new Builder();
		}

		public static final class Builder {
			private final Nickname m = new Nickname();

			public Builder setUid(long v) { m.uid = v; return this; }
			public Builder setValue(NicknameValue v) { m.value = v; return this; }
			public Nickname build() { return m; }
		}
	}

	public static final class NicknameValue {
		private ByteString nickname;

		public static Builder newBuilder() {
			return new Builder();
		}

		public static final class Builder {
			private final NicknameValue m = new NicknameValue();

			public Builder setNickname(ByteString v) { m.nickname = v; return this; }
			public NicknameValue build() { return m; }
		}
	}

	public static final class LoginReply {
		private long uid, time;
		private int code;
		private ByteString token;

		public long getUid() { return uid; }
		public int getCode() { return code; }
		public long getTime() { return time; }
		/**
		 * Unset ByteString fields give null here, where protobuf getters give an empty ByteString.
		 */
		public ByteString getToken() { return token; }

		public static Builder newBuilder() {
			return new Builder();
		}

		public static final class Builder {
			private final LoginReply m = new LoginReply();

			public Builder setUid(long v) { m.uid = v; return this; }
			public Builder setCode(int v) { m.code = v; return this; }
			public Builder setTime(long v) { m.time = v; return this; }
			public Builder setToken(ByteString v) { m.token = v; return this; }
			public LoginReply build() { return m; }
		}
	}

	public static final class Member {
		private long uid;
		private int flag;
		private ByteString username, nickname;

		public long getUid() { return uid; }
		public int getFlag() { return flag; }
		public ByteString getUsername() { return username; }
		public ByteString getNickname() { return nickname; }

		public static Builder newBuilder() {
			return new Builder();
		}

		public static final class Builder {
			private final Member m = new Member();

			public Builder setUid(long v) { m.uid = v; return this; }
			public Builder setFlag(int v) { m.flag = v; return this; }
			public Builder setUsername(ByteString v) { m.username = v; return this; }
			public Builder setNickname(ByteString v) { m.nickname = v; return this; }
			public Member build() { return m; }
		}
	}

	public static final class MemberList {
		private final List<Member> members = new ArrayList<Member>();

		/**
		 * Returns the live list, which callers can change; protobuf gives an unmodifiable one.
		 */
		public List<Member> getMembersList() {
			return members;
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public static final class Builder {
			private final MemberList m = new MemberList();

			public Builder addMembers(Member v) { m.members.add(v); return this; }
			public MemberList build() { return m; }
		}
	}
}
