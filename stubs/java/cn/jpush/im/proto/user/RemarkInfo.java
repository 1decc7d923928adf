// Stand-in for part of the JPush/JMessage SDK (not served by any registry): the IM protocol's remark field,
// with only the builder the SDK internals call.
package cn.jpush.im.proto.user;

import com.google.protobuf.ByteString;

public final class RemarkInfo {
	private ByteString remark;

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {
		private final RemarkInfo m = new RemarkInfo();

		public Builder setRemark(ByteString v) { m.remark = v; return this; }
		public RemarkInfo build() { return m; }
	}
}
