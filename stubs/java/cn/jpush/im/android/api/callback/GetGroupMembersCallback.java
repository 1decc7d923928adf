// Stand-in for the JMessage IM SDK (cloud IM with sign-in, not served by any registry): result callback that
// also carries a group's members.
package cn.jpush.im.android.api.callback;

import java.util.List;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public abstract class GetGroupMembersCallback extends BasicCallback {

	public abstract void gotResult(int responseCode, String responseMessage, List<UserInfo> members);

	@Override
	public void gotResult(int responseCode, String responseMessage) {
	}
}
