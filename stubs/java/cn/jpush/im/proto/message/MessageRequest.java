// Stand-in for part of the JPush/JMessage SDK (not served by any registry): the IM protocol's message request,
// with only the builder the SDK internals call.
package cn.jpush.im.proto.message;

import com.google.protobuf.ByteString;

public final class MessageRequest {
	private long targetId;
	private ByteString name, description;

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {
		private final MessageRequest m = new MessageRequest();

		public Builder setTargetId(long v) { m.targetId = v; return this; }
		public Builder setName(ByteString v) { m.name = v; return this; }
		public Builder setDescription(ByteString v) { m.description = v; return this; }
		public MessageRequest build() { return m; }
	}
}
