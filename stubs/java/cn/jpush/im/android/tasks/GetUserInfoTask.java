// Stand-in for part of the JPush/JMessage SDK (not served by any registry): fetches a user's info from the IM,
// here the in-memory one (JMessageClient). Avatars are saved under the cache folder.
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;

public class GetUserInfoTask extends AbstractTask {
	public static final String AVATAR_PATH_PREFIX = System.getProperty("java.io.tmpdir") + "/jmessage/avatar";
	private final String userName;
	private final GetUserInfoCallback callback;

	public GetUserInfoTask(String userName, GetUserInfoCallback callback, boolean refresh, boolean runInCurrentThread) {
		this.userName = userName;
		this.callback = callback;
	}

	@Override
	public void execute() {
		JMessageClient.getUserInfo(userName, callback);
	}
}
