// Stand-in for part of the JPush/JMessage SDK (not served by any registry): the IM protocol's user messages,
// with only the builders the SDK internals call.
package cn.jpush.im.proto;

import java.util.ArrayList;
import java.util.List;

public final class User {

	public static final class Type5Body {
	}

	public static final class Type6Body {
	}

	public static final class Type7Body {
	}

	public static final class UserInfo {
		private final List<Long> userIds = new ArrayList<Long>();

		public static Builder newBuilder() {
			return new Builder();
		}

		public static final class Builder {
			private final UserInfo m = new UserInfo();

			public Builder addAllUserIds(Iterable<Long> v) { for (Long id : v) m.userIds.add(id); return this; }
			public UserInfo build() { return m; }
		}
	}

	public static final class UserIds {
		private final List<Long> userIds = new ArrayList<Long>();

		public static Builder newBuilder() {
			return new Builder();
		}

		public static final class Builder {
			private final UserIds m = new UserIds();

			public Builder addAllUserIds(Iterable<Long> v) { for (Long id : v) m.userIds.add(id); return this; }
			public UserIds build() { return m; }
		}
	}
}
