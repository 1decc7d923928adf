// Stand-in for part of the JPush/JMessage SDK (not served by any registry): the IM's SQLite database, one for the
// process, kept open (close/release do nothing). The SDK creates its tables in the DAOs, whose table and column
// names are blanked; a conversation's message table gets only its row id here.
package cn.jpush.im.android.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {
	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context, "jmessage.db", null, 1);
	}

	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null)
			instance = new DatabaseHelper(context);
		return instance;
	}

	public static DatabaseHelper getHelper(Context context) { return getInstance(context); }
	public SQLiteDatabase getDatabase() { return getWritableDatabase(); }
	public SQLiteDatabase openDatabase() { return getWritableDatabase(); }
	public void release() {}
	public void closeDatabase() {}

	public static void createTableIfAbsent(SQLiteDatabase db, String table) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
