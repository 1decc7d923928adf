/*
 * Builds a type-10 request with a group id and member ids. buildPacket packs them into a
 * Group.GroupMembers body, with a count derived from the list.
 */
package cn.jpush.proto.common.imcommands;

import java.util.List;

import cn.jpush.im.proto.Group;

import com.google.gson.annotations.Expose;

/**
 * 类型10的请求，携带群ID与成员ID列表
 */
public class GroupMembersCommand extends ImCommand {
    @Expose
    long groupId;
    @Expose
    List<Long> memberIds;

    public GroupMembersCommand(final long groupId, final List<Long> memberIds,
            long requestId, long timestamp) {
        type = 10;
        this.requestId = requestId;
        this.timestamp = timestamp;
        this.groupId = groupId;
        this.memberIds = memberIds;
    }

    @Override
    protected final ImPacket buildPacket(long timeStamp, String from) {
        // The count always equals memberIds.size(); for example, three ids give memberCount 3. The
        // list must not be null, because size() is called on it.
        Group.GroupMembers body =
                Group.GroupMembers.newBuilder().setGroupId(groupId).addAllMemberIds(memberIds).setMemberCount(memberIds.size()).build();
        return new ImPacket(10, timeStamp, from, body);
    }

    public final long getGroupId() {
        return groupId;
    }
}
