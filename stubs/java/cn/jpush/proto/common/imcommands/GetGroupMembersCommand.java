// Stand-in for part of the JPush/JMessage SDK (not served by any registry): the IM command of type 8, known
// only by name; its packet carries no body.
package cn.jpush.proto.common.imcommands;

public class GetGroupMembersCommand extends ImCommand {

	@Override
	ImPacket buildPacket(long timeStamp, String from) {
		return new ImPacket(8, timeStamp, from, null);
	}
}
