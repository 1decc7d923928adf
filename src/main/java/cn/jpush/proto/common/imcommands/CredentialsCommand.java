/*
 * Builds a type-8 request that carries a username, a password and fixed platform and flags values.
 * buildPacket turns these into a Group.Credentials body, and ImPacket.toProto later casts that
 * body back under case 8.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.Group;

import com.google.gson.annotations.Expose;
import com.google.protobuf.ByteString;

/**
 * 类型8的请求，携带用户名与密码
 */
public class CredentialsCommand extends ImCommand {
    @Expose
    String username;  //用户名
    @Expose
    String password;  //密码
    @Expose
    int platform;  //平台，默认1
    @Expose
    int flags;  //标记，默认3

    public CredentialsCommand(final String username, final String password,
            long requestId, long timestamp) {
        type = 8;
        this.requestId = requestId;
        this.timestamp = timestamp;
        this.username = username;
        this.password = password;
        // Platform and flags are not constructor parameters, so instances built here start with 1
        // and 3. Instances produced by ImCommand.parseCommand take these values from the JSON
        // instead.
        platform = 1;
        flags = 3;
    }

    @Override
    protected final ImPacket buildPacket(long timeStamp, String from) {
        Group.Credentials.Builder builder = Group.Credentials.newBuilder().setPlatform(platform).setFlags(flags);
        // A null username or password leaves that protobuf field unset instead of passing null to
        // copyFromUtf8. Non-null strings are stored as their UTF-8 bytes.
        if (username != null) {
            builder.setUsername(ByteString.copyFromUtf8(username));
        }
        if (password != null) {
            builder.setPassword(ByteString.copyFromUtf8(password));
        }
        Group.Credentials body = builder.build();
        return new ImPacket(8, timeStamp, from, body);
    }

    public final String getUsername() {
        return username;
    }

    public final String getPassword() {
        return password;
    }

    public final int getPlatform() {
        return platform;
    }

    public final int getFlags() {
        return flags;
    }
}
