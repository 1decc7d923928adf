/*
 * Carries a list of user names together with the member ids, group id, version and command that
 * the GroupMemberUpdateCommand superclass holds.
 */
package cn.jpush.im.android.request;

import cn.jpush.proto.common.imcommands.GroupMemberUpdateCommand;

import java.util.List;

public final class GroupUserNamesRequest extends GroupMemberUpdateCommand
{
    private List<String> userNames;
    
    public GroupUserNamesRequest(final long version, final List<String> userNames, final List<Long> groupMember, final long groupId, final long command) {
        super(version, groupMember, groupId, command);
        // The caller's list reference is stored as given, so later changes to that list show
        // through getUserNames.
        this.userNames = userNames;
    }
    
    public final List<String> getUserNames() {
        return this.userNames;
    }
}
