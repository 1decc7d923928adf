/*
 * Carries a list of user names alongside the member ids, group id, version and command that the
 * GroupMembersCommand superclass holds.
 */
package cn.jpush.im.android.request;

import cn.jpush.proto.common.imcommands.GroupMembersCommand;

import java.util.List;

public final class UserNamesRequest extends GroupMembersCommand
{
    private List<String> userNames;
    
    public UserNamesRequest(final long version, final List<String> userNames, final List<Long> groupMember, final long groupId, final long command) {
        super(version, groupMember, groupId, command);
        // The list reference is stored as passed, so the caller and this request share the same
        // list.
        this.userNames = userNames;
    }
    
    public final List<String> getUserNames() {
        return this.userNames;
    }
}
