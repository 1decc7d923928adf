// Stand-in for the JMessage IM SDK (cloud IM with sign-in, not served by any registry): called when a
// message's media file has been downloaded (or has failed to).
package cn.jpush.im.android.api.callback;

import java.io.File;

import cn.jpush.im.api.BasicCallback;

public abstract class DownloadCompletionCallback extends BasicCallback {

	public DownloadCompletionCallback(boolean runInUIThread) {
		super(runInUIThread);
	}

	public abstract void onComplete(int responseCode, String responseMessage, File file);

	@Override
	public void gotResult(int responseCode, String responseMessage) {
	}
}
