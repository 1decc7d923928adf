/*
 * Builds a type-9 request that carries one group id. buildPacket wraps the id in a Group.GroupId
 * body, and ImPacket.toProto places it under case 9.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.Group;

import com.google.gson.annotations.Expose;

/**
 * 类型9的请求，携带群ID
 */
public class GroupIdCommand extends ImCommand {
    @Expose
    long groupId;

    /**
     * 各个参数介绍
     * @param groupId 群ID
     * @param requestId 请求ID
     * @param timestamp 时间戳
     */
    public GroupIdCommand(final long groupId, long requestId, long timestamp) {
        type = 9;
        this.requestId = requestId;
        this.timestamp = timestamp;
        this.groupId = groupId;
    }

    public final long getGroupId() {
        return groupId;
    }

    @Override
    final ImPacket buildPacket(long timeStamp, String from) {
        Group.GroupId body = Group.GroupId.newBuilder().setGroupId(groupId).build();
        // The type passed here must match the body class: ImPacket.toProto casts the body to
        // Group.GroupId only because the type is 9.
        return new ImPacket(9, timeStamp, from, body);
    }
}
