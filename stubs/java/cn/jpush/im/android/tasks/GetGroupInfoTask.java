// Stand-in for part of the JPush/JMessage SDK (not served by any registry): fetches a group's info from the IM,
// here the in-memory one (JMessageClient), which has no groups.
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;

public class GetGroupInfoTask extends AbstractTask {
	private final long groupId;
	private final GetGroupInfoCallback callback;

	public GetGroupInfoTask(long groupId, GetGroupInfoCallback callback, boolean runInCurrentThread) {
		this.groupId = groupId;
		this.callback = callback;
	}

	@Override
	public void execute() {
		JMessageClient.getGroupInfo(groupId, callback);
	}
}
