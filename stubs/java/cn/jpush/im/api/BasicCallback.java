// Stand-in for the JMessage IM SDK (cloud IM with sign-in, not served by any registry): result callback;
// responseCode 0 means success. The app's callbacks are called on the main thread; a callback made with
// runInUIThread false is called on a background thread.
package cn.jpush.im.api;

public abstract class BasicCallback {
	private final boolean runInUIThread;

	public BasicCallback() {
		this(true);
	}

	public BasicCallback(boolean runInUIThread) {
		this.runInUIThread = runInUIThread;
	}

	public abstract void gotResult(int responseCode, String responseMessage);

	public boolean isRunInUIThread() {
		return runInUIThread;
	}
}
