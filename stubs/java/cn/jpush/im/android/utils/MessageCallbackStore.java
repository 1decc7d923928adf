// Stand-in for part of the JPush/JMessage SDK (not served by any registry): the callbacks of the messages being
// sent. They are stored when a message is sent through the IM cloud, which the stand-in never does: there
// are none.
package cn.jpush.im.android.utils;

import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.api.BasicCallback;

public final class MessageCallbackStore {

	public static ProgressUpdateCallback getProgressCallback(ConversationType type, String target, int messageId) {
		return null;
	}

	public static BasicCallback getCompletionCallback(ConversationType type, String target, int messageId) {
		return null;
	}

	public static void removeCallbacks(ConversationType type, String target, int messageId) {
	}
}
