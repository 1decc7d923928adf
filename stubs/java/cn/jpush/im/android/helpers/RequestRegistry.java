// Stand-in for part of the JPush/JMessage SDK (not served by any registry): the IM requests waiting for their
// response, by request id.
package cn.jpush.im.android.helpers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import android.content.Context;

import cn.jpush.proto.common.imcommands.ImCommand;

public final class RequestRegistry {
	public static final Map<Long, ImCommand> pending = new ConcurrentHashMap<Long, ImCommand>();

	public static void reset(Context context) {
		pending.clear();
	}
}
