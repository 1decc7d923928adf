// Stand-in for part of the JPush/JMessage SDK (not served by any registry): the IM's context, as ImContext keeps it.
package cn.jpush.im.android;

import android.content.Context;

public final class IMGlobal {

	public static Context getContext() {
		return ImContext.context;
	}
}
