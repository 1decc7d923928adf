/*
 * A minimal promise type: a Task is completed once, with a result or an error, through its
 * TaskCompletionSource, and callers chain continuations that run on a chosen executor after
 * completion. All mutable state is guarded by lock. continueWith either queues a wrapper
 * continuation or, if the task is already done, schedules the continuation at once. Completing a
 * source runs the queued wrappers, and each wrapper schedules the user continuation and feeds its
 * return value or exception into a new Task. callInBackground starts a chain by running a Callable
 * on an executor.
 */
package cn.jpush.im.android.bolts;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class Task<TResult> {
    public static final ExecutorService backgroundExecutor = BoltsExecutors.getBackgroundExecutor();
    private static final Executor immediateExecutor = BoltsExecutors.getImmediateExecutor();
    public static final Executor uiThreadExecutor = AndroidExecutors.uiThread();
    private boolean completed;
    /**
     * Holds continuations until completion and is then set to null, so entries may only be added
     * while the task is incomplete; continueWith checks this under the same lock.
     */
    private List<Continuation<TResult, Void>> continuations = new ArrayList();
    /**
     * Set only by trySetError; getResult does not expose it.
     */
    private Exception error;
    /**
     * Guards completed, result, error and continuations, and serves as the monitor for
     * waitForCompletion and notifyAll.
     */
    private final Object lock = new Object();
    private TResult result;

    /**
     * Inner, non-static class, so each source is bound to exactly one Task through Task.this; it
     * is the only way to complete that task.
     */
    public final class TaskCompletionSource {
        /**
         * Messages for the IllegalStateException raised on a second completion: index 0 for
         * setError, index 1 for setResult.
         */
        private static final String[] z;

        // Decodes the obfuscated string table.
        static {
            String[] strings = new String[2];
            String encoded = "";
            int state = -1;
            String[] result = strings;
            int index = 0;
            decode: while (true) {
                char[] chars = encoded.toCharArray();
                int length = chars.length;
                int pos;
                int done;
                if (length <= 1) {
                    pos = 0;
                    done = 0;
                } else {
                    pos = 0;
                    done = 1;
                }
                while (true) {
                    if (done == 0) {
                        int keyIndex = pos;
                        char[] buffer = chars;
                        while (true) {
                            char ch = buffer[pos];
                            int key;
                            switch (keyIndex % 5) {
                                case 0:
                                    key = 34;
                                    break;
                                case 1:
                                    key = 94;
                                    break;
                                case 2:
                                    key = 117;
                                    break;
                                case 3:
                                    key = 12;
                                    break;
                                default:
                                    key = 118;
                                    break;
                            }
                            buffer[pos] = (char) (key ^ ch);
                            pos = keyIndex + 1;
                            if (length != 0) {
                                break;
                            }
                            buffer = chars;
                            keyIndex = pos;
                            pos = length;
                        }
                        done = 1;
                        continue;
                    }
                    if (length <= pos) {
                        String value = new String(chars).intern();
                        switch (state) {
                            case 0:
                                strings[index] = value;
                                z = result;
                                break decode;
                            default:
                                strings[index] = value;
                                encoded = "";
                                index = 1;
                                strings = result;
                                state = 0;
                                continue decode;
                        }
                    }
                    done = 0;
                }
            }
        }

        private TaskCompletionSource() {
        }

        TaskCompletionSource(byte b) {
            this();
        }

        private Task<TResult> getTask() {
            return Task.this;
        }

        /**
         * The first completion wins; a later call returns false and changes nothing. Queued
         * continuations run while the lock is still held, and checked exceptions from them are
         * rethrown wrapped in RuntimeException.
         */
        private boolean trySetError(Exception error) {
            boolean changed;
            synchronized (Task.this.lock) {
                if (Task.this.completed) {
                    changed = false;
                } else {
                    Task.this.completed = true;
                    Task.this.error = error;
                    // Waiters in waitForCompletion are woken before the continuations run, but
                    // they cannot continue until this thread leaves the synchronized block.
                    Task.this.lock.notifyAll();
                    for (Continuation continuation : Task.this.continuations) {
                        try {
                            continuation.then(Task.this);
                        } catch (RuntimeException e) {
                            throw e;
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                    // Nulling the list marks it as consumed; continueWith never touches it again
                    // because it sees completed == true under the same lock.
                    Task.this.continuations = null;
                    changed = true;
                }
            }
            return changed;
        }

        /**
         * Mirrors trySetError. A null result still counts as a completion.
         */
        private boolean trySetResult(TResult result) {
            boolean changed;
            synchronized (Task.this.lock) {
                if (Task.this.completed) {
                    changed = false;
                } else {
                    Task.this.completed = true;
                    Task.this.result = result;
                    Task.this.lock.notifyAll();
                    for (Continuation continuation : Task.this.continuations) {
                        try {
                            continuation.then(Task.this);
                        } catch (RuntimeException e) {
                            throw e;
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                    Task.this.continuations = null;
                    changed = true;
                }
            }
            return changed;
        }

        /**
         * Throws IllegalStateException if the task was already completed by either setter.
         */
        public final void setError(Exception error) {
            if (!trySetError(error)) {
                throw new IllegalStateException(z[0]);
            }
        }

        /**
         * Throws IllegalStateException if the task was already completed by either setter.
         */
        public final void setResult(TResult result) {
            if (!trySetResult(result)) {
                throw new IllegalStateException(z[1]);
            }
        }
    }

    private Task() {
    }

    /**
     * Submits the continuation to the executor. Its return value becomes tcs's result, and any
     * exception becomes tcs's error, so failures flow down the chain instead of reaching the
     * caller.
     */
    private static <TContinuationResult, TResult> void runContinuation(final Task<TContinuationResult>.TaskCompletionSource tcs, final Continuation<TResult, TContinuationResult> continuation, final Task<TResult> task, Executor executor) {
        executor.execute(new Runnable() {
            public final void run() {
                try {
                    tcs.setResult(continuation.then(task));
                } catch (Exception e) {
                    tcs.setError(e);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates a fresh, incomplete Task together with its only source; the byte argument only picks
     * the package-visible constructor.
     */
    private static <TResult> Task<TResult>.TaskCompletionSource create() {
        Task<TResult> task = new Task<>();
        return task.new TaskCompletionSource((byte) 0);
    }

    /**
     * Returns at once with an incomplete task; the executor decides on which thread the callable
     * runs and completes it.
     */
    public static <TResult> Task<TResult> callInBackground(final Callable<TResult> callable, Executor executor) {
        final Task<TResult>.TaskCompletionSource source = create();
        executor.execute(new Runnable() {
            public final void run() {
                try {
                    source.setResult(callable.call());
                } catch (Exception e) {
                    source.setError(e);
                    e.printStackTrace();
                }
            }
        });
        return source.getTask();
    }

    /**
     * Java monitors are reentrant, so continueWith and waitForCompletion can call this while
     * already holding lock.
     */
    private boolean isCompleted() {
        boolean done;
        synchronized (this.lock) {
            done = this.completed;
        }
        return done;
    }

    public static <TResult> Task<TResult> callInBackground(Callable<TResult> callable) {
        return callInBackground(callable, backgroundExecutor);
    }

    /**
     * With the inline executor, the continuation runs on the thread that completes this task, or
     * on the caller's thread if the task is already done.
     */
    public final <TContinuationResult> Task<TContinuationResult> continueWith(Continuation<TResult, TContinuationResult> continuation) {
        return continueWith(continuation, immediateExecutor);
    }

    public final <TContinuationResult> Task<TContinuationResult> continueWith(final Continuation<TResult, TContinuationResult> continuation, final Executor executor) {
        final Task<TContinuationResult>.TaskCompletionSource source = create();
        boolean completed;
        synchronized (this.lock) {
            // The check and the enqueue share one lock hold, so a completion cannot slip in
            // between them and leave the continuation queued but never run.
            completed = isCompleted();
            if (!completed) {
                this.continuations.add(new Continuation<TResult, Void>() {
                    public final Void then(Task<TResult> task) throws Exception {
                        Task.runContinuation(source, continuation, task, executor);
                        return null;
                    }
                });
            }
        }
        // Already complete: scheduled directly, outside the lock.
        if (completed) {
            runContinuation(source, continuation, this, executor);
        }
        return source.getTask();
    }

    /**
     * Does not block; returns null while the task is incomplete or when it ended with an error.
     */
    public final TResult getResult() {
        TResult value;
        synchronized (this.lock) {
            value = this.result;
        }
        return value;
    }

    public final void waitForCompletion() throws InterruptedException {
        // The completed check and the wait share the lock that the trySet methods use for
        // notifyAll, so a completion cannot be missed between checking and waiting.
        synchronized (this.lock) {
            if (!isCompleted()) {
                this.lock.wait();
            }
        }
    }
}
