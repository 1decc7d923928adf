// Stand-in for the JMessage IM SDK (cloud IM with sign-in, not served by any registry): result callback,
// called on the main thread; responseCode 0 means success.
package cn.jpush.im.api;

public abstract class BasicCallback {

	public abstract void gotResult(int responseCode, String responseMessage);
}
