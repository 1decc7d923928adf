// Stand-in for part of the JPush/JMessage SDK (not served by any registry): the IM's context; the SDK sets it
// when the IM starts, which the in-memory stand-in (JMessageClient) never does, so it stays null.
package cn.jpush.im.android;

import android.content.Context;

public final class ImContext {
	public static Context context, appContext, applicationContext; // 三个名字，同一个 Context
}
