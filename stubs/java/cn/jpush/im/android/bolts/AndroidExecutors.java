// Stand-in for part of the JPush/JMessage SDK (not served by any registry): the executors of the Tasks on Android:
// the main thread, and a pool of background threads.
package cn.jpush.im.android.bolts;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.os.Handler;
import android.os.Looper;

final class AndroidExecutors {

	/**
	 * Threads are unbounded here, while Bolts' own pool is capped by the CPU count.
	 */
	static ExecutorService newCachedThreadPool() {
		return Executors.newCachedThreadPool();
	}

	static Executor uiThread() {
		final Handler main = new Handler(Looper.getMainLooper());
		return main::post;
	}
}
