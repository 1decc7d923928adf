/*
 * Builds the type-2 logout request, which carries an optional session token. buildPacket wraps the
 * token in an Auth.Logout body.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.Auth;

import com.google.gson.annotations.Expose;
import com.google.protobuf.ByteString;

public class LogoutCommand extends ImCommand {
    @Expose
    String sessionToken;  //会话令牌

    public LogoutCommand(final String sessionToken, long requestId, long timestamp) {
        type = 2;
        this.requestId = requestId;
        this.timestamp = timestamp;
        this.sessionToken = sessionToken;
    }

    @Override
    final ImPacket buildPacket(long timeStamp, String from) {
        Auth.Logout.Builder builder = Auth.Logout.newBuilder();
        // Without a token, the body is an empty Auth.Logout but is still sent under type 2.
        if (sessionToken != null) {
            builder.setSessionToken(ByteString.copyFromUtf8(sessionToken));
        }
        Auth.Logout body = builder.build();
        return new ImPacket(2, timeStamp, from, body);
    }
}
