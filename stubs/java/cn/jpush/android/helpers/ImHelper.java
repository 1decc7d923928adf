// Stand-in for part of the JPush/JMessage SDK (not served by any registry): told when the IM cloud has signed the
// user out; the IM client then signs out too.
package cn.jpush.android.helpers;

import android.content.Context;

import cn.jpush.im.android.api.JMessageClient;

public final class ImHelper {

	public static void onImLogout(Context context) {
		JMessageClient.logout();
	}
}
