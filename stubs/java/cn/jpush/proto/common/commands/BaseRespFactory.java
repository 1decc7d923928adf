// Stand-in for part of the JPush/JMessage SDK (not served by any registry): decodes the bytes the push service
// hands over. The stand-in knows no frame header (so no request id) and the packet parser rejects every byte
// array (no wire format), so every response comes back with code -1.
package cn.jpush.proto.common.commands;

import com.google.protobuf.InvalidProtocolBufferException;

import cn.jpush.proto.common.imcommands.ImPacket;

public final class BaseRespFactory {

	public static BaseResp getBaseRespFrom(byte[] data) {
		try {
			return new MessageResp(0, new ImPacket(data));
		} catch (InvalidProtocolBufferException e) {
			return new BaseResp(0, -1);
		}
	}
}
