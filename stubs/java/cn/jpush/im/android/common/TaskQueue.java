// Stand-in for part of the JPush/JMessage SDK (not served by any registry): the dispatcher's blocking task queue.
package cn.jpush.im.android.common;

import java.util.concurrent.LinkedBlockingDeque;

import cn.jpush.im.android.tasks.AbstractTask;

public final class TaskQueue extends LinkedBlockingDeque<TaskItem> {

	/** 队列不限长，放入不会等待 */
	@Override
	public void put(TaskItem item) {
		add(item);
	}

	public boolean contains(int type) {
		for (TaskItem item : this)
			if (item.getType() == type)
				return true;
		return false;
	}

	/** 插到队首，下一个执行 */
	public void insert(int type, AbstractTask task) {
		TaskItem item = new TaskItem();
		item.setType(type);
		item.setTask(task);
		addFirst(item);
	}
}
