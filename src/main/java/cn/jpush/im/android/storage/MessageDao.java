/*
 * Reads and updates chat message rows in a table named by the caller, and turns each row into an
 * InternalMessage tied to a conversation target. Each public method gets the shared database from
 * DatabaseHelper and runs one query or update. It closes any cursor it opened and then calls
 * release on the helper. The query methods pass each row to buildMessage, which parses the stored
 * enum names and content JSON and then attaches sender info from the target, the current user or
 * UserInfoCache. Column names and SQL pieces are read from STRINGS, which the static initializer
 * fills once.
 */
package cn.jpush.im.android.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import cn.jpush.im.android.ImContext;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.helpers.DatabaseHelper;
import cn.jpush.im.android.internalmodel.InternalMessage;

import java.util.ArrayList;
import java.util.List;

public final class MessageDao {
    /**
     * Holds the fifteen column names and SQL fragments used by every query here. It is assigned
     * only after all slots are filled, so the methods can rely on each index being set.
     */
    private static final String[] STRINGS;

    // decodes the column names and SQL fragments into STRINGS
    static {
        // The outer loop handles one string per pass: it turns it into chars, XORs each char in
        // place, interns the result and stores it into decoded[slot].
        String[] decoded = new String[15];
        int slot = 0;
        String encoded = "";
        int step = -1;
        // Strings longer than one char start at the length check (done = 1); shorter ones go
        // straight to the XOR step. Each trip through the inner loop processes one char, until pos
        // reaches length.
        decode:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int done;
            if (length <= 1) {
                done = 0;
            } else {
                done = 1;
            }
            while (true) {
                if (done == 0) {
                    int keyPos = pos;
                    char[] buffer = chars;
                    while (true) {
                        char ch = buffer[pos];
                        int key;
                        // The key cycles through five values by position. For example, the char at
                        // index 7 uses 7 % 5 = 2, so it is XORed with 50.
                        switch (keyPos % 5) {
                            case 0:
                                key = 16;
                                break;
                            case 1:
                                key = 54;
                                break;
                            case 2:
                                key = 50;
                                break;
                            case 3:
                                key = 30;
                                break;
                            default:
                                key = 66;
                                break;
                        }
                        buffer[pos] = (char) (key ^ ch);
                        pos = keyPos + 1;
                        if (length != 0) {
                            break;
                        }
                        buffer = chars;
                        keyPos = pos;
                        pos = length;
                    }
                    done = 1;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    // The step starts at -1, so the default branch fills slot 0 first. Each case k
                    // then fills slot k + 1 and moves on, so the slots are written in order 0 to
                    // 14.
                    switch (step) {
                        case 0:
                            decoded[slot] = value;
                            slot = 2;
                            encoded = "";
                            step = 1;
                            continue decode;
                        case 1:
                            decoded[slot] = value;
                            slot = 3;
                            encoded = "";
                            step = 2;
                            continue decode;
                        case 2:
                            decoded[slot] = value;
                            slot = 4;
                            encoded = "";
                            step = 3;
                            continue decode;
                        case 3:
                            decoded[slot] = value;
                            slot = 5;
                            encoded = "";
                            step = 4;
                            continue decode;
                        case 4:
                            decoded[slot] = value;
                            slot = 6;
                            encoded = "";
                            step = 5;
                            continue decode;
                        case 5:
                            decoded[slot] = value;
                            slot = 7;
                            encoded = "";
                            step = 6;
                            continue decode;
                        case 6:
                            decoded[slot] = value;
                            slot = 8;
                            encoded = "";
                            step = 7;
                            continue decode;
                        case 7:
                            decoded[slot] = value;
                            slot = 9;
                            encoded = "";
                            step = 8;
                            continue decode;
                        case 8:
                            decoded[slot] = value;
                            slot = 10;
                            encoded = "";
                            step = 9;
                            continue decode;
                        case 9:
                            decoded[slot] = value;
                            slot = 11;
                            encoded = "";
                            step = 10;
                            continue decode;
                        case 10:
                            decoded[slot] = value;
                            slot = 12;
                            encoded = "";
                            step = 11;
                            continue decode;
                        case 11:
                            decoded[slot] = value;
                            slot = 13;
                            encoded = "";
                            step = 12;
                            continue decode;
                        case 12:
                            decoded[slot] = value;
                            slot = 14;
                            encoded = "";
                            step = 13;
                            continue decode;
                        case 13:
                            decoded[slot] = value;
                            // STRINGS is published only here, after slot 14 is written, which ends
                            // the whole decode loop.
                            STRINGS = decoded;
                            break decode;
                        default:
                            decoded[slot] = value;
                            slot = 1;
                            encoded = "";
                            step = 0;
                            continue decode;
                    }
                }
                done = 0;
            }
        }
    }

    /**
     * Looks up a single row by matching the STRINGS[1] selection against the id as a string and
     * ordering by STRINGS[2]. It returns the first row as a message, or null if nothing matches.
     */
    public static InternalMessage findById(int id, Object target, ConversationType type,
                                           String table) throws SQLiteException {
        InternalMessage result = null;
        String selection = STRINGS[1];
        String[] args = {String.valueOf(id)};
        Cursor cursor = DatabaseHelper.getInstance(ImContext.appContext)
                .getDatabase().query(table, null, selection, args,
                        null, null, STRINGS[2]);
        // The cursor is closed on every path: in the finally when there are rows, or directly when
        // the result is empty. release runs afterwards in both cases.
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToFirst()) {
                    result = buildMessage(cursor, target, type);
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        DatabaseHelper.getInstance(ImContext.appContext).release();
        return result;
    }

    /**
     * Reads the whole table ordered by STRINGS[10] and turns only the first row into a message.
     * The order clause alone decides which row counts as the latest.
     */
    public static InternalMessage findLatest(Object target, ConversationType type,
                                             String table) throws SQLiteException {
        InternalMessage result = null;
        Cursor cursor = DatabaseHelper.getInstance(ImContext.appContext)
                .getDatabase().query(table, null, null, null,
                        null, null, STRINGS[10], "");
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToFirst()) {
                    result = buildMessage(cursor, target, type);
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        DatabaseHelper.getInstance(ImContext.appContext).release();
        return result;
    }

    /**
     * Appends every row, in STRINGS[2] order, to the list the caller supplies, and returns that
     * same list. Rows already in it are kept, and nothing is added when the table is empty.
     */
    public static <T extends Message> List<T> findAll(List<T> result, Object target,
                                                      ConversationType type, String table)
            throws SQLiteException {
        Cursor cursor = DatabaseHelper.getInstance(ImContext.appContext)
                .getDatabase().query(table, null, null, null,
                        null, null, STRINGS[2]);
        if (cursor != null && cursor.getCount() > 0) {
            try {
                // A fresh cursor sits before the first row, so moveToNext visits every row,
                // including the first.
                while (cursor.moveToNext()) {
                    // The cast to T is unchecked. buildMessage always yields an InternalMessage,
                    // so T must be a type that InternalMessage satisfies, or the caller fails
                    // later when it reads the list.
                    result.add((T) buildMessage(cursor, target, type));
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        DatabaseHelper.getInstance(ImContext.appContext).release();
        return result;
    }

    /**
     * Runs one page of a raw SQL query and appends its rows to result. Unlike the other finders,
     * it builds the statement text itself instead of using query arguments.
     */
    public static <T extends Message> List<T> findPage(ArrayList<T> result, String orderBy, int limit,
                                                       int offset, Object target, ConversationType type,
                                                       String table) {
        // The text is assembled as STRINGS[13], then table, then STRINGS[14], then orderBy, then
        // STRINGS[11], then offset, then STRINGS[12], then limit. table and orderBy go in
        // verbatim, so they must already be valid SQL text. offset and limit are written as
        // decimal numbers.
        StringBuilder builder = new StringBuilder();
        builder.append(STRINGS[13]);
        builder.append(table);
        builder.append(STRINGS[14]);
        builder.append(orderBy);
        builder.append(STRINGS[11]);
        builder.append(offset);
        builder.append(STRINGS[12]);
        builder.append(limit);
        String sql = builder.toString();
        Cursor cursor = DatabaseHelper.getInstance(ImContext.appContext)
                .getDatabase().rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    result.add((T) buildMessage(cursor, target, type));
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        DatabaseHelper.getInstance(ImContext.appContext).release();
        return result;
    }

    /**
     * Replaces the stored content of one message with the content's JSON form, under the same
     * column that buildMessage later parses with MessageContent.fromJson.
     */
    public static boolean updateContent(String table, int id, MessageContent content)
            throws SQLiteException {
        return updateColumn(table, id, STRINGS[0], content.toJson());
    }

    /**
     * Stores the status as its enum name. buildMessage reads it back with MessageStatus.valueOf,
     * so the two must stay in the same form.
     */
    public static boolean updateStatus(String table, int id, MessageStatus status)
            throws SQLiteException {
        return updateColumn(table, id, STRINGS[8], status.toString());
    }

    /**
     * Writes one column of the row whose id matches the STRINGS[1] selection. It returns true when
     * at least one row changed, so an unknown id gives false rather than an error.
     */
    private static boolean updateColumn(String table, int id, String rowName,
                                        String value) throws SQLiteException {
        ContentValues cv = new ContentValues();
        cv.put(rowName, value);
        String selection = STRINGS[1];
        String[] args = {String.valueOf(id)};
        int rows = DatabaseHelper.getInstance(ImContext.appContext)
                .getDatabase().update(table, cv, selection, args);
        DatabaseHelper.getInstance(ImContext.appContext).release();
        return rows != 0;
    }

    /**
     * Builds a message from the cursor's current row. The caller must have already moved the
     * cursor onto a row.
     */
    private static InternalMessage buildMessage(Cursor cursor, Object target,
                                                ConversationType conversationType) {
        InternalMessage msg = null;
        if (cursor != null) {
            msg = new InternalMessage();
            // The content type is read before the content JSON because MessageContent.fromJson
            // needs it to pick the content class. An unknown stored name makes ContentType.valueOf
            // throw IllegalArgumentException.
            String typeStr = cursor.getString(cursor.getColumnIndex(STRINGS[3]));
            ContentType contentType = ContentType.valueOf(typeStr);
            msg.setMsgId(cursor.getInt(cursor.getColumnIndex(STRINGS[4])));
            msg.setServerId(cursor.getString(cursor.getColumnIndex(STRINGS[5])));
            msg.setFromName(cursor.getString(cursor.getColumnIndex(STRINGS[6])));

            String directStr = cursor.getString(cursor.getColumnIndex(STRINGS[9]));
            // MessageDirect.valueOf throws on any stored text that is not an exact enum name, and
            // the same holds for the status below.
            msg.setDirect(MessageDirect.valueOf(directStr));

            String json = cursor.getString(cursor.getColumnIndex(STRINGS[0]));
            MessageContent content = MessageContent.fromJson(json, contentType);
            msg.setContent(content);
            msg.setContentType(contentType);

            String statusStr = cursor.getString(cursor.getColumnIndex(STRINGS[8]));
            msg.setStatus(MessageStatus.valueOf(statusStr));

            long createTime = cursor.getLong(cursor.getColumnIndex(STRINGS[7]));
            msg.setCreateTime(createTime);
        }

        msg.setTarget(target);
        msg.setConversationType(conversationType);

        // In a single chat the target must be a UserInfo, or the cast throws ClassCastException. A
        // received message takes the peer as its sender and a sent one takes the current user. Any
        // other direction leaves the user info unset.
        if (conversationType == ConversationType.single) {
            UserInfo userInfo = (UserInfo) target;
            msg.setTargetName(userInfo.getUserName());
            if (msg.getDirect() == MessageDirect.receive) {
                msg.setUserInfo(userInfo);
            } else if (msg.getDirect() == MessageDirect.send) {
                UserInfo me = JMessageClient.getMyInfo();
                msg.setUserInfo(me);
            }
        } else if (conversationType == ConversationType.group) {
            // In a group chat the target must be a GroupInfo, and the target name becomes the
            // group id as a decimal string.
            GroupInfo groupInfo = (GroupInfo) target;
            msg.setTargetName(String.valueOf(groupInfo.getGroupID()));

            if (msg.getDirect() == MessageDirect.receive) {
                // get info from group, or cache
                String username = msg.getFromID();
                // The group's member list is checked first. UserInfoCache is asked only when the
                // member is not found there, and that call may reach the database.
                UserInfo userInfo = groupInfo.getGroupMemberInfo(username);
                if (userInfo == null) {
                    userInfo = UserInfoCache.getInstance().getUserInfoByName(username);
                }
                msg.setUserInfo(userInfo);
            } else if (msg.getDirect() == MessageDirect.send) {
                UserInfo me = JMessageClient.getMyInfo();
                msg.setUserInfo(me);
            }
        }

        return msg;
    }

}
