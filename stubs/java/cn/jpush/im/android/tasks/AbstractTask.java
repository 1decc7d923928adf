// Stand-in for part of the JPush/JMessage SDK (not served by any registry): a background job of the IM; the
// stand-in cancels none.
package cn.jpush.im.android.tasks;

public abstract class AbstractTask {

	public boolean isCanceled() {
		return false;
	}

	public abstract void execute();
}
