/*
 * Stores group event records in a local SQLite table keyed by event id and reads them back. Each
 * public method first calls ApiHelper.checkInitialized and then takes a writable database from the
 * DatabaseHelper singleton. It runs its query, insert or update and calls release on the helper
 * afterwards. upsertEvent relies on exists to choose between updating and inserting. The user name
 * and id lists are stored as JSON text, which getEventRecord parses back into lists. The table
 * name, column names, selection and checkInitialized arguments all come from lookupStrings, which
 * the static initializer fills by passing each entry through decode when the class loads.
 */
package cn.jpush.im.android.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.jpush.android.util.Logger;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.helpers.DatabaseHelper;
import cn.jpush.im.android.internalmodel.GroupEventRecord;
import cn.jpush.im.android.utils.ApiHelper;
import cn.jpush.im.android.utils.JsonUtils;
import cn.jpush.im.android.ImContext;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores group event records in the local database.
 */
public final class GroupEventDao {

	/**
	 * Returns null when the check fails or no row matches eventId; otherwise builds a record from
	 * the first matching row only.
	 */
	public static GroupEventRecord getEventRecord(long eventId) {
		GroupEventRecord record = null;
		if(ApiHelper.checkInitialized(lookupStrings[4])){
            SQLiteDatabase db = DatabaseHelper.getInstance(ImContext.appContext).getWritableDatabase();
            // Passing a null projection returns every column, and the selection in
            // lookupStrings[5] has one placeholder bound to eventId as a string.
            Cursor cursor = db.query(lookupStrings[1], null,
                    lookupStrings[5], new String[]{String.valueOf(eventId)}, null, null, null);
            if(cursor != null && cursor.getCount()>0){
                try{
                    if(cursor.moveToNext()){
                        if(cursor!=null){
                            long recordEventId = cursor.getLong(cursor.getColumnIndex(lookupStrings[2]));
                            String userNames = cursor.getString(cursor.getColumnIndex(lookupStrings[3]));
                            String userIds = cursor.getString(cursor.getColumnIndex(lookupStrings[0]));
                            String extraUserIds = cursor.getString(cursor.getColumnIndex(lookupStrings[6]));
                            // Each list column holds JSON text written by upsertEvent via
                            // JsonUtils.toJson, so the two methods must agree on the
                            // column-to-list mapping.
                            List<String> nameList = JsonUtils.fromJson(userNames, new TypeToken<List<String>>(){});
                            List<String> userIdList = JsonUtils.fromJson(userIds, new TypeToken<List<String>>(){});
                            List<String> extraUserIdList = JsonUtils.fromJson(extraUserIds, new TypeToken<List<String>>(){});
                            // The record type is fixed as group_member_added for every row. Only a
                            // null id list is replaced with an empty list; null name or extra-id
                            // lists are passed on unchanged.
                            if (userIdList != null) {
                                record = new GroupEventRecord(eventId, recordEventId,
                                        EventNotificationContent.EventNotificationType.group_member_added, nameList, extraUserIdList, userIdList);
                            } else {
                                record = new GroupEventRecord(eventId, recordEventId,
                                        EventNotificationContent.EventNotificationType.group_member_added, nameList, extraUserIdList, new ArrayList<>());
                            }
                        }
                    }
                }finally {
                    // The finally block closes the cursor even if parsing throws; the helper's
                    // release on the next step is reached only when nothing throws.
                    cursor.close();
                }
            }else{
                if(cursor!=null)
                    cursor.close();
            }
            DatabaseHelper.getInstance(ImContext.appContext).release();
        }
		return record;
	}

