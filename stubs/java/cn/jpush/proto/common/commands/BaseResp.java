// Stand-in for part of the JPush/JMessage SDK (not served by any registry): a decoded response with its result
// code (0 = success).
package cn.jpush.proto.common.commands;

public class BaseResp extends Response {
	public int code;

	public BaseResp(long rid, int code) {
		super(rid);
		this.code = code;
	}

	public final Head getHead() {
		return getHeader();
	}
}
