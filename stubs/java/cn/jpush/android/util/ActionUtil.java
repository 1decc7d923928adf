// Stand-in for part of the JPush/JMessage SDK (not served by any registry): what a push message's notification
// opens, its download report, and installing a downloaded app.
package cn.jpush.android.util;

import java.io.File;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.jpush.android.data.PushMessage;

public final class ActionUtil {

	/** 点通知打开本应用 */
	public static Intent getNotificationIntent(Context context, PushMessage message, boolean fromCallback) {
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	public static String buildReportContent(Context context, String url) {
		return url;
	}

	/** 资源文件由推送服务使用；替身没有推送服务，不做处理 */
	public static void handleDownloadedResource(Context context, PushMessage message) {
	}

	public static void installApk(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive"));
	}
}
