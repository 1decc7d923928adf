// Stand-in for part of the JPush/JMessage SDK (not served by any registry): the push messages' notifications.
package cn.jpush.android.api;

import java.util.HashMap;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.AppResources;
import cn.jpush.android.data.PushMessage;

public final class NotificationHelper {

	public static void cancelNotification(Context context, int id) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
	}

	/** 消息的第 n 个通知的编号 */
	public static int getNotificationId(PushMessage message, int n) {
		return String.valueOf(message.messageId).hashCode() + n;
	}

	public static Notification buildNotification(Context context, int id, Intent intent, PushMessage message, boolean hidden,
			boolean fromCallback) {
		return new Notification.Builder(context).setSmallIcon(AppResources.notificationIcon).setContentTitle(message.title)
				.setContentText(message.notificationContent).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE)).build();
	}

	/** 应用资源里 type 类的各个名字的编号，没有的不列 */
	public static HashMap<String, Integer> getResourceIds(String type, String[] names) {
		HashMap<String, Integer> ids = new HashMap<String, Integer>();
		for (String name : names) {
			int id = AppResources.appContext.getResources().getIdentifier(name, type, AppResources.appContext.getPackageName());
			if (id != 0)
				ids.put(name, id);
		}
		return ids;
	}
}
