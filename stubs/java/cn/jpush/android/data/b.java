// Stand-in for part of the JPush/JMessage SDK (not served by any registry): obfuscated class b, the record of the
// app a push message installed (see MessageRecorder). The stand-in records none: null.
package cn.jpush.android.data;

import android.content.Context;

public final class b {

	public static String a(Context context, String packageName) {
		return null;
	}
}
