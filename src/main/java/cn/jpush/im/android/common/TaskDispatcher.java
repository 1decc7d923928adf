/*
 * A single background worker that runs AbstractTask items one at a time from a TaskQueue. On the
 * first getInstance, the constructor replays tasks restored from LocalTask storage into the queue
 * and then starts its own thread running run(). run takes each item, deletes the first stored
 * LocalTask entry, and executes the task unless it is canceled, with currentItem pointing at the
 * running item. reset stops the worker by clearing the queue and putting the sentinel, which run
 * recognizes by reference and then exits; it also drops the instance so the next getInstance
 * builds a fresh dispatcher.
 */
package cn.jpush.im.android.common;

import cn.jpush.android.util.Logger;
import cn.jpush.im.android.IMGlobal;
import cn.jpush.im.android.tasks.AbstractTask;
import cn.jpush.im.android.tasks.LocalTask;

public final class TaskDispatcher implements Runnable {
    /**
     * Log prefixes used by scheduleAndLog: index 0 before the insert, index 1 after it.
     */
    private static final String[] z;
    private static TaskDispatcher instance;
    /**
     * Class-level guard for creating and resetting the singleton.
     */
    private static Object lock = new Object();
    /**
     * The item being executed, or null while the worker waits; written through the synchronized
     * setter.
     */
    TaskItem currentItem;
    /**
     * Stop marker recognized by reference in run; reset gives it type -1 and a null task.
     */
    TaskItem sentinel;
    TaskQueue taskQueue;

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
                                key = 90;
                                break;
                            case 1:
                                key = 84;
                                break;
                            case 2:
                                key = 1;
                                break;
                            case 3:
                                key = 12;
                                break;
                            default:
                                key = 119;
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

    /**
     * Restored tasks are queued only when IMGlobal has a context. The worker thread is started
     * last, so replayed tasks are already queued ahead of anything scheduled afterwards.
     */
    private TaskDispatcher() {
        this.taskQueue = new TaskQueue();
        this.currentItem = null;
        this.sentinel = new TaskItem();
        if (IMGlobal.getContext() != null) {
            for (TaskItem item : LocalTask.LocalTaskToTaskItem(LocalTask.queryAll())) {
                schedule(item.getTask(), item.getType());
            }
        }
        new Thread(this).start();
    }

    public static TaskDispatcher getInstance() {
        TaskDispatcher taskDispatcher;
        synchronized (lock) {
            if (instance == null) {
                instance = new TaskDispatcher();
            }
            taskDispatcher = instance;
        }
        return taskDispatcher;
    }

    private synchronized void setCurrentItem(TaskItem item) {
        this.currentItem = item;
    }

    /**
     * Clears the queue and then puts the sentinel, so the worker's next take returns it and the
     * thread exits; a task already running finishes first. instance is nulled even when none
     * existed.
     */
    public static void reset() {
        synchronized (lock) {
            if (instance != null) {
                TaskDispatcher dispatcher = instance;
                dispatcher.taskQueue.clear();
                dispatcher.sentinel.setType(-1);
                dispatcher.sentinel.setTask(null);
                dispatcher.taskQueue.put(dispatcher.sentinel);
            }
            instance = null;
        }
    }

    /**
     * Appends an item through put; mode is stored as the item's type.
     */
    public final void schedule(AbstractTask task, int mode) {
        TaskItem item = new TaskItem();
        item.setType(mode);
        item.setTask(task);
        this.taskQueue.put(item);
    }

    /**
     * Asks the queue whether any waiting item has this type.
     */
    public final synchronized boolean hasPending(int targetType) {
        return this.taskQueue.contains(targetType);
    }

    /**
     * Uses TaskQueue.insert with the type instead of put, so where the task lands is decided by
     * the queue.
     */
    public final synchronized void scheduleAndLog(AbstractTask task, int type) {
        new StringBuilder(z[0]).append(this.taskQueue.toString());
        Logger.trace();
        this.taskQueue.insert(type, task);
        new StringBuilder(z[1]).append(this.taskQueue.toString());
        Logger.trace();
    }

    public final void run() {
        // Priority 10 is THREAD_PRIORITY_BACKGROUND.
        android.os.Process.setThreadPriority(10);
        Logger.trace();
        while (true) {
            try {
                // Cleared before the blocking take, so currentItem is null while the worker is
                // idle.
                setCurrentItem(null);
                TaskItem item = (TaskItem) this.taskQueue.take();
                if (this.sentinel == item) {
                    Logger.trace();
                    return;
                }
                // One stored entry is removed for each non-sentinel item taken, canceled or not,
                // before the task runs.
                LocalTask.deleteFirst();
                if (!(item == null || item.getTask() == null)) {
                    setCurrentItem(item);
                    if (!item.getTask().isCanceled()) {
                        // Catching Throwable keeps one failing task from ending the worker loop.
                        try {
                            item.getTask().execute();
                        } catch (Throwable e) {
                            Logger.i();
                        }
                        // A task canceled during execute stays as currentItem until the next loop
                        // iteration clears it.
                        if (!item.getTask().isCanceled()) {
                            setCurrentItem(null);
                        }
                    }
                }
            } catch (Exception e) {
                e.toString();
                Logger.e();
            }
        }
    }
}
