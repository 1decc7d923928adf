// Stand-in for part of the JPush/JMessage SDK (not served by any registry): a response from the push
// connection, with the request id (rid) of the request it answers.
package cn.jpush.proto.common.commands;

public abstract class Response {
	private final Head head;

	protected Response(long rid) {
		head = new Head(rid);
	}

	public final Head getHeader() {
		return head;
	}

	public static final class Head {
		private final long rid;

		Head(long rid) {
			this.rid = rid;
		}

		public long getRid() {
			return rid;
		}
	}
}
