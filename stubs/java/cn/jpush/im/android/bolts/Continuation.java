// Stand-in for part of the JPush/JMessage SDK (not served by any registry): what runs when a Task completes.
package cn.jpush.im.android.bolts;

public interface Continuation<TTaskResult, TContinuationResult> {

	TContinuationResult then(Task<TTaskResult> task) throws Exception;
}
