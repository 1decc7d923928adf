// Stand-in for part of the JPush/JMessage SDK (not served by any registry): a successful response that carries
// an IM packet.
package cn.jpush.proto.common.commands;

import cn.jpush.proto.common.imcommands.ImPacket;

public class MessageResp extends BaseResp {
	private final ImPacket packet;

	public MessageResp(long rid, ImPacket packet) {
		super(rid, 0);
		this.packet = packet;
	}

	public ImPacket getPacket() {
		return packet;
	}
}
