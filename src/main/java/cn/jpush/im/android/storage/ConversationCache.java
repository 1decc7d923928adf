/*
 * Keeps an in-memory map of LocalConversation objects, keyed by the string ConversationKeyParser
 * builds from a conversation type and target id, in front of ConversationDao's stored rows. Most
 * update methods write through the DAO first and, only when it reports success, copy the change
 * onto the cached object if one is present; a missing cache entry is just logged. The
 * group-member, group-info and user-info methods change only cached target info and never call
 * ConversationDao. Reads look in the map first, fall back to the DAO and cache what they load. One
 * shared instance comes from getInstance.
 */
package cn.jpush.im.android.storage;

import android.content.ContentValues;

import cn.jpush.android.util.Logger;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.internalmodel.GroupModel;
import cn.jpush.im.android.internalmodel.LocalConversation;
import cn.jpush.im.android.internalmodel.LocalUserInfo;
import cn.jpush.im.android.utils.JsonUtils;
import cn.jpush.im.android.utils.ConversationKeyParser;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConversationCache
{
    /**
     * Filled once by the static initializer. Index 0 is the log tag in every Logger.d call here;
     * the other indexes serve as log messages or as ContentValues column names.
     */
    private static final String[] STRINGS;
    /**
     * Created lazily in getInstance, which holds the class lock so only one instance is ever made.
     */
    private static ConversationCache instance;
    /**
     * Backed by a ConcurrentHashMap. Entries for the same type and target id share a key, so a
     * later put replaces the earlier object.
     */
    private Map<String, LocalConversation> conversations;
    
    private ConversationCache() {
        this.conversations = new ConcurrentHashMap<String, LocalConversation>();
    }
    
    /**
     * Callers must go through this method because the constructor is private.
     */
    public static synchronized ConversationCache getInstance() {
        if (ConversationCache.instance == null) {
            ConversationCache.instance = new ConversationCache();
        }
        return ConversationCache.instance;
    }
    
    /**
     * A null conversation is logged and rejected with false. ConcurrentHashMap rejects null keys,
     * so getKey must return a non-null key for the conversation's own type and target id. Any
     * entry already cached under that key is replaced.
     */
    private boolean cacheConversation(final LocalConversation localConversation) {
        if (localConversation == null) {
            Logger.d(ConversationCache.STRINGS[0], ConversationCache.STRINGS[1]);
            return false;
        }
        final String key = ConversationKeyParser.getKey(localConversation.getType(), localConversation.getTargetId());
        this.conversations.put(key, localConversation);
        return true;
    }
    
    /**
     * Reads the count straight from ConversationDao; the unread count stored on a cached
     * conversation is not consulted.
     */
    public static int getUnreadCount(final ConversationType conversationType, final String s) {
        return ConversationDao.getUnreadCount(conversationType, s);
    }
    
    /**
     * Returns null without touching the map when either argument is null or no key can be built,
     * because ConcurrentHashMap lookups throw on a null key.
     */
    private LocalConversation getCachedConversation(final ConversationType conversationType, final String s) {
        LocalConversation localConversation = null;
        if (conversationType == null || s == null) {
            Logger.d(ConversationCache.STRINGS[0], ConversationCache.STRINGS[11]);
        }
        else {
            final String key = ConversationKeyParser.getKey(conversationType, s);
            if (key == null) {
                Logger.d(ConversationCache.STRINGS[0], ConversationCache.STRINGS[11]);
            }
            else {
                localConversation = this.conversations.get(key);
            }
        }
        return localConversation;
    }
    
    /**
     * Returns true whenever both arguments are non-null, even if nothing was cached under the key,
     * so the result says nothing about whether an entry existed.
     */
    private boolean removeCachedConversation(final ConversationType conversationType, final String s) {
        if (conversationType == null || s == null) {
            Logger.d(ConversationCache.STRINGS[0], ConversationCache.STRINGS[13]);
            return false;
        }
        this.conversations.remove(ConversationKeyParser.getKey(conversationType, s));
        return true;
    }
    
    /**
     * Empties only the in-memory map; stored conversations are untouched and get reloaded by the
     * getOr methods.
     */
    public final void clear() {
        this.conversations.clear();
    }
    
    /**
     * The cache entry is dropped before the DAO delete, and only the DAO's result is returned, so
     * a failed delete still leaves the entry uncached.
     */
    public final boolean deleteGroupConversation(final String s) {
        this.removeCachedConversation(ConversationType.group, s);
        return ConversationDao.deleteConversation(ConversationType.group, s);
    }
    
    public final boolean deleteSingleConversation(final String s) {
        this.removeCachedConversation(ConversationType.single, s);
        return ConversationDao.deleteConversation(ConversationType.single, s);
    }
    
    /**
     * Refreshes the cache from the DAO and returns a copy of its contents. If the map already
     * holds entries, only their keys are re-read, so conversations stored only in the database are
     * not picked up here. If the map is empty, every stored conversation is loaded instead.
     */
    public final List<LocalConversation> getAllConversations() {
        final ArrayList<LocalConversation> list = new ArrayList<LocalConversation>();
        final Collection<LocalConversation> values = this.conversations.values();
        final ArrayList<LocalConversation> list2 = new ArrayList<LocalConversation>();
        if (!values.isEmpty()) {
            final ArrayList<String> list3 = new ArrayList<String>();
            final Iterator<LocalConversation> iterator = values.iterator();
            while (iterator.hasNext()) {
                final LocalConversation next = iterator.next();
                list3.add(ConversationKeyParser.getKey(next.getType(), next.getTargetId()));
            }
            // The objects returned for these keys replace the cached ones in the loop below;
            // cached entries the DAO does not return stay as they were.
            list2.addAll(ConversationDao.queryConversationsByKeys(list3));
        }
        else {
            ConversationDao.getAllConversations(list2);
        }
        final Iterator<LocalConversation> iterator2 = list2.iterator();
        while (iterator2.hasNext()) {
            this.cacheConversation(iterator2.next());
        }
        // values is a live view of the map, so it already holds the objects cached just above.
        // Example: empty cache, three stored rows, so three are cached and three are returned.
        list.addAll(values);
        return list;
    }
    
    /**
     * Whatever the DAO returns replaces any cached object for this key. A null from the DAO is
     * logged by cacheConversation and returned to the caller as null.
     */
    public final LocalConversation getOrCreateConversation(final ConversationType conversationType, final String s) {
        final LocalConversation conversation = ConversationDao.getOrCreateConversation(conversationType, s);
        this.cacheConversation(conversation);
        return conversation;
    }
    
    /**
     * Same as getOrCreateConversation with the type fixed to group.
     */
    public final LocalConversation getOrCreateGroupConversation(final String targetId) {
        final LocalConversation conversation = ConversationDao.getOrCreateConversation(ConversationType.group, targetId);
        this.cacheConversation(conversation);
        return conversation;
    }
    
    public final LocalConversation getOrCreateSingleConversation(final String s) {
        final LocalConversation conversation = ConversationDao.getOrCreateConversation(ConversationType.single, s);
        this.cacheConversation(conversation);
        return conversation;
    }
    
    /**
     * The DAO is queried only when the map has no entry, and only a non-null result is cached. The
     * method returns null when neither the map nor the DAO has the conversation.
     */
    public final LocalConversation getOrLoadConversation(final ConversationType conversationType, final String s) {
        LocalConversation cachedConversation;
        if ((cachedConversation = this.getCachedConversation(conversationType, s)) == null && (cachedConversation = ConversationDao.getConversation(conversationType, s)) != null) {
            this.cacheConversation(cachedConversation);
        }
        return cachedConversation;
    }
    
    public final LocalConversation getOrLoadGroupConversation(final String s) {
        return this.getOrLoadConversation(ConversationType.group, s);
    }
    
    /**
     * The stored count is cleared first; the cached object is set to zero only after that
     * succeeds, so the cache never shows zero while the stored count is still set.
     */
    public final boolean resetUnreadCount(final ConversationType conversationType, final String s) {
        final boolean deleteMessage = ConversationDao.clearUnreadCount(conversationType, s);
        if (deleteMessage) {
            final LocalConversation cachedConversation = this.getCachedConversation(conversationType, s);
            if (cachedConversation != null) {
                cachedConversation.setUnReadMsgCnt(0);
            }
        }
        else {
            Logger.log();
        }
        return deleteMessage;
    }
    
    /**
     * The numeric group id is turned into the target id string, for example 1001 becomes "1001".
     * The cached target info must be a GroupModel, because it is cast without a check. Only the
     * cache is changed.
     */
    public final boolean setGroupMembers(final long n, final List<String> list) {
        if (list == null) {
            Logger.d(ConversationCache.STRINGS[0], ConversationCache.STRINGS[2]);
            return false;
        }
        final LocalConversation cachedConversation = this.getCachedConversation(ConversationType.group, String.valueOf(n));
        if (cachedConversation == null) {
            Logger.log();
            return false;
        }
        final GroupModel groupModel = (GroupModel)cachedConversation.getTargetInfo();
        // The name list is replaced before the member infos are reset.
        groupModel.setMemberNames(list);
        groupModel.resetMemberInfos();
        return true;
    }
    
    /**
     * The DAO update runs first; the cached copy is changed only when that returns true.
     */
    public final boolean updateConversation(final ConversationType type, final String s, final ContentValues contentValues) {
        final boolean updateConversation = ConversationDao.updateConversation(type, s, contentValues);
        if (updateConversation) {
            final LocalConversation cachedConversation = this.getCachedConversation(type, s);
            if (cachedConversation != null) {
                // Only the first matching column is applied to the cached conversation.
                if (contentValues.containsKey(ConversationCache.STRINGS[10])) {
                    cachedConversation.setAvatarPath(contentValues.getAsString(ConversationCache.STRINGS[10]));
                }
                else if (contentValues.containsKey(ConversationCache.STRINGS[8])) {
                    cachedConversation.setTitle(contentValues.getAsString(ConversationCache.STRINGS[8]));
                }
                else if (contentValues.containsKey(ConversationCache.STRINGS[3])) {
                    cachedConversation.setUnReadMsgCnt(contentValues.getAsInteger(ConversationCache.STRINGS[3]));
                }
                else if (contentValues.containsKey(ConversationCache.STRINGS[4])) {
                    cachedConversation.setLastMsgDate(contentValues.getAsLong(ConversationCache.STRINGS[4]));
                }
                else if (contentValues.containsKey(ConversationCache.STRINGS[5])) {
                    cachedConversation.setLatestText(contentValues.getAsString(ConversationCache.STRINGS[5]));
                }
                else if (contentValues.containsKey(ConversationCache.STRINGS[6])) {
                    // The stored value must exactly match the name of a ContentType constant,
                    // because Enum.valueOf throws IllegalArgumentException otherwise.
                    cachedConversation.setLatestType(ContentType.valueOf(contentValues.getAsString(ConversationCache.STRINGS[6])));
                }
                else if (contentValues.containsKey(ConversationCache.STRINGS[7])) {
                    cachedConversation.setTableName(contentValues.getAsString(ConversationCache.STRINGS[7]));
                }
                else if (contentValues.containsKey(ConversationCache.STRINGS[9])) {
                    // Same rule as above: the value must be the exact name of a ConversationType
                    // constant.
                    cachedConversation.setType(ConversationType.valueOf(contentValues.getAsString(ConversationCache.STRINGS[9])));
                }
            }
            else {
                Logger.log();
            }
        }
        return updateConversation;
    }
    
    /**
     * Applies the change only to the cached single conversation with this target id, whose target
     * info is cast to LocalUserInfo. As in updateConversation, only the first key found in this
     * chain takes effect: values holding both the key at index 10 and the key at index 20 change
     * only the avatar path.
     */
    public final boolean updateUserInfo(final String s, final ContentValues contentValues) {
        if (contentValues == null) {
            Logger.d(ConversationCache.STRINGS[0], ConversationCache.STRINGS[23]);
            return false;
        }
        final LocalConversation cachedConversation = this.getCachedConversation(ConversationType.single, s);
        if (cachedConversation != null) {
            final LocalUserInfo localUserInfo = (LocalUserInfo)cachedConversation.getTargetInfo();
            if (contentValues.containsKey(ConversationCache.STRINGS[10])) {
                localUserInfo.setAvatarPath(contentValues.getAsString(ConversationCache.STRINGS[10]));
            }
            else if (contentValues.containsKey(ConversationCache.STRINGS[27])) {
                localUserInfo.setUserName(contentValues.getAsString(ConversationCache.STRINGS[27]));
            }
            else if (contentValues.containsKey(ConversationCache.STRINGS[28])) {
                localUserInfo.setBlacklist(contentValues.getAsInteger(ConversationCache.STRINGS[28]));
            }
            else if (contentValues.containsKey(ConversationCache.STRINGS[26])) {
                localUserInfo.setAddress(contentValues.getAsString(ConversationCache.STRINGS[26]));
            }
            else if (contentValues.containsKey(ConversationCache.STRINGS[20])) {
                localUserInfo.setNickname(contentValues.getAsString(ConversationCache.STRINGS[20]));
            }
            else if (contentValues.containsKey(ConversationCache.STRINGS[19])) {
                localUserInfo.setSignature(contentValues.getAsString(ConversationCache.STRINGS[19]));
            }
            else if (contentValues.containsKey(ConversationCache.STRINGS[21])) {
                localUserInfo.setRegion(contentValues.getAsString(ConversationCache.STRINGS[21]));
            }
            else if (contentValues.containsKey(ConversationCache.STRINGS[25])) {
                localUserInfo.setStar(contentValues.getAsInteger(ConversationCache.STRINGS[25]));
            }
            else if (contentValues.containsKey(ConversationCache.STRINGS[24])) {
                localUserInfo.setNotename(contentValues.getAsString(ConversationCache.STRINGS[24]));
            }
            else if (contentValues.containsKey(ConversationCache.STRINGS[22])) {
                localUserInfo.setNoteText(contentValues.getAsString(ConversationCache.STRINGS[22]));
            }
            else if (contentValues.containsKey(ConversationCache.STRINGS[29])) {
                localUserInfo.setModifyTime(contentValues.getAsLong(ConversationCache.STRINGS[29]));
            }
            // Returns true once a cached conversation was found, even if none of the keys matched
            // and nothing changed.
            return true;
        }
        Logger.log();
        return false;
    }
    
    public final boolean updateConversationAvatarPath(final ConversationType conversationType, final String s, final String avatarPath) {
        final boolean updateAvatarPath = ConversationDao.updateAvatarPath(conversationType, s, avatarPath);
        if (updateAvatarPath) {
            final LocalConversation cachedConversation = this.getCachedConversation(conversationType, s);
            if (cachedConversation != null) {
                cachedConversation.setAvatarPath(avatarPath);
            }
            else {
                Logger.log();
            }
        }
        return updateAvatarPath;
    }

    /**
     * The DAO write comes first, and the cache changes only if it succeeds. A null message stands
     * for clearing the latest message.
     */
    public final boolean updateLastMessage(final ConversationType conversationType, final String s, final Message message) {
        final boolean updateLatestMessage = ConversationDao.updateLatestMessage(conversationType, s, message);
        if (updateLatestMessage) {
            final LocalConversation cachedConversation = this.getCachedConversation(conversationType, s);
            if (cachedConversation != null) {
                if (message != null) {
                    cachedConversation.setLatestMessage(message);
                    cachedConversation.setLatestType(message.getContentType());
                    cachedConversation.setLastMsgDate(message.getCreateTime());
                    // Only text messages refresh the latest text, and their content is cast to
                    // TextContent. For other content types the previous latest text stays in
                    // place.
                    if (ContentType.text == message.getContentType()) {
                        cachedConversation.setLatestText(((TextContent)message.getContent()).getText());
                    }
                }
                else {
                    // The last message date is left unchanged when the message is cleared.
                    cachedConversation.setLatestMessage((Message)null);
                    cachedConversation.setLatestType(ContentType.text);
                    cachedConversation.setLatestText("");
                }
            }
            else {
                Logger.log();
            }
        }
        return updateLatestMessage;
    }
    
    /**
     * The names are resolved to UserInfo objects through UserInfoCache before the cached group is
     * looked up. A null list or a null lookup result makes the method return false.
     */
    public final boolean addGroupMembers(final long n, final List<String> list) {
        if (list == null) {
            Logger.d(ConversationCache.STRINGS[0], ConversationCache.STRINGS[12]);
            return false;
        }
        // The instance returned here is not used; getUserInfos is called statically on the next
        // line.
        UserInfoCache.getInstance();
        final List<UserInfo> userInfos = UserInfoCache.getUserInfos(list, -1);
        if (userInfos == null) {
            Logger.d(ConversationCache.STRINGS[0], ConversationCache.STRINGS[12]);
            return false;
        }
        final LocalConversation cachedConversation = this.getCachedConversation(ConversationType.group, String.valueOf(n));
        if (cachedConversation != null) {
            final GroupModel groupModel = (GroupModel)cachedConversation.getTargetInfo();
            // The names are added first, then each resolved UserInfo is added one at a time.
            groupModel.addMemberNames(list);
            for (final UserInfo userInfo : userInfos) {
                groupModel.addMemberInfo(userInfo);
            }
            return true;
        }
        Logger.log();
        return false;
    }
    
    /**
     * Removes the names as a batch, then removes the member info for each name, changing only the
     * cached GroupModel.
     */
    public final boolean removeGroupMembers(final long n, final List<String> list) {
        if (list == null) {
            Logger.d(ConversationCache.STRINGS[0], ConversationCache.STRINGS[2]);
            return false;
        }
        final LocalConversation cachedConversation = this.getCachedConversation(ConversationType.group, String.valueOf(n));
        if (cachedConversation != null) {
            final GroupModel groupModel = (GroupModel)cachedConversation.getTargetInfo();
            groupModel.removeMemberNames(list);
            final Iterator<String> iterator = list.iterator();
            while (iterator.hasNext()) {
                groupModel.removeMemberInfo(iterator.next());
            }
            return true;
        }
        Logger.log();
        return false;
    }
    
    public final boolean updateConversationTitle(final ConversationType conversationType, final String s, final String title) {
        final boolean updateTitle = ConversationDao.updateTitle(conversationType, s, title);
        if (updateTitle) {
            final LocalConversation cachedConversation = this.getCachedConversation(conversationType, s);
            if (cachedConversation != null) {
                cachedConversation.setTitle(title);
            }
            else {
                Logger.log();
            }
        }
        return updateTitle;
    }
    
    /**
     * Changes only the cached group's GroupModel. Only the first matching key in this chain is
     * applied, and values with none of the four keys still return true without any change.
     */
    public final boolean updateGroupInfo(final long n, final ContentValues contentValues) {
        if (contentValues == null) {
            Logger.d(ConversationCache.STRINGS[0], ConversationCache.STRINGS[18]);
            return false;
        }
        final LocalConversation cachedConversation = this.getCachedConversation(ConversationType.group, String.valueOf(n));
        if (cachedConversation != null) {
            final GroupModel groupModel = (GroupModel)cachedConversation.getTargetInfo();
            if (contentValues.containsKey(ConversationCache.STRINGS[14])) {
                groupModel.setGroupDescription(contentValues.getAsString(ConversationCache.STRINGS[14]));
            }
            else if (contentValues.containsKey(ConversationCache.STRINGS[17])) {
                groupModel.setGroupOwner(contentValues.getAsString(ConversationCache.STRINGS[17]));
            }
            else if (contentValues.containsKey(ConversationCache.STRINGS[16])) {
                groupModel.setGroupName(contentValues.getAsString(ConversationCache.STRINGS[16]));
            }
            else {
                if (!contentValues.containsKey(ConversationCache.STRINGS[15])) {
                    return true;
                }
                // The column holds a JSON array of names, for example ["a","b"] gives two member
                // names. The anonymous TypeToken subclass keeps the List<String> element type for
                // the parse.
                groupModel.setMemberNames(JsonUtils.fromJson(contentValues.getAsString(ConversationCache.STRINGS[15]), new TypeToken<List<String>>() {}));
            }
            return true;
        }
        Logger.log();
        return false;
    }
    
    static {
        // Decodes the obfuscated string table.
        String[] strings = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        // Each entry is rebuilt in place, character by character.
        for (int length = strings.length, i = 0; i < length; ++i) {
            final char[] charArray = strings[i].toCharArray();
            for (int length2 = charArray.length, j = 0; j < length2; ++j) {
                final char c = charArray[j];
                char c2 = '\0';
                // The key character depends on the character's position modulo 5, so positions 0,
                // 5, 10 and so on share one key. For example, position 7 gives 7 % 5 = 2 and uses
                // the case 2 key.
                switch (j % 5) {
                    case 0: {
                        c2 = 'h';
                        break;
                    }
                    case 1: {
                        c2 = '\u007f';
                        break;
                    }
                    case 2: {
                        c2 = ' ';
                        break;
                    }
                    case 3: {
                        c2 = 'M';
                        break;
                    }
                    default: {
                        c2 = '}';
                        break;
                    }
                }
                // XOR with the same key character reverses itself, so applying it once turns each
                // stored character into its working value.
                charArray[j] = (char)(c ^ c2);
            }
            // Interning returns the canonical String instance, so equal entries share one object.
            strings[i] = new String(charArray).intern();
        }
        STRINGS = strings;
    }
}
