// Stand-in for the JMessage IM SDK (cloud IM with sign-in, not served by any registry): result callback that
// also carries a downloaded avatar file.
package cn.jpush.im.android.api.callback;

import java.io.File;

import cn.jpush.im.api.BasicCallback;

public abstract class DownloadAvatarCallback extends BasicCallback {

	public abstract void gotResult(int responseCode, String responseMessage, File avatar);

	@Override
	public void gotResult(int responseCode, String responseMessage) {
	}
}
