// Stand-in for part of the JPush/JMessage SDK (not served by any registry): a push message that shows a downloaded
// web page.
package cn.jpush.android.data;

public class WebPushMessage extends PushMessage {
	public String filePath;
}
