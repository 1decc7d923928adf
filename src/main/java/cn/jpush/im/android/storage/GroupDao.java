/*
 * Stores group records in a SQLite table through the shared DatabaseHelper and keeps
 * ConversationCache in step with every write. Each read first passes ApiHelper.checkInitialized,
 * then opens the database, walks a cursor that is closed on every branch, and closes the database
 * before returning; insertGroup skips that check. Both write paths end in updateConversation,
 * which pushes the written values into the cache and may retitle the group conversation, calling
 * back into getGroup and buildGroupName. Table names, column names, queries and log text all come
 * from the strings array, which the static initializer fills when the class is first loaded.
 */
package cn.jpush.im.android.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.jpush.android.util.Logger;
import cn.jpush.im.android.ImContext;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.helpers.DatabaseHelper;
import cn.jpush.im.android.internalmodel.GroupModel;
import cn.jpush.im.android.utils.ApiHelper;
import cn.jpush.im.android.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class GroupDao {

    /**
     * Writes one row whose member list is held as JSON under strings[0]; readMembers parses it
     * back as a set, so duplicate names do not survive a round trip. Returns the row id from
     * SQLiteDatabase.insert, which is -1 on failure. updateConversation still runs in that case,
     * with the same values.
     */
    public static long insertGroup(GroupModel group) {
        SQLiteDatabase db = DatabaseHelper.getInstance(ImContext.context).openDatabase();

        ContentValues values = new ContentValues();
        values.put(strings[7], group.getGroupID());
        values.put(strings[9], group.getGroupOwner());
        values.put(strings[4], group.getGroupName());
        values.put(strings[10], group.getGroupDescription());
        values.put(strings[8], group.getGroupLevel());
        values.put(strings[6], group.getGroupFlag());
        values.put(strings[0], JsonUtils.toJson(group.getMemberUserNames()));

        long result = db.insert(strings[5], null, values);
        // The database is closed before updateConversation, whose member-list branch opens it
        // again through getGroup.
        DatabaseHelper.getInstance(ImContext.context).closeDatabase();

        //更新会话表
        updateConversation(group.getGroupID(), values);

        return result;
    }

    public static GroupModel getGroup(final long group_id) {
        GroupModel result = null;
        // The tag passed here is checked before any database work; if the check fails the method
        // returns null without touching the database.
        if (ApiHelper.checkInitialized(strings[11])) {
            SQLiteDatabase db = DatabaseHelper.getInstance(ImContext.context).openDatabase();

            Cursor cursor = db.rawQuery(strings[12],
                    new String[]{String.valueOf(group_id)});
            // A cursor with no rows goes to the else branch, so it is closed there and result
            // stays null.
            if (cursor != null && cursor.getCount() > 0) {
                try {
                    // Only the first matching row is read, even if the query returns more.
                    if (cursor.moveToNext()) {
                        if (cursor != null) {
                            result = new GroupModel();
                            result.setRowId(cursor.getInt(cursor
                                    .getColumnIndex(strings[13])));
                            result.setGroupID(cursor.getLong(cursor
                                    .getColumnIndex(strings[7])));
                            result.setGroupOwner(cursor.getString(cursor.getColumnIndex(strings[9])));
                            result.setGroupName(cursor.getString(cursor.getColumnIndex(strings[4])));
                            result.setGroupDescription(cursor.getString(cursor.getColumnIndex(strings[10])));
                            result.setGroupLevel(cursor.getInt(cursor
                                    .getColumnIndex(strings[8])));
                            result.setGroupFlag(cursor.getInt(cursor
                                    .getColumnIndex(strings[6])));
                            ArrayList<String> list = new ArrayList<String>();
                            // A null parse result leaves an empty member list rather than a null
                            // one, and the list order follows the set's iteration.
                            Set<String> set = readMembers(cursor);
                            if (set != null) {
                                list.addAll(set);
                            }
                            result.setMemberUserNames(list);
                        }
                    }
                } finally {
                    cursor.close();
                }
            } else {
                if (cursor != null) {
                    cursor.close();
                }
            }

            DatabaseHelper.getInstance(ImContext.context).closeDatabase();
        }

        return result;
    }

    /**
     * Returns null, not an empty list, when the check fails or the query yields no rows. Otherwise
     * it holds one id per row, in cursor order.
     */
    public static List<Long> getAllGroupIds() {
        List<Long> allGroupIds = null;
        if (ApiHelper.checkInitialized(strings[23])) {
            SQLiteDatabase db = DatabaseHelper.getInstance(ImContext.context).openDatabase();
            Cursor cursor = db.rawQuery(strings[22], null);
            if (cursor != null && cursor.getCount() > 0) {
                try {
                    allGroupIds = new ArrayList<Long>();
                    while (cursor.moveToNext()) {
                        long groupId = cursor.getLong(cursor.getColumnIndex(strings[7]));
                        allGroupIds.add(groupId);
                    }
                } finally {
                    cursor.close();
                }

            } else {
                if (cursor != null) {
                    cursor.close();
                }
            }
            DatabaseHelper.getInstance(ImContext.context).closeDatabase();
        }

        return allGroupIds;
    }

    /**
     * Needs a cursor already moved onto a row. It parses that row's strings[0] column as a Gson
     * Set<String>; the anonymous TypeToken subclass keeps the generic type for Gson. A null cursor
     * gives null.
     */
    private static Set<String> readMembers(Cursor cursor) {
        if (cursor == null)
            return null;
        Set<String> set = JsonUtils.fromJson(cursor.getString(cursor.getColumnIndex(strings[0])), new TypeToken<Set<String>>() {
        });
        return set;
    }

    /**
     * Updates rows matched by the where clause in strings[20], binding group_id as its only
     * argument. Returns true only when at least one row changed.
     */
    public static boolean updateGroup(long group_id, ContentValues values) {
        boolean result = false;
        if (ApiHelper.checkInitialized(strings[21])) {

            SQLiteDatabase db = DatabaseHelper.getInstance(ImContext.context).openDatabase();
            int affected_rows = db.update(strings[5], values,
                    strings[20],
                    new String[]{String.valueOf(group_id)});
            DatabaseHelper.getInstance(ImContext.context).closeDatabase();

            //更新会话表及缓存
            updateConversation(group_id, values);

            if (affected_rows > 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns null when the check fails or no row matches. It returns an empty list when a row
     * exists but its member column parses to null.
     */
    public static List<String> getGroupMemberNames(final long group_id) {
        List<String> names = null;
        if (ApiHelper.checkInitialized(strings[1])) {
            SQLiteDatabase db = DatabaseHelper.getInstance(ImContext.context).openDatabase();

            Cursor cursor = db.rawQuery(strings[2],
                    new String[]{String.valueOf(group_id)});
            if (cursor != null && cursor.getCount() > 0) {
                try {
                    names = new ArrayList<String>();
                    if (cursor.moveToNext()) {
                        Set<String> set = readMembers(cursor);
                        if (set != null)
                            names.addAll(set);
                    }
                } finally {
                    cursor.close();
                }
            } else {
                if (cursor != null) {
                    cursor.close();
                }
            }
            DatabaseHelper.getInstance(ImContext.context).closeDatabase();
        }
        return names;
    }

    /**
     * Chooses between two title updates. A non-empty value under strings[4], the key insertGroup
     * fills from getGroupName, becomes the conversation title directly. Otherwise, if the values
     * carry the member key strings[0], the group is read back. A title is rebuilt from member
     * names only when the stored name is empty and the conversation has no title or at most five
     * members. For example, an unnamed eight-member group that already has a title keeps it, while
     * a four-member one is retitled.
     */
    private static void updateConversation(long group_id, ContentValues values) {
        if (values.containsKey(strings[4]) && // 群名称
                !TextUtils.isEmpty(values.getAsString(strings[4]))) {
            Logger.trace();
            ConversationCache.getInstance().updateConversationTitle(ConversationType.group,
                    String.valueOf(group_id), values.getAsString(strings[4]));
        } else if (values.containsKey(strings[0])) {
            // Both callers write the row before calling here, so this read sees the new member
            // list.
            GroupInfo groupInfo = GroupDao.getGroup(group_id);
            if (groupInfo != null && TextUtils.isEmpty(groupInfo.getGroupName())) {
                Conversation conversation = ConversationCache.getInstance().getOrLoadGroupConversation(String.valueOf(group_id));
                if (conversation != null) {
                    // The limit of five matches the count that buildGroupName passes to
                    // getUserInfos.
                    if (TextUtils.isEmpty(conversation.getTitle()) || groupInfo.getGroupMembers().size() <= 5) {
                        Logger.trace();
                        ConversationCache.getInstance().updateConversationTitle(ConversationType.group,
                                String.valueOf(group_id), GroupDao.buildGroupName(group_id));
                    }
                }

            }
        }

        // Runs on every call, whichever title branch was taken or skipped.
        ConversationCache.getInstance().updateGroupInfo(group_id, values);
    }

    /**
     * Reads strings[9] from the first row of the strings[19] query. Returns null when the check
     * fails or no row matches.
     */
    public static String getGroupOwner(long group_id) {
        String ret = null;
        if (ApiHelper.checkInitialized(strings[14])) {

            SQLiteDatabase db = DatabaseHelper.getInstance(ImContext.context).openDatabase();

            Cursor cursor = db.rawQuery(strings[19],
                    new String[]{String.valueOf(group_id)});
            if (cursor != null && cursor.getCount() > 0) {
                try {
                    if (cursor.moveToNext()) {
                        ret = cursor.getString(cursor
                                .getColumnIndex(strings[9]));
                    }
                } finally {
                    cursor.close();
                }
            } else {
                if (cursor != null) {
                    cursor.close();
                }
            }

            DatabaseHelper.getInstance(ImContext.context).closeDatabase();
        }

        return ret;
    }

    /**
     * Shares the initialization tag strings[14] with getGroupOwner. It reports true only when the
     * stored flag column strings[16] is above zero. When no row matches, flag stays 0 and the
     * result is false.
     */
    public static boolean isGroupFlagged(long group_id) {
        boolean result = false;
        if (ApiHelper.checkInitialized(strings[14])) {

            SQLiteDatabase db = DatabaseHelper.getInstance(ImContext.context).openDatabase();

            Cursor cursor = db.rawQuery(strings[17],
                    new String[]{String.valueOf(group_id)});
            int flag = 0;
            if (cursor != null && cursor.getCount() > 0) {
                try {
                    // When several rows match, each one overwrites flag, so the last row decides.
                    while (cursor.moveToNext()) {
                        flag = cursor.getInt(cursor
                                .getColumnIndex(strings[16]));
                    }
                } finally {
                    cursor.close();
                }
            } else {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // The flag read is logged before the database is closed, including the default 0 when
            // nothing matched.
            Logger.debug(strings[18], strings[15] + flag);
            DatabaseHelper.getInstance(ImContext.context).closeDatabase();

            if (flag > 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 使用群组成员的昵称（无昵称时使用用户名）拼接群名称，最多使用5个成员，取不到成员信息时使用群id代替
     */
    public static String buildGroupName(long mGId) {
        StringBuffer nameBuffer = new StringBuffer();
        // May be null when the group has no row; that value goes straight to getUserInfos.
        List<String> members = GroupDao.getGroupMemberNames(mGId);
        List<UserInfo> memberInfos = UserInfoCache.getInstance().getUserInfos(members, 5);
        if (null != memberInfos) {
            Iterator<UserInfo> iterator = memberInfos.iterator();
            // Each user adds its nickname, or its user name when the nickname is empty, followed
            // by the separator strings[3].
            while (iterator.hasNext()) {
                UserInfo memberInfo = iterator.next();
                if (!TextUtils.isEmpty(memberInfo.getNickname())) {
                    nameBuffer.append(memberInfo.getNickname() + strings[3]);
                } else {
                    nameBuffer.append(memberInfo.getUserName()
                            + strings[3]);
                }
            }
        } else {
            Logger.trace();
            // When no user info comes back, the digits of the group id form the name, e.g. 1234
            // gives "1234".
            nameBuffer.append(mGId);
        }
        String groupName = nameBuffer.toString();
        // For a StringBuffer, lastIndexOf("") equals its length, so any non-empty buffer loses its
        // final character. For example, a buffer of length 4 yields its first 3 characters. An
        // empty buffer is returned unchanged.
        if (nameBuffer.lastIndexOf("") > 0)
            groupName = nameBuffer.substring(0,
                    nameBuffer.lastIndexOf("") - 1);

        return groupName;
    }

    /**
     * Holds 24 entries, indexed 0 to 23, filled once by the static block below. Each method picks
     * its table, column, query, check tag and log text from here by index.
     */
    private final static String[] strings;

    static {
        String encoded = "";
        // k is a state that picks the slot for the current pass and the state after it. It starts
        // at -1, so the default case runs first and fills slot 0.
        int k = -1;
        int j = 0;
        String[] result = new String[24];
        decode:
        while (true) {

            String str = encoded;
            char[] ch = str.toCharArray();
            int key, n = ch.length;
            // the first character is always decoded, even for strings shorter than two characters
            for (int i = 0; i < (n > 1 ? n : 1); i++) {
                // The key for each character depends on its index mod 5, so the five keys repeat
                // every five characters. For example, index 7 uses the case 2 key.
                switch (i % 5) {
                    case 0:
                        key = 34;
                        break;
                    case 1:
                        key = 115;
                        break;
                    case 2:
                        key = 53;
                        break;
                    case 3:
                        key = 102;
                        break;
                    default:
                        key = 26;
                }

                ch[i] ^= key;
            }

            String t = new String(ch);
            // Interning stores each entry as the pooled instance of its text.
            t = t.intern();
            // Each case stores t in result[j], moves j to the next slot, reloads encoded and
            // advances k. The chain default, 0, 1, through 21 fills slots 0 to 22, and case 22
            // fills slot 23 and then leaves through break decode.
            switch (k) {
                case 0:
                    result[j] = t;
                    j = 2;
                    encoded = "";
                    k = 1;
                    continue;
                case 1:
                    result[j] = t;
                    j = 3;
                    encoded = "";
                    k = 2;
                    continue;
                case 2:
                    result[j] = t;
                    j = 4;
                    encoded = "";
                    k = 3;
                    continue;
                case 3:
                    result[j] = t;
                    j = 5;
                    encoded = "";
                    k = 4;
                    continue;
                case 4:
                    result[j] = t;
                    j = 6;
                    encoded = "";
                    k = 5;
                    continue;
                case 5:
                    result[j] = t;
                    j = 7;
                    encoded = "";
                    k = 6;
                    continue;
                case 6:
                    result[j] = t;
                    j = 8;
                    encoded = "";
                    k = 7;
                    continue;
                case 7:
                    result[j] = t;
                    j = 9;
                    encoded = "";
                    k = 8;
                    continue;
                case 8:
                    result[j] = t;
                    j = 10;
                    encoded = "";
                    k = 9;
                    continue;
                case 9:
                    result[j] = t;
                    j = 11;
                    encoded = "";
                    k = 10;
                    continue;
                case 10:
                    result[j] = t;
                    j = 12;
                    encoded = "";
                    k = 11;
                    continue;
                case 11:
                    result[j] = t;
                    j = 13;
                    encoded = "";
                    k = 12;
                    continue;
                case 12:
                    result[j] = t;
                    j = 14;
                    encoded = "";
                    k = 13;
                    continue;
                case 13:
                    result[j] = t;
                    j = 15;
                    encoded = "";
                    k = 14;
                    continue;
                case 14:
                    result[j] = t;
                    j = 16;
                    encoded = "";
                    k = 15;
                    continue;
                case 15:
                    result[j] = t;
                    j = 17;
                    encoded = "";
                    k = 16;
                    continue;
                case 16:
                    result[j] = t;
                    j = 18;
                    encoded = "";
                    k = 17;
                    continue;
                case 17:
                    result[j] = t;
                    j = 19;
                    encoded = "";
                    k = 18;
                    continue;
                case 18:
                    result[j] = t;
                    j = 20;
                    encoded = "";
                    k = 19;
                    continue;
                case 19:
                    result[j] = t;
                    j = 21;
                    encoded = "";
                    k = 20;
                    continue;
                case 20:
                    result[j] = t;
                    j = 22;
                    encoded = "";
                    k = 21;
                    continue;
                case 21:
                    result[j] = t;
                    j = 23;
                    encoded = "";
                    k = 22;
                    continue;
                case 22:
                    result[j] = t;
                    break decode;
                default:
                    result[j] = t;
                    j = 1;
                    encoded = "";
                    k = 0;
                    continue;
            }
        }
        // The field is assigned only after all 24 slots are filled.
        strings = result;
    }
}
