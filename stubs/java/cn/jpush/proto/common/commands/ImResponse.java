// Stand-in for part of the JPush/JMessage SDK (not served by any registry): a response that carries an IM packet.
package cn.jpush.proto.common.commands;

import cn.jpush.proto.common.imcommands.ImPacket;

public class ImResponse extends Response {
	private final ImPacket packet;

	public ImResponse(long rid, ImPacket packet) {
		super(rid);
		this.packet = packet;
	}

	public ImPacket getImPacket() {
		return packet;
	}
}
