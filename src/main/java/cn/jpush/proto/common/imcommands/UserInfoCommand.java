/*
 * Builds a type-18 request from a list of user ids. buildPacket copies the ids into a
 * User.UserInfo body.
 */
package cn.jpush.proto.common.imcommands;

import java.util.List;

import cn.jpush.im.proto.User;

import com.google.gson.annotations.Expose;

/**
 * 类型18的请求，携带用户ID列表
 */
public class UserInfoCommand extends ImCommand {
    @Expose
    List<Long> userIds;

    public UserInfoCommand(final List<Long> userIds, long requestId, long timestamp) {
        type = 18;
        this.requestId = requestId;
        this.timestamp = timestamp;
        this.userIds = userIds;
    }

    @Override
    final ImPacket buildPacket(long timeStamp, String from) {
        // Unlike type 19, the same ids go into a User.UserInfo message; the list must be non-null.
        User.UserInfo body = User.UserInfo.newBuilder().addAllUserIds(userIds).build();
        return new ImPacket(18, timeStamp, from, body);
    }

    public final List<Long> getUserIds() {
        return userIds;
    }
}
