// Stand-in for part of the JPush/JMessage SDK (not served by any registry): a push message that offers an app to
// download and install.
package cn.jpush.android.data;

public class AppPushMessage extends PushMessage {
	public String targetPackage, downloadUrl, apkPath, appName, packageName;
	public int targetVersion;
	public boolean alreadyInstalled, hasAppName, showNotification, autoInstall;
}
