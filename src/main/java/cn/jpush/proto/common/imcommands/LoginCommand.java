/*
 * Builds the type-1 IM login request from a username, a password and a fixed platform of 1.
 * buildPacket turns these into an Auth.Login body.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.Auth;

import com.google.gson.annotations.Expose;
import com.google.protobuf.ByteString;

/**
 * IM的登录请求
 */
public class LoginCommand extends ImCommand {
    @Expose
    String username;  //用户名
    @Expose
    String password;  //密码
    @Expose
    int platform;  //平台，默认1

    /**
     * There is no timestamp parameter, so timestamp keeps the 0 from ImCommand and the packet time
     * sent by toPacket is 0.
     */
    public LoginCommand(final String username, final String password, long requestId) {
        type = 1;
        this.requestId = requestId;
        this.username = username;
        this.password = password;
        platform = 1;
    }

    @Override
    final ImPacket buildPacket(long timeStamp, String from) {
        Auth.Login.Builder builder = Auth.Login.newBuilder().setPlatform(platform);
        // Null credentials leave the matching field unset instead of reaching copyFromUtf8.
        if (username != null) {
            builder.setUsername(ByteString.copyFromUtf8(username));
        }
        if (password != null) {
            builder.setPassword(ByteString.copyFromUtf8(password));
        }
        Auth.Login body = builder.build();

        return new ImPacket(1, timeStamp, from, body);
    }

    public final String getUsername() {
        return username;
    }

    public final String getPassword() {
        return password;
    }
}
