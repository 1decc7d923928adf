/*
 * Builds a type-11 request that carries a group id and a list of member ids. buildPacket turns
 * them into a Group.GroupMemberUpdate body.
 */
package cn.jpush.proto.common.imcommands;

import java.util.List;

import cn.jpush.im.proto.Group;

import com.google.gson.annotations.Expose;

/**
 * 类型11的请求，携带群ID与成员ID列表
 */
public class GroupMemberUpdateCommand extends ImCommand {
    @Expose
    long groupId;
    @Expose
    List<Long> memberIds;

    public GroupMemberUpdateCommand(final long groupId, final List<Long> memberIds,
            long requestId, long timestamp) {
        type = 11;
        this.requestId = requestId;
        this.timestamp = timestamp;
        this.groupId = groupId;
        this.memberIds = memberIds;
    }

    @Override
    final ImPacket buildPacket(long timeStamp, String from) {
        // memberCount is taken from the list itself, so [5, 7] gives a count of 2. A null
        // memberIds fails at size(), so it must be set before toPacket is called.
        Group.GroupMemberUpdate body =
                Group.GroupMemberUpdate.newBuilder().setGroupId(groupId).setMemberCount(memberIds.size()).addAllMemberIds(memberIds).build();
        return new ImPacket(11, timeStamp, from, body);
    }

    public final long getGroupId() {
        return groupId;
    }
}
