// Stand-in for part of the JPush/JMessage SDK (not served by any registry): the IM protocol's sign-in messages,
// with only the builders the SDK internals call.
package cn.jpush.im.proto;

import com.google.protobuf.ByteString;

public final class Auth {

	public static final class Login {
		private int platform;
		private ByteString username, password;

		public static Builder newBuilder() {
			return new Builder();
		}

		public static final class Builder {
			private final Login m = new Login();

			public Builder setPlatform(int v) { m.platform = v; return this; }
			public Builder setUsername(ByteString v) { m.username = v; return this; }
			public Builder setPassword(ByteString v) { m.password = v; return this; }
			public Login build() { return m; }
		}
	}

	public static final class Logout {
		private ByteString sessionToken;

		public static Builder newBuilder() {
			return new Builder();
		}

		public static final class Builder {
			private final Logout m = new Logout();

			public Builder setSessionToken(ByteString v) { m.sessionToken = v; return this; }
			public Logout build() { return m; }
		}
	}
}
