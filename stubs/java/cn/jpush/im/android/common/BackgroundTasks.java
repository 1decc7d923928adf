// Stand-in for part of the JPush/JMessage SDK (not served by any registry): the kinds of persisted background
// task. Their names are not known (the task table's reader, LocalTask, has an empty switch), so there are none.
package cn.jpush.im.android.common;

public enum BackgroundTasks {
}
