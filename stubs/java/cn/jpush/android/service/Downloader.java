// Stand-in for part of the JPush/JMessage SDK (not served by any registry): downloads a push message's file. The
// stand-in has no push service, so no message brings a file to download: it finishes at once with 1
// (failed), which is not worth retrying.
package cn.jpush.android.service;

import android.content.Context;
import android.os.Bundle;

import cn.jpush.android.data.PushMessage;

public class Downloader {

	public interface DownloadListener {
		void onFinished(int result);

		void onProgressUpdated(long progress, long size);

		void onStored(String path, boolean rewritten);
	}

	public Downloader(Context context, PushMessage message, Bundle extras, DownloadListener listener) {
		listener.onFinished(1);
	}

	public static boolean isRetryable(int result) {
		return false;
	}
}
