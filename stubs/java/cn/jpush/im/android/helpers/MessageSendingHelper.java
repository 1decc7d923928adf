// Stand-in for part of the JPush/JMessage SDK (not served by any registry): the messages being sent. The stand-in
// sends nothing through the IM cloud, so no message is ever in flight and there is nothing to remove.
package cn.jpush.im.android.helpers;

import cn.jpush.im.android.api.enums.ConversationType;

public final class MessageSendingHelper {

	public static void remove(ConversationType type, String target, int messageId) {
	}
}
