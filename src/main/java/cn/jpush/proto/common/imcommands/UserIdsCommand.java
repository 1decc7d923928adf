/*
 * Builds a type-19 request from a list of user ids. buildPacket copies the ids into a User.UserIds
 * body.
 */
package cn.jpush.proto.common.imcommands;

import java.util.List;

import cn.jpush.im.proto.User;

import com.google.gson.annotations.Expose;

/**
 * 类型19的请求，携带用户ID列表
 */
public class UserIdsCommand extends ImCommand {
    @Expose
    List<Long> userIds;

    public UserIdsCommand(final List<Long> userIds, long requestId, long timestamp) {
        type = 19;
        this.requestId = requestId;
        this.timestamp = timestamp;
        this.userIds = userIds;
    }

    @Override
    final ImPacket buildPacket(long timeStamp, String from) {
        // The list must be non-null, and all its ids are added in list order.
        User.UserIds body = User.UserIds.newBuilder().addAllUserIds(userIds).build();
        return new ImPacket(19, timeStamp, from, body);
    }

    public final List<Long> getUserIds() {
        return userIds;
    }
}
