/*
 * Persists pending background tasks as rows of a SQLite table reached through DatabaseHelper, each
 * row holding an id, the task type stored as the enum's text, and a params string. Each static
 * method opens the database, runs one operation and closes it again, so callers do no connection
 * handling. insert, update, isExist and queryAll name the table through strings[1], and update and
 * isExist match rows by task type through the selection strings[2]. queryAll turns rows back into
 * LocalTask objects through cursorToLocalTask. ImContext.context must be set before any of these
 * methods run.
 */
package cn.jpush.im.android.tasks;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.jpush.im.android.ImContext;
import cn.jpush.im.android.common.BackgroundTasks;
import cn.jpush.im.android.common.TaskItem;
import cn.jpush.im.android.helpers.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class LocalTask {
	/**
	 * SQL fragments used below: index 0 is the sort order for queries, 1 the table name, 2 a
	 * selection with one placeholder for the task type, and 3 the complete statement run by
	 * deleteFirst.
	 */
	private static final String[] strings;
	/**
	 * Column names shared by the cursor reads and the ContentValues writes, so a row written by
	 * insert is read back under the same keys.
	 */
	private static final String ID;
	private static final String PARAMS;
	private static final String TASK_TYPE;
	private int id;
	private String params;
	private BackgroundTasks taskType;

	public static List<TaskItem> LocalTaskToTaskItem(List<LocalTask> tasks) {

		List<TaskItem> items = new ArrayList<TaskItem>();
		for(LocalTask task: tasks) {

		BackgroundTasks type = task.getTaskType();
		String params = task.getParams();

		TaskItem item = new TaskItem();

			switch (type.ordinal()) {

			}
		}


		return items;
	}

	/**
	 * Reads only the cursor's current row; the caller must position it first. A null cursor gives
	 * null. valueOf expects an enum constant name, so a stored type reads back only while toString
	 * returns that name, and any other text throws IllegalArgumentException.
	 */
	private static LocalTask cursorToLocalTask(Cursor cursor) {
		LocalTask task = null;

		if(cursor == null) {
			return null;
		}

		task = new LocalTask();
		task.setId(cursor.getInt(cursor.getColumnIndex(ID)));
		task.setTaskType(BackgroundTasks.valueOf(cursor.getString(cursor.getColumnIndex(TASK_TYPE))));
		task.setParams(cursor.getString(cursor.getColumnIndex(PARAMS)));

		return task;
	}

	/**
	 * Runs the statement in strings[3]. An SQLException is printed and reported as false, and the
	 * finally block closes the database on both paths.
	 */
	public static boolean deleteFirst() {
		DatabaseHelper helper = DatabaseHelper.getHelper(ImContext.context);
		SQLiteDatabase db = helper.openDatabase();
		try {
			db.execSQL(strings[3]);
		} catch(SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			DatabaseHelper.getHelper(ImContext.context).closeDatabase();
		}

		return true;
	}

	/**
	 * The id is not put into the values, so the database assigns it. SQLiteDatabase.insert returns
	 * -1 when the row cannot be written.
	 */
	public static long insert(LocalTask task) {
		DatabaseHelper helper = DatabaseHelper.getHelper(ImContext.context);
		SQLiteDatabase db = helper.openDatabase();
		ContentValues values = new ContentValues();

		values.put(TASK_TYPE, task.getTaskType().toString());
		values.put(PARAMS, task.getParams());

		long rowId = db.insert(strings[1], null, values);
		DatabaseHelper.getHelper(ImContext.context).closeDatabase();

		return rowId;
	}

	public static boolean isExist(BackgroundTasks type) {
		String sql = type.toString();

		DatabaseHelper helper = DatabaseHelper.getHelper(ImContext.context);
		SQLiteDatabase db = helper.openDatabase();

		// The type's text is the single argument that fills the placeholder in strings[2], and any
		// matching row makes the result true.
		Cursor cursor = db.query(strings[1], null, strings[2], new String[]{sql}, null, null, strings[0]);
		boolean result = false;

		if(cursor != null && cursor.getCount() > 0) {
			result = true;
			cursor.close();
		} else {
			if(cursor != null) {
				cursor.close();
			}

			result = false;
		}

		DatabaseHelper.getHelper(ImContext.context).closeDatabase();

		return result;
	}

	public static List<LocalTask> queryAll() {
		DatabaseHelper helper = DatabaseHelper.getHelper(ImContext.context);
		SQLiteDatabase db = helper.openDatabase();

		// Every row of the table, in the order strings[0] gives. An empty table or a null cursor
		// yields an empty list, never null.
		Cursor cursor = db.query(strings[1], null, null, null, null, null, strings[0]);
		LocalTask task = null;
		List<LocalTask> tasks = new ArrayList<LocalTask>();

		if(cursor != null && cursor.getCount() > 0) {
			try {
				while(cursor.moveToNext()) {
					task = cursorToLocalTask(cursor);
					tasks.add(task);
				}
			} finally {
				// Closing in finally releases the cursor even when a row fails to convert.
				cursor.close();
			}

		} else {
			if(cursor != null) {
				cursor.close();
			}
		}

		DatabaseHelper.getHelper(ImContext.context).closeDatabase();

		return tasks;
	}

	public static boolean update(LocalTask task) {
		String taskType = task.getTaskType().toString();

		DatabaseHelper helper = DatabaseHelper.getHelper(ImContext.context);
		SQLiteDatabase db = helper.openDatabase();
		ContentValues values = new ContentValues();
		values.put(PARAMS, task.getParams());

		// Only params are written, and every row whose type matches is changed.
		int result = db.update(strings[1], values, strings[2], new String[]{taskType});
		DatabaseHelper.getHelper(ImContext.context).closeDatabase();

		// update returns the number of rows changed, so this is also true when no row had the
		// type.
		return result >= 0;
	}

	public int getId() {
		return this.id;
	}

	public String getParams() {
		return this.params;
	}

	public BackgroundTasks getTaskType() {
		return this.taskType;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public void setTaskType(BackgroundTasks type) {
		this.taskType = type;
	}

	static {
		ID = decode("");
		PARAMS = decode("");
		TASK_TYPE = decode("");
		strings = new String[] { decode(""), decode(""), decode(""), decode("") };
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int length = chars.length;
		int pos = 0;
		// XOR with a key that repeats every five characters; the first character is always processed
		do {
			int key;
			switch (pos % 5) {
				case 0:
					key = 119;
					break;
				case 1:
					key = 51;
					break;
				case 2:
					key = 106;
					break;
				case 3:
					key = 102;
					break;
				default:
					key = 28;
					break;
			}
			chars[pos] = (char) (key ^ chars[pos]);
			pos++;
		} while (length > pos);
		return new String(chars).intern();
	}
}
