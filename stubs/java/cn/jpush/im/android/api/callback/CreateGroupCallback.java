// Stand-in for the JMessage IM SDK (cloud IM with sign-in, not served by any registry): result callback that
// also carries the id of a new group.
package cn.jpush.im.android.api.callback;

import cn.jpush.im.api.BasicCallback;

public abstract class CreateGroupCallback extends BasicCallback {

	public abstract void gotResult(int responseCode, String responseMessage, long groupId);

	@Override
	public void gotResult(int responseCode, String responseMessage) {
	}
}
