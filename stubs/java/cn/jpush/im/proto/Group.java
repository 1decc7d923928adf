// Stand-in for part of the JPush/JMessage SDK (not served by any registry): the IM protocol's group messages,
// with only the builders the SDK internals call.
package cn.jpush.im.proto;

import java.util.ArrayList;
import java.util.List;

import com.google.protobuf.ByteString;

/**
 * Builders here return their own object from build() and keep null ids in addAllMemberIds, where
 * protobuf builders return a separate immutable message and reject null elements with a
 * NullPointerException; none of these messages has getters here.
 */
public final class Group {

	public static final class Heartbeat {
	}

	public static final class Credentials {
		private int platform, flags;
		private ByteString username, password;

		public static Builder newBuilder() {
			return new Builder();
		}

		public static final class Builder {
			private final Credentials m = new Credentials();

			public Builder setPlatform(int v) { m.platform = v; return this; }
			public Builder setFlags(int v) { m.flags = v; return this; }
			public Builder setUsername(ByteString v) { m.username = v; return this; }
			public Builder setPassword(ByteString v) { m.password = v; return this; }
			public Credentials build() { return m; }
		}
	}

	public static final class GroupId {
		private long groupId;

		public static Builder newBuilder() {
			return new Builder();
		}

		public static final class Builder {
			private final GroupId m = new GroupId();

			public Builder setGroupId(long v) { m.groupId = v; return this; }
			public GroupId build() { return m; }
		}
	}

	public static final class GroupMembers {
		private long groupId;
		private int memberCount;
		private final List<Long> memberIds = new ArrayList<Long>();

		public static Builder newBuilder() {
			return new Builder();
		}

		public static final class Builder {
			private final GroupMembers m = new GroupMembers();

			public Builder setGroupId(long v) { m.groupId = v; return this; }
			public Builder setMemberCount(int v) { m.memberCount = v; return this; }
			public Builder addAllMemberIds(Iterable<Long> v) { for (Long id : v) m.memberIds.add(id); return this; }
			public GroupMembers build() { return m; }
		}
	}

	public static final class GroupMemberUpdate {
		private long groupId;
		private int memberCount;
		private final List<Long> memberIds = new ArrayList<Long>();

		public static Builder newBuilder() {
			return new Builder();
		}

		public static final class Builder {
			private final GroupMemberUpdate m = new GroupMemberUpdate();

			public Builder setGroupId(long v) { m.groupId = v; return this; }
			public Builder setMemberCount(int v) { m.memberCount = v; return this; }
			public Builder addAllMemberIds(Iterable<Long> v) { for (Long id : v) m.memberIds.add(id); return this; }
			public GroupMemberUpdate build() { return m; }
		}
	}
}
