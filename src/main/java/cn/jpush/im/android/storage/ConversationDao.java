/*
 * Stores chat conversations as rows of one SQLite table and turns them into LocalConversation
 * objects and back, with a separate message table for each conversation. The lookups
 * getConversation, queryConversationsByKeys and getAllConversations all build objects through
 * cursorToConversation. That method fills in a missing title from local user or group data. When
 * the user or group is not known locally, it also asks the server and, on success, rereads the row
 * and posts a ConversationRefreshEvent on the EventBus. getOrCreateConversation adds a row and its
 * message table when none exists, and the update helpers all go through updateConversation, which
 * matches rows on target id and type. Table names, column names, selection clauses and log text
 * come from the static strings array, which the class initializer fills before any method runs.
 */
package cn.jpush.im.android.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.jpush.android.AppResources;
import cn.jpush.android.util.Logger;
import cn.jpush.im.android.ImContext;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import de.greenrobot.event.EventBus;
import cn.jpush.im.android.helpers.DatabaseHelper;
import cn.jpush.im.android.internalmodel.GroupEventRecord;
import cn.jpush.im.android.internalmodel.LocalConversation;
import cn.jpush.im.android.utils.ApiHelper;
import cn.jpush.im.android.utils.ConversationKeyParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ConversationDao {

    /**
     * Turns a target id into the numeric group id used by group lookups. It returns -1 for null,
     * empty or non-numeric input after logging, and callers treat -1 as no usable id.
     */
    private static long parseConversationId(String str) {
        long j = -1;
        try {
            if (!TextUtils.isEmpty(str)) {
                j = Long.parseLong(str);
            } else {
                Logger.error(strings[19], strings[18] + str);
            }
            return j;
        } catch (NumberFormatException e) {
            Logger.error(strings[19], strings[20]);
            return -1;
        }
    }

    /**
     * Builds a LocalConversation from the row the cursor is currently on, so the caller must have
     * moved the cursor to a row first. Stored type names go through valueOf, which throws
     * IllegalArgumentException for a value that is not an enum constant name.
     */
    private static LocalConversation cursorToConversation(Cursor cursor) {
        if (cursor == null)
            return null;
        // The column under strings[12] holds the target id, the same key getOrCreateConversation
        // writes from getTargetId.
        String conversationId = cursor.getString(cursor.getColumnIndex(strings[12]));
        ConversationType type = ConversationType.valueOf(cursor.getString(cursor
                .getColumnIndex(strings[16])));
        LocalConversation conv = new LocalConversation();
        // The column under strings[14] holds the conversation's own id, which deleteConversation
        // and getOrCreateConversation also match on.
        conv.setId(cursor.getString(cursor.getColumnIndex(strings[14])));
        conv.setTargetId(conversationId);
        conv.setType(type);
        conv.setLatestType(ContentType.valueOf(cursor.getString(cursor
                .getColumnIndex(strings[9]))));
        conv.setLatestText(cursor.getString(cursor
                .getColumnIndex(strings[13])));
        conv.setLastMsgDate(cursor.getLong(cursor.getColumnIndex(strings[17])));
        conv.setUnReadMsgCnt(cursor.getInt(cursor.getColumnIndex(strings[10])));
        conv.setTableName(cursor.getString(cursor.getColumnIndex(strings[15])));

        // A stored title means both title and avatar path come from the row, and the avatar may be
        // null. An empty title makes title and avatar be worked out again from local user or group
        // data.
        String title = cursor.getString(cursor.getColumnIndex(strings[11]));
        String avatarPath = cursor.getString(cursor.getColumnIndex(strings[3]));
        if (TextUtils.isEmpty(title)) {
            fillConversationTitle(conv);
        } else {
            conv.setTitle(title);
            conv.setAvatarPath(avatarPath);
        }

        // Group rows ask the server for group info only when the id is numeric and
        // GroupDao.isGroupFlagged is false. The returned conv is not changed by the callback;
        // listeners get a freshly read copy in the event instead.
        if (type == ConversationType.group) {
            long groupId = parseConversationId(conversationId);
            if (-1 != groupId && !GroupDao.isGroupFlagged(groupId)) {
                Logger.trace();
                JMessageClient.getGroupInfo(groupId,
                        new GetGroupInfoCallback() {
                            @Override
                            public final void gotResult(int i, String s, GroupInfo groupInfo) {
                                // A result code of 0 is the only case handled; other codes leave
                                // the conversation as already returned.
                                if (i == 0) {
                                    LocalConversation updatedconv =
                                            getConversation(
                                                    ConversationType.group,
                                                    String.valueOf(groupInfo
                                                            .getGroupID()));
                                    ConversationRefreshEvent eventcontent =
                                            new ConversationRefreshEvent(
                                            updatedconv);
                                    EventBus.getDefault().post(eventcontent);
                                }
                            }
                        }
                );
            }
        } else {
            // Every non-group type takes this branch, and it fetches user info only when no local
            // user with the target id exists.
            if (!UserDao.isUserExist(conversationId)) {
                Logger.trace();
                JMessageClient.getUserInfo(conversationId,
                        new GetUserInfoCallback() {
                    @Override
                    public final void gotResult(int i, String s, UserInfo userInfo) {
                        Logger.trace();
                        if (i == 0) {
                            // The reply's user name is used as the single conversation's target id
                            // to reread the row that the callback posts.
                            LocalConversation updatedconv = getConversation(
                                    ConversationType.single,
                                    userInfo.getUserName()
                            );
                            EventBus.getDefault()
                                    .post(new ConversationRefreshEvent(updatedconv));
                        }
                    }
                });
            }
        }
        return conv;
    }

    /**
     * Synchronized on the class, so two concurrent calls of this method cannot both find no row
     * and both create one. Returns the stored conversation if present; otherwise it builds,
     * persists and returns a new one. Null comes back only when the SDK is not initialized, the
     * type is null or the id is empty.
     */
    protected synchronized static LocalConversation getOrCreateConversation(ConversationType type,
                                                                            String conversationId) {
        if (!ApiHelper.checkInitialized(strings[37]))
            return null;
        if (type == null || TextUtils.isEmpty(conversationId)) {
            Logger.error(strings[19], strings[30] + type
                    + strings[32] + conversationId);
            return null;
        }
        // An existing row is returned as read, including any server fetch that
        // cursorToConversation starts.
        LocalConversation conv = getConversation(type, conversationId);
        if (conv == null) {
            conv = new LocalConversation();
            conv.setType(type);
            conv.setTargetId(conversationId);
            // The message table name is the prefix in strings[31] followed by the absolute value
            // of the id's hashCode, so a hash of -123 gives the suffix 123.
            conv.setTableName(strings[31]
                    + Math.abs(conv.getId().hashCode()));
            // This server time becomes the stored date when the new conversation has no latest
            // message (see the else branch further down).
            conv.setLastMsgDate(ApiHelper.getServerTimeMillis());
            DatabaseHelper dbHelper = DatabaseHelper
                    .getInstance(ImContext.context);
            // The message table is created here so it exists before the conversation is used or
            // its row is written.
            DatabaseHelper.createTableIfAbsent(dbHelper.getDatabase(),
                    conv.getTableName());
            dbHelper.release();
            // Unlike cursorToConversation, this only reads local data and never starts a server
            // fetch.
            fillConversationTitle(conv);

            // Long.parseLong here throws NumberFormatException for a non-numeric group id, unlike
            // parseConversationId, which returns -1.
            if (ConversationType.group == conv.getType()) {
                long groupId = Long.parseLong(conv.getTargetId());
                // A pending group event record becomes the conversation's first received message,
                // stamped with the stored update time times 1000, so 5 becomes 5000.
                if (GroupEventDao.exists(groupId)) {
                    GroupEventRecord gpEvent = GroupEventDao.getEventRecord(groupId);
                    long createTime = 1000L * GroupEventDao.getUpdateTime(groupId);
                    // The record is deleted from the strings[35] table only when the message was
                    // added and the SDK is still initialized, so a failed add leaves the record in
                    // place.
                    if (conv.addReceivedMessage(gpEvent, "", strings[29], createTime) != null
                            && ApiHelper.checkInitialized(strings[33])) {
                        DatabaseHelper.getInstance(ImContext.context).getDatabase()
                                .delete(strings[35],
                                        strings[34],
                                        new String[]{String.valueOf(groupId)});
                        DatabaseHelper.getInstance(ImContext.context).release();
                    }
                }
            }
            // These columns are the ones cursorToConversation reads back, so a column added here
            // must also be read there.
            ContentValues values = new ContentValues();
            values.put(strings[14], conv.getId());
            values.put(strings[16], conv.getType().toString());
            values.put(strings[12], conv.getTargetId());
            values.put(strings[10],
                    Integer.valueOf(conv.getUnReadMsgCnt()));
            values.put(strings[15], conv.getTableName());
            values.put(strings[11], conv.getTitle());
            // An avatar path is written only for a file that exists; otherwise the column is left
            // unset.
            File file = conv.getAvatarFile();
            if (file != null && file.exists()) {
                values.put(strings[3], file.getAbsolutePath());
            }
            // A text message stores its text; any other content type stores an empty string. For
            // ContentType.text, the cast assumes the content is a TextContent.
            Message msg = conv.getLatestMessage();
            if (msg != null) {
                values.put(strings[9], msg.getContentType()
                        .toString());
                if (msg.getContentType().compareTo(
                        ContentType.text) == 0) {
                    TextContent textContent = (TextContent) msg
                            .getContent();
                    values.put(strings[13],
                            textContent.getText());
                } else {
                    values.put(strings[13], "");
                }
                values.put(strings[17], msg.getCreateTime());
            } else {
                values.put(strings[9], ContentType.text.toString());
                values.put(strings[13], "");
                values.put(strings[17], conv.getLastMsgDate());
            }
            // Looks the row up again just before writing: a found row is updated by id through
            // selection strings[36], and otherwise a new row is inserted.
            LocalConversation existing = getConversation(conv.getType(), conv.getTargetId());
            final SQLiteDatabase db = DatabaseHelper.getInstance(ImContext.context).getDatabase();
            if (existing != null) {
                db.update(strings[1], values, strings[36],
                        new String[]{conv.getId()});
            } else {
                db.insert(strings[1], null, values);
            }
            Logger.trace();
            DatabaseHelper.getInstance(ImContext.context).release();
        }
        return conv;
    }

    /**
     * Returns the conversations for the given keys, ordered by strings[21]. An empty list returns
     * every conversation instead, and a null list throws NullPointerException at isEmpty.
     */
    protected static List<LocalConversation> queryConversationsByKeys(
            List<String> conversationKeys) {
        List<LocalConversation> conversationList = new ArrayList<LocalConversation>();
        if (conversationKeys.isEmpty()) {
            conversationList = getAllConversations(
                    new ArrayList<LocalConversation>());
        } else {
            StringBuffer selection = new StringBuffer();
            String sql = null;
            int size = conversationKeys.size();
            String[] selectionArgs = new String[size * 2];
            ConversationType type;
            String conversationId;
            // Each key adds one bracketed copy of the strings[0] clause, joined with OR, and two
            // arguments in the order id then type, as the other methods pass them. For two keys
            // this gives "(c) OR (c)" with the arguments [id0, type0, id1, type1].
            for (int key = 0; key < size; key++) {
                type = ConversationKeyParser.parseType(conversationKeys.get(key));
                conversationId = ConversationKeyParser.parseId(conversationKeys.get(key));
                if (key != 0) {
                    selection.append(" OR ");
                }
                selection.append("(").append(strings[0]).append(")");
                selectionArgs[key * 2] = conversationId;
                // String.valueOf turns a null parsed type into the text "null", which matches no
                // stored type.
                selectionArgs[key * 2 + 1] = String.valueOf(type);
            }
            Cursor cursor = null;
            SQLiteDatabase db = DatabaseHelper.getInstance(ImContext.context).getDatabase();
            sql = selection.toString();
            Logger.debug(strings[19], strings[26] + sql);
            cursor = db.query(strings[1], null, sql, selectionArgs, null, null,
                    strings[21]);
            // The cursor is closed both after iterating and when it has no rows; only a null
            // cursor skips the close.
            if (cursor != null && cursor.getCount() > 0) {
                try {
                    while (cursor.moveToNext()) {
                        LocalConversation conv = cursorToConversation(cursor);
                        conversationList.add(conv);
                    }
                } finally {
                    cursor.close();//close cursor even if exception occurred
                }
            } else if (cursor != null) {
                cursor.close();
            }
            DatabaseHelper.getInstance(ImContext.context).release();
        }
        return conversationList;
    }

    /**
     * Sets the title, and for single chats the avatar path, from local data only. A single chat
     * uses the user's nickname, or the user name when the nickname is empty. A group uses the
     * group name, or GroupDao.buildGroupName when that is empty. When no local record exists, the
     * title falls back to the target id, and other conversation types are left untouched.
     */
    private static void fillConversationTitle(LocalConversation conv) {
        ConversationType type = conv.getType();
        String targetId = conv.getTargetId();
        if (ConversationType.single == type) {
            UserInfo userInfo = UserDao.getUserByName(targetId);
            if (userInfo != null) {
                if (TextUtils.isEmpty(userInfo.getNickname())) {
                    Logger.trace();
                    conv.setTitle(targetId);
                } else {
                    String log1 = strings[6] + userInfo.getNickname();
                    Logger.trace();
                    conv.setTitle(userInfo.getNickname());
                }
                // The avatar path is set only when the user's avatar file exists, so an existing
                // path on conv is kept otherwise.
                File file = userInfo.getAvatarFile();
                if (file != null && file.exists()) {
                    String log2 = strings[4]
                            + file.getAbsolutePath();
                    Logger.trace();
                    conv.setAvatarPath(file.getAbsolutePath());
                }
            } else {
                Logger.trace();
                conv.setTitle(targetId);
            }
        } else if (ConversationType.group == type) {
            // A non-numeric group target id throws NumberFormatException here.
            long groupId = Long.parseLong(conv.getTargetId());
            GroupInfo groupInfo = GroupDao.getGroup(groupId);
            if (groupInfo != null) {
                String groupName = groupInfo.getGroupName();
                if (TextUtils.isEmpty(groupName)) {
                    groupName = GroupDao.buildGroupName(groupId);
                    Logger.trace();
                    conv.setTitle(groupName);
                } else {
                    String log1 = strings[5] + groupInfo.getGroupName();
                    Logger.trace();
                    conv.setTitle(groupName);
                }
            } else {
                Logger.trace();
                conv.setTitle(targetId);
            }
        }
    }

    /**
     * Writes values to the rows matching strings[0] with target id and type, and returns true when
     * at least one row changed. Only targetId and values are checked for null, so callers must
     * pass a non-null type. A missing row returns false and inserts nothing.
     */
    protected static boolean updateConversation(ConversationType type, String targetId,
                                                ContentValues values) {
        if (!ApiHelper.checkInitialized(strings[2]))
            return false;
        if (targetId == null || values == null)
            return false;
        boolean success = false;
        DatabaseHelper dbHelper = DatabaseHelper
                .getInstance(ImContext.context);
        long affectedRow = dbHelper.getDatabase().update(
                strings[1], values, strings[0],
                new String[]{targetId, type.toString()});
        dbHelper.release();
        if (affectedRow > 0) {
            success = true;
        }
        return success;
    }


    /**
     * Stores the latest message summary the same way getOrCreateConversation does. A null message
     * resets the row to text type, empty text and a date of 0, while creation uses the
     * conversation's own date.
     */
    protected static boolean updateLatestMessage(ConversationType type, String targetId, Message msg) {
        ContentValues values = new ContentValues();
        if (msg != null) {
            values.put(strings[9], msg.getContentType()
                    .toString());
            if (msg.getContentType().compareTo(
                    ContentType.text) == 0) {
                TextContent textContent = (TextContent) msg.getContent();
                values.put(strings[13], textContent.getText());
            } else {
                values.put(strings[13], "");
            }
            values.put(strings[17], msg.getCreateTime());
        } else {
            values.put(strings[9], ContentType.text.toString());
            values.put(strings[13], "");
            values.put(strings[17], 0);
        }
        return updateConversation(type, targetId, values);
    }

    /**
     * Replaces only the stored title, so cursorToConversation uses it from then on unless it is
     * empty.
     */
    protected static boolean updateTitle(ConversationType type, String targetId, String title) {
        final ContentValues values = new ContentValues();
        values.put(strings[11], title);
        return updateConversation(type, targetId, values);
    }

    /**
     * Reads the stored unread count for one conversation, returning 0 when no row matches. If
     * several rows matched, the last one read would win.
     */
    protected static int getUnreadCount(ConversationType type, String targetId) {
        int count = 0;
        Cursor cursor = DatabaseHelper.getInstance(ImContext.context).getDatabase().query(
                strings[1],
                new String[] { strings[10] },
                strings[0], new String[] { targetId, type.toString() }, null, null,
                null);
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    count = cursor.getInt(cursor.getColumnIndex(strings[10]));
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        DatabaseHelper.getInstance(ImContext.context).release();
        return count;
    }

    /**
     * Appends every stored conversation, ordered by strings[21], to the caller's list and returns
     * that same list. The cast to T is unchecked, so T must be a type LocalConversation can be
     * assigned to. Unlike getConversation, this does not check initialization.
     */
    protected static <T extends Conversation> List<T> getAllConversations(List<T> list) {
        SQLiteDatabase database = DatabaseHelper.getInstance(ImContext.context).getDatabase();
        Cursor cursor = database.query(
                strings[1],
                null, null, null, null, null,
                strings[21]);
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    LocalConversation conv = cursorToConversation(cursor);
                    list.add((T) conv);
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        DatabaseHelper.getInstance(ImContext.context).release();
        return list;
    }

    protected static boolean updateAvatarPath(ConversationType type, String targetId,
                                              String avatarPath) {
        final ContentValues values = new ContentValues();
        values.put(strings[3], avatarPath);
        return updateConversation(type, targetId, values);
    }

    /**
     * Sets the unread counter to 0; it returns false when no row matches.
     */
    protected static boolean clearUnreadCount(ConversationType type, String targetId) {
        ContentValues values = new ContentValues();
        values.put(strings[10], 0);
        return updateConversation(type, targetId, values);
    }

    /**
     * Removes the conversation row and returns true when a row was deleted. The row is read first
     * because its message table name is needed after the delete, and the statement built from
     * strings[7] plus that name runs only when both the delete and the lookup succeeded.
     */
    protected static boolean deleteConversation(ConversationType type, String targetId) {
        if (!ApiHelper.checkInitialized(strings[8]))
            return false;
        if (type == null || targetId == null)
            return false;
        boolean success = false;
        SQLiteDatabase db = DatabaseHelper.getInstance(AppResources.appContext)
                .getDatabase();
        LocalConversation conv = getConversation(type, targetId);
        long affectedRows = db
                .delete(strings[1], strings[0],
                        new String[] { targetId, type.toString() });
        if (affectedRows > 0 && conv != null) {
            String tableName = conv.getTableName();
            if (tableName != null) {
                // This inner getInstance and release pair is separate from the outer release
                // below, so the helper is released once for each time it was fetched.
                DatabaseHelper
                        .getInstance(ImContext.context)
                        .getDatabase()
                        .execSQL(strings[7] + tableName);
                DatabaseHelper.getInstance(ImContext.context).release();
            }
        }
        DatabaseHelper.getInstance(ImContext.context).release();
        if (affectedRows > 0) {
            success = true;
        }
        return success;
    }

    /**
     * Returns the first row matching target id and type under the strings[21] ordering, or null
     * when none matches, the SDK is not initialized or an argument is null.
     */
    protected static LocalConversation getConversation(ConversationType type,
                                                       String targetId) {
        if (!ApiHelper.checkInitialized(strings[22]))
            return null;
        if (type == null || targetId == null) {
            return null;
        }
        LocalConversation conv = null;
        Cursor cursor = DatabaseHelper.getInstance(AppResources.appContext).getDatabase().query(
                strings[1],
                null, strings[0],
                new String[] { targetId, type.toString() }, null, null,
                strings[21]);
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToFirst()) {
                    conv = cursorToConversation(cursor);
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        DatabaseHelper.getInstance(AppResources.appContext).release();
        return conv;
    }

    /**
     * Each method refers to entries by fixed index, so the order of the 38 entries must stay the
     * same; the static initializer fills the array once.
     */
    private static final String[] strings;

    // Decodes the XOR-obfuscated string table
    private static final String[] strings() {
        // Fills the 38 entries in order, one per pass of the labelled loop, and returns the array.
        String[] strings = new String[38];
        String s;
        char[] c;
        int i,j,f,n;
        // i starts at -1, so the first pass takes the default case, which stores entry 0 and sets
        // i to 0. Cases 0 to 35 each store one entry and move i on, and case 36 stores the last
        // entry and returns, which makes 38 stores for the 38 slots.
        i = -1;
        j =0;
        s = "";
        f = 0;
        AR2EndFlag:
        while (true) {
            c = s.toCharArray();
            // Each character is XORed with one of five fixed values chosen by its position modulo
            // 5, so positions 0, 5 and 10 share a value.
            for (n = 0; n < c.length; n ++) {
                int g = (n % 5);
                char[] k;
                switch (g) {
                    case 0 :
                        f = 0x69;
                        break;
                    case 1:
                        f = 0x46;
                        break;
                    case 2:
                        f = 0x16;
                        break;
                    case 3:
                        f = 0x46;
                        break;
                    case 4:
                        f = 0x16;
                        break;
                }
                // k is the same array as c, so the change lands in c, which the next statement
                // turns into the string.
                k = c;
                k[n] = (char) (k[n] ^ f);
            }
            s = new String(c);
            // Interning makes equal entries share one String instance.
            s = s.intern();
            switch (i) {
                case 0:
                    strings[j ++] = s;
                    s = "";
                    i = 1;
                    continue AR2EndFlag;
                case 1:
                    strings[j ++] = s;
                    s = "";
                    i = 2;
                    continue AR2EndFlag;
                case 2:
                    strings[j ++] = s;
                    s = "";
                    i = 3;
                    continue AR2EndFlag;
                case 3:
                    strings[j ++] = s;
                    s = "";
                    i = 4;
                    continue AR2EndFlag;
                case 4:
                    strings[j ++] = s;
                    s = "";
                    i = 5;
                    continue AR2EndFlag;
                case 5:
                    strings[j ++] = s;
                    s = "";
                    i = 6;
                    continue AR2EndFlag;
                case 6:
                    strings[j ++] = s;
                    s = "";
                    i = 7;
                    continue AR2EndFlag;
                case 7:
                    strings[j ++] = s;
                    s = "";
                    i = 8;
                    continue AR2EndFlag;
                case 8:
                    strings[j ++] = s;
                    s = "";
                    i = 9;
                    continue AR2EndFlag;
                case 9:
                    strings[j ++] = s;
                    s = "";
                    i = 10;
                    continue AR2EndFlag;
                case 10:
                    strings[j ++] = s;
                    s = "";
                    i = 11;
                    continue AR2EndFlag;
                case 11:
                    strings[j ++] = s;
                    s = "";
                    i = 12;
                    continue AR2EndFlag;
                case 12:
                    strings[j ++] = s;
                    s = "";
                    i = 13;
                    continue AR2EndFlag;
                case 13:
                    strings[j ++] = s;
                    s = "";
                    i = 14;
                    continue AR2EndFlag;
                case 14:
                    strings[j ++] = s;
                    s = "";
                    i = 15;
                    continue AR2EndFlag;
                case 15:
                    strings[j ++] = s;
                    s = "";
                    i = 16;
                    continue AR2EndFlag;
                case 16:
                    strings[j ++] = s;
                    s = "";
                    i = 17;
                    continue AR2EndFlag;
                case 17:
                    strings[j ++] = s;
                    s = "";
                    i = 18;
                    continue AR2EndFlag;
                case 18:
                    strings[j ++] = s;
                    s = "";
                    i = 19;
                    continue AR2EndFlag;
                case 19:
                    strings[j ++] = s;
                    s = "";
                    i = 20;
                    continue AR2EndFlag;
                case 20:
                    strings[j ++] = s;
                    s = "";
                    i = 21;
                    continue AR2EndFlag;
                case 21:
                    strings[j ++] = s;
                    s = "";
                    i = 22;
                    continue AR2EndFlag;
                case 22:
                    strings[j ++] = s;
                    s = "";
                    i = 23;
                    continue AR2EndFlag;
                case 23:
                    strings[j ++] = s;
                    s = "";
                    i = 24;
                    continue AR2EndFlag;
                case 24:
                    strings[j ++] = s;
                    s = "";
                    i = 25;
                    continue AR2EndFlag;
                case 25:
                    strings[j ++] = s;
                    s = "";
                    i = 26;
                    continue AR2EndFlag;
                case 26:
                    strings[j ++] = s;
                    s = "";
                    i = 27;
                    continue AR2EndFlag;
                case 27:
                    strings[j ++] = s;
                    s = "";
                    i = 28;
                    continue AR2EndFlag;
                case 28:
                    strings[j ++] = s;
                    s = "";
                    i = 29;
                    continue AR2EndFlag;
                case 29:
                    strings[j ++] = s;
                    s = "";
                    i = 30;
                    continue AR2EndFlag;
                case 30:
                    strings[j ++] = s;
                    s = "";
                    i = 31;
                    continue AR2EndFlag;
                case 31:
                    strings[j ++] = s;
                    s = "";
                    i = 32;
                    continue AR2EndFlag;
                case 32:
                    strings[j ++] = s;
                    s = "";
                    i = 33;
                    continue AR2EndFlag;
                case 33:
                    strings[j ++] = s;
                    s = "";
                    i = 34;
                    continue AR2EndFlag;
                case 34:
                    strings[j ++] = s;
                    s = "";
                    i = 35;
                    continue AR2EndFlag;
                case 35:
                    strings[j ++] = s;
                    s = "";
                    i = 36;
                    continue AR2EndFlag;
                case 36:
                    strings[j ++] = s;
                    j = 0;
                    return strings;
                default:
                    strings[j ++] = s;
                    s = "";
                    i = 0;
                    continue AR2EndFlag;
                }
            }
        }

    static {
        // Runs when the class is initialized, before any static method, so every method sees the
        // filled array.
        strings =  strings();
        }
}
