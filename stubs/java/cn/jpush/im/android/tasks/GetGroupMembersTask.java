// Stand-in for part of the JPush/JMessage SDK (not served by any registry): fetches a group's members from the
// IM. The in-memory IM has no groups: the answer is 898006 (no such group).
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.api.callback.GetGroupMembersCallback;

public class GetGroupMembersTask extends AbstractTask {
	private final GetGroupMembersCallback callback;

	public GetGroupMembersTask(long groupId, GetGroupMembersCallback callback, boolean runInCurrentThread) {
		this.callback = callback;
	}

	@Override
	public void execute() {
		callback.gotResult(898006, "Group id invalid", null);
	}
}
