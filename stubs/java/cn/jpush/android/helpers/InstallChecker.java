// Stand-in for part of the JPush/JMessage SDK (not served by any registry): whether an app is installed at a
// version or later.
package cn.jpush.android.helpers;

import android.content.Context;
import android.content.pm.PackageManager;

public final class InstallChecker {

	public static boolean isInstalled(String packageName, int version, Context context) {
		try {
			return packageName != null && context.getPackageManager().getPackageInfo(packageName, 0).versionCode >= version;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
