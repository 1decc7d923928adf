// Stand-in for part of the JPush/JMessage SDK (not served by any registry): Android checks.
package cn.jpush.android.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AndroidUtil {

	public static boolean hasPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
