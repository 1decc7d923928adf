// Stand-in for part of the JPush/JMessage SDK (not served by any registry): fetches several users' infos; only
// its callback type is used.
package cn.jpush.im.android.tasks;

import java.util.List;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public final class GetUserInfoListTask {

	public abstract static class GetUserInfoListCallback extends BasicCallback {

		public abstract void gotResult(int responseCode, String responseMessage, List<UserInfo> userInfos);

		@Override
		public void gotResult(int responseCode, String responseMessage) {
		}
	}
}
