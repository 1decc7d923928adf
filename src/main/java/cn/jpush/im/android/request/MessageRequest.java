/*
 * Attaches a Message to the version, nickname, group id and command that NicknameCommand receives,
 * so the caller can read the message back later.
 */
package cn.jpush.im.android.request;

import cn.jpush.im.android.api.model.Message;
import cn.jpush.proto.common.imcommands.NicknameCommand;

public final class MessageRequest extends NicknameCommand
{
    private Message message;
    
    public MessageRequest(final long version, final Message message, final String nickname, final long groupId, final long command) {
        super(version, nickname, groupId, command);
        // The message is stored as given with no null check.
        this.message = message;
    }
    
    public final Message getMessage() {
        return this.message;
    }
}
