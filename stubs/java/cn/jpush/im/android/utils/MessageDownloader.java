// Stand-in for part of the JPush/JMessage SDK (not served by any registry): downloads a message's image or voice
// file. The stand-in has no media server: every download fails with 871102 (request failed).
package cn.jpush.im.android.utils;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.model.Message;

public final class MessageDownloader {

	public void downloadImage(Message message, DownloadCompletionCallback callback) {
		callback.onComplete(871102, "Request failed", null);
	}

	public void downloadVoice(Message message, DownloadCompletionCallback callback) {
		callback.onComplete(871102, "Request failed", null);
	}
}
