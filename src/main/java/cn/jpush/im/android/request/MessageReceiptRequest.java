/*
 * Pairs a Message with the version, stream id, timestamp and command handed to the
 * UserInfoCommand2 superclass, so the message travels with the request.
 */
package cn.jpush.im.android.request;

import cn.jpush.im.android.api.model.Message;
import cn.jpush.proto.common.imcommands.UserInfoCommand2;

public final class MessageReceiptRequest extends UserInfoCommand2
{
    private Message message;
    
    public MessageReceiptRequest(final long version, final Message message, final String streamId, final long timestamp, final long command) {
        super(version, streamId, timestamp, command);
        // No null check is made, so a null message is kept and later returned by getMessage.
        this.message = message;
    }
    
    public final Message getMessage() {
        return this.message;
    }
}
