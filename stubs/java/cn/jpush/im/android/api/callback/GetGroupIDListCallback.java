// Stand-in for the JMessage IM SDK (cloud IM with sign-in, not served by any registry): result callback that
// also carries the ids of the user's groups.
package cn.jpush.im.android.api.callback;

import java.util.List;

import cn.jpush.im.api.BasicCallback;

public abstract class GetGroupIDListCallback extends BasicCallback {

	public abstract void gotResult(int responseCode, String responseMessage, List<Long> groupIds);

	@Override
	public void gotResult(int responseCode, String responseMessage) {
	}
}