	/**
	 * Returns true only when the write touched at least one row. It returns false when the
	 * initialization check fails, leaving the table untouched.
	 */
	public static boolean upsertEvent(long eventId, long updateTime,
			GroupEventRecord record) {
        boolean result = false;
		// exists opens and releases its own database handle before either branch acquires one
		// here.
		if(exists(eventId)){
            if(ApiHelper.checkInitialized(lookupStrings[10])){
                Logger.flush();
                SQLiteDatabase db = DatabaseHelper.getInstance(ImContext.appContext).getWritableDatabase();

                ContentValues values = new ContentValues();
                // The update rewrites the stored fields but not the key column from
                // lookupStrings[7]; that column is written only on insert, and the row is matched
                // by the selection on eventId.
                values.put(lookupStrings[2], record.getEventId());
                values.put(lookupStrings[9], updateTime);
                values.put(lookupStrings[3], JsonUtils.toJson(record.getUserNames()));
                values.put(lookupStrings[6], JsonUtils.toJson(record.getExtraUserIds()));
                values.put(lookupStrings[0], JsonUtils.toJson(record.getUserIds()));
                long rowCount = db.update(lookupStrings[1], values,
                        lookupStrings[5], new String[]{String.valueOf(eventId)});
                DatabaseHelper.getInstance(ImContext.appContext).release();
                // SQLiteDatabase.update returns the number of rows changed, so zero matching rows
                // yields false.
                if (rowCount > 0) {
                    result= true;
                }
            }
		}else{
            if(ApiHelper.checkInitialized(lookupStrings[8])){
                Logger.flush();
                SQLiteDatabase db = DatabaseHelper.getInstance(ImContext.appContext).getWritableDatabase();

                ContentValues values = new ContentValues();
                values.put(lookupStrings[7], eventId);
                values.put(lookupStrings[9], updateTime);
                values.put(lookupStrings[2], record.getEventId());
                values.put(lookupStrings[3], JsonUtils.toJson(record.getUserNames()));
                values.put(lookupStrings[6], JsonUtils.toJson(record.getExtraUserIds()));
                values.put(lookupStrings[0], JsonUtils.toJson(record.getUserIds()));
                long rowId = db.insert(lookupStrings[1], null, values);
                DatabaseHelper.getInstance(ImContext.appContext).release();
                // SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as
                // success.
                if (rowId > 0) {
                    result= true;
                }
            }
		}
        return result;
	}

	/**
	 * Returns 0 both when no row exists and when the initialization check fails, so callers cannot
	 * tell those cases apart from a stored time of 0.
	 */
	public static long getUpdateTime(long eventId) {
		long updateTime = 0;
		if(ApiHelper.checkInitialized(lookupStrings[12])){
            SQLiteDatabase db = DatabaseHelper.getInstance(ImContext.appContext).getWritableDatabase();
            // The projection is limited to the single update-time column, which is the only column
            // read below.
            Cursor cursor = db.query(lookupStrings[1],
                    new String[] { lookupStrings[9] },
                    lookupStrings[5], new String[] { String.valueOf(eventId) }, null, null,
                    null);
            if(cursor != null && cursor.getCount()>0){
                try{
                    if (cursor.moveToNext()) {
                        updateTime = cursor.getLong(cursor.getColumnIndex(
                                lookupStrings[9]));
                    }
                }finally {
                    cursor.close();
                }
            }else{
                if(cursor!=null)
                    cursor.close();
            }
            DatabaseHelper.getInstance(ImContext.appContext).release();
        }
		return updateTime;
	}

	/**
	 * Only the row count is checked, so no column values are read before the cursor is closed.
	 */
	public static boolean exists(long eventId) {
        boolean result = false;
		if(ApiHelper.checkInitialized(lookupStrings[11])){
            SQLiteDatabase db = DatabaseHelper.getInstance(ImContext.appContext).getWritableDatabase();
            Cursor cursor = db.query(lookupStrings[1], null,
                    lookupStrings[5], new String[] { String.valueOf(eventId) }, null, null, null);
            if(cursor != null && cursor.getCount()>0){
                cursor.close();
                result=true;
            }else{
                if(cursor!=null)
                    cursor.close();
                result=false;
            }

            DatabaseHelper.getInstance(ImContext.appContext).release();
        }
        return result;
	}

    /**
     * Values are looked up by position throughout the class, so reordering the array changes which
     * table, column or selection each call uses.
     */
    private static final String[] lookupStrings;

    static {
        // The entries are decoded once at class load, and the results are shared by every method.
        String[] encoded = new String[]{
            "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        lookupStrings = decoded;
    }

    // XORs each character with a key cycling over five values; the first character is always processed
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int index = 0;
        // The key cycles with the character position, so position 7 takes case 7 % 5 = 2 and uses
        // key 3. Applying the same XOR twice gives back the input.
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[index] = (char) (key ^ chars[index]);
            index++;
        } while (index < length);
        // intern returns the JVM's canonical instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }

}
