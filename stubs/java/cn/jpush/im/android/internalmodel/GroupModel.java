// Stand-in for part of the JPush/JMessage SDK (not served by any registry): the SDK internals' group, with the
// fields its DAO stores and its members' names and infos.
package cn.jpush.im.android.internalmodel;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;

public class GroupModel extends GroupInfo {
	private int rowId, groupLevel, groupFlag;
	private String groupOwner, groupDescription;
	private final List<String> memberUserNames = new ArrayList<String>();

	public void setRowId(int rowId) { this.rowId = rowId; }
	public void setGroupID(long groupID) { this.groupID = groupID; }
	public void setGroupName(String groupName) { this.groupName = groupName; }
	public String getGroupOwner() { return groupOwner; }
	public void setGroupOwner(String groupOwner) { this.groupOwner = groupOwner; }
	public String getGroupDescription() { return groupDescription; }
	public void setGroupDescription(String groupDescription) { this.groupDescription = groupDescription; }
	public int getGroupLevel() { return groupLevel; }
	public void setGroupLevel(int groupLevel) { this.groupLevel = groupLevel; }
	public int getGroupFlag() { return groupFlag; }
	public void setGroupFlag(int groupFlag) { this.groupFlag = groupFlag; }
	public List<String> getMemberUserNames() { return memberUserNames; }
	public void setMemberUserNames(List<String> names) { setMemberNames(names); }

	public void setMemberNames(List<String> names) {
		memberUserNames.clear();
		if (names != null)
			memberUserNames.addAll(names);
	}

	public void addMemberNames(List<String> names) { memberUserNames.addAll(names); }
	public void removeMemberNames(List<String> names) { memberUserNames.removeAll(names); }

	/** 成员名单变了：成员资料待重新取得 */
	public void resetMemberInfos() { groupMembers.clear(); }
	public void addMemberInfo(UserInfo member) { groupMembers.add(member); }
	public void removeMemberInfo(String userName) { groupMembers.remove(getGroupMemberInfo(userName)); }
}
