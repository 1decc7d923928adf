// Stand-in for the JMessage IM SDK (cloud IM with sign-in, not served by any registry): a group; the app has
// no groups, the SDK internals extend this type.
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

public abstract class GroupInfo {
	protected long groupID;
	protected String groupName;
	protected final List<UserInfo> groupMembers = new ArrayList<UserInfo>();

	public long getGroupID() {
		return groupID;
	}

	public String getGroupName() {
		return groupName;
	}

	public List<UserInfo> getGroupMembers() {
		return groupMembers;
	}

	/** 按用户名取群成员，不在群里时为 null */
	public UserInfo getGroupMemberInfo(String userName) {
		for (UserInfo member : groupMembers)
			if (member.getUserName().equals(userName))
				return member;
		return null;
	}
}
