// Stand-in for part of the JPush/JMessage SDK (not served by any registry): the IM request of type 10, about
// a group's members.
package cn.jpush.im.android.request;

import java.util.List;

import cn.jpush.proto.common.imcommands.GroupMembersCommand;

public final class QueryRequest extends GroupMembersCommand {

	public QueryRequest(long groupId, List<Long> memberIds, long requestId, long timestamp) {
		super(groupId, memberIds, requestId, timestamp);
	}
}
