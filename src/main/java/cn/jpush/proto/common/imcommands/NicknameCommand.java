/*
 * Builds a type-4 request that pairs a user id with an optional nickname. buildPacket puts them
 * into a Chat.Nickname body.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.Chat;

import com.google.gson.annotations.Expose;
import com.google.protobuf.ByteString;

/**
 * 类型4的请求，携带用户ID与昵称
 */
public class NicknameCommand extends ImCommand {
    @Expose
    long id;  //uid
    @Expose
    String nickname;  //昵称

    public NicknameCommand(final long id, final String nickname, long requestId, long timestamp) {
        type = 4;
        this.requestId = requestId;
        this.timestamp = timestamp;
        this.id = id;
        this.nickname = nickname;
    }

    @Override
    final ImPacket buildPacket(long timeStamp, String from) {
        Chat.Nickname.Builder builder = Chat.Nickname.newBuilder().setUid(id);
        // When nickname is null, the body carries only the uid. Otherwise the nickname's UTF-8
        // bytes are wrapped in a nested NicknameValue message.
        if (nickname != null) {
            builder.setValue(Chat.NicknameValue.newBuilder().setNickname(ByteString.copyFromUtf8(nickname)).build());
        }
        Chat.Nickname body = builder.build();
        return new ImPacket(4, timeStamp, from, body);
    }
}
