// Stand-in for part of the JPush/JMessage SDK (not served by any registry): an IM packet to send, with its
// request id (rid).
package cn.jpush.proto.common.commands;

import cn.jpush.proto.common.imcommands.ImPacket;

public class ImRequest {
	private final long rid;
	private final ImPacket packet;

	public ImRequest(long rid, ImPacket packet) {
		this.rid = rid;
		this.packet = packet;
	}
}
