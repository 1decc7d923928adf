// Stand-in for part of the JPush/JMessage SDK (not served by any registry): the app's context and notification icon
// as the push SDK keeps them; the stand-in's push service never starts, so they stay unset.
package cn.jpush.android;

import android.content.Context;

public final class AppResources {
	public static Context appContext;
	public static int notificationIcon;
}
