// Stand-in for part of the JPush/JMessage SDK (not served by any registry): the IM protocol's user request,
// with only the builder the SDK internals call.
package cn.jpush.im.proto.user;

public final class UserRequest {
	private long uid;
	private RemarkInfo remarkInfo;

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {
		private final UserRequest m = new UserRequest();

		public Builder setUid(long v) { m.uid = v; return this; }
		public Builder setRemarkInfo(RemarkInfo v) { m.remarkInfo = v; return this; }
		public UserRequest build() { return m; }
	}
}
