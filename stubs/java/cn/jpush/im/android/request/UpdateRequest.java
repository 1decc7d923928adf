// Stand-in for part of the JPush/JMessage SDK (not served by any registry): the IM request of type 11, about
// a change of a group's members.
package cn.jpush.im.android.request;

import java.util.List;

import cn.jpush.proto.common.imcommands.GroupMemberUpdateCommand;

public final class UpdateRequest extends GroupMemberUpdateCommand {

	public UpdateRequest(long groupId, List<Long> memberIds, long requestId, long timestamp) {
		super(groupId, memberIds, requestId, timestamp);
	}
}
