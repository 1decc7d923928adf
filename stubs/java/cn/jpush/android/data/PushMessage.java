// Stand-in for part of the JPush/JMessage SDK (not served by any registry): a push message, what DownloadService
// downloads for it and how far it got.
package cn.jpush.android.data;

import java.io.Serializable;

public class PushMessage implements Serializable {
	public String messageId, title, notificationContent, resourcePath;
	public boolean downloadEnded, downloadCompleted, downloadFailed;
	public int downloadState;
	protected boolean hidden; // 不显示通知

	public boolean isHidden() { return hidden; }
	public boolean isAppMessage() { return this instanceof AppPushMessage; }
	public boolean isWebMessage() { return this instanceof WebPushMessage; }
	/** 下载资源文件的消息：既非应用也非网页 */
	public boolean isResourceMessage() { return !isAppMessage() && !isWebMessage(); }
}
