// Stand-in for the JMessage IM SDK (cloud IM with sign-in, not served by any registry): reports the progress
// (0 to 1) of a message's upload or download.
package cn.jpush.im.android.api.callback;

import cn.jpush.im.api.BasicCallback;

public abstract class ProgressUpdateCallback extends BasicCallback {

	public abstract void onProgressUpdate(double percent);

	@Override
	public void gotResult(int responseCode, String responseMessage) {
	}
}
