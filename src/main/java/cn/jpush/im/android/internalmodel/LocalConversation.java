package cn.jpush.im.android.internalmodel;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import cn.jpush.android.util.r;
import cn.jpush.im.android.IMConfig;
import cn.jpush.im.android.ImContext;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.common.Notifier;
import cn.jpush.im.android.helpers.DatabaseHelper;
import cn.jpush.im.android.storage.ConversationCache;
import cn.jpush.im.android.storage.GroupDao;
import cn.jpush.im.android.storage.MessageDao;
import cn.jpush.im.android.storage.UserInfoCache;
import cn.jpush.im.android.tasks.GetGroupInfoTask;
import cn.jpush.im.android.tasks.GetUserInfoTask;
import cn.jpush.im.android.utils.ApiHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 内部会话对象.
 */

public final class LocalConversation extends Conversation implements Serializable {

    private static final String[] stringTable;
    protected String targetName = "";

    protected String tableName;
    private static final Object lock = new Object();

    public LocalConversation() {
        this.id = UUID.randomUUID().toString();
    }

    private long insertMessage(InternalMessage internalMessage) {
        String tableName = this.tableName;
        SQLiteDatabase db = DatabaseHelper.getInstance(ImContext.applicationContext).openDatabase();
        ContentValues cv = new ContentValues();
        cv.put(stringTable[32], internalMessage.getFromName());
        cv.put(stringTable[35], internalMessage.getFromID());
        cv.put(stringTable[34], internalMessage.getDirect().toString());
        if (ContentType.custom == internalMessage.getContentType()) {
            cv.put(stringTable[29], ((CustomContent) internalMessage.getContent()).toJson());
        } else {
            cv.put(stringTable[29], internalMessage.getContent().toJson());
        }
        cv.put(stringTable[33], internalMessage.getContentType().toString());
        cv.put(stringTable[30], internalMessage.getStatus().toString());
        cv.put(stringTable[31], internalMessage.getCreateTime());
        long newId = db.insert(tableName, null, cv);

        internalMessage.setId((int) newId);
        DatabaseHelper.getInstance(ImContext.applicationContext).closeDatabase();
        return newId;
    }

    private InternalMessage buildMessage(MessageDirect direct, MessageContent msgContent, String fromName, String fromId, long msgCreateTime) {
        InternalMessage internalMessage = new InternalMessage(direct, msgContent, fromName, fromId, targetName);
        internalMessage.setTargetId(targetId);
        internalMessage.setTargetType(type);
        if (0 == msgCreateTime) {
            internalMessage.setCreateTime(ApiHelper.getServerTimeMillis());
        } else {
            internalMessage.setCreateTime(msgCreateTime);
        }

        Object targetInfo = getTargetInfo();
        internalMessage.setTargetInfo(targetInfo);

        if (type == ConversationType.single) {
            UserInfo userInfo = (UserInfo) targetInfo;
            if (internalMessage.getDirect() == MessageDirect.receive ) {
                internalMessage.setFromUser(userInfo);
            } else if (internalMessage.getDirect() == MessageDirect.send) {
                internalMessage.setFromUser(JMessageClient.getMyInfo());
            }

        } else if (type == ConversationType.group) {
            GroupInfo groupInfo = (GroupInfo) targetInfo;
            if (internalMessage.getDirect() == MessageDirect.receive) {
                internalMessage.setFromUser(groupInfo.getGroupMemberInfo(fromId));
            } else if (internalMessage.getDirect() == MessageDirect.send){
                internalMessage.setFromUser(JMessageClient.getMyInfo());
            }
        }
        return internalMessage;
    }

    private void persistMessage(Message message) {
        ConversationCache cache = ConversationCache.getInstance();
        cache.updateLastMessage(type, targetId, message);
    }

    private String resolveTargetName() {
        String targetName = "";
        if (ConversationType.single == type) {
            UserInfoCache.getInstance();
            UserInfo us = UserInfoCache.getUserInfoByName(targetId);
            if (us != null) {
                targetName = us.getNickname()== null? us.getUserName():us.getNickname();
            }
        } else if (ConversationType.group == type) {
            try {
                GroupInfo group = GroupDao.getGroup(Long.parseLong(targetId));
                if (group != null) {
                    targetName = group.getGroupName();
                }
            } catch (NumberFormatException nfe) {
                r.e(stringTable[0], stringTable[43]);
            }
        }
        return targetName;
    }

    public final Message addReceivedMessage(MessageContent msgContent, String fromName, String fromId, long msgCreateTime) {
        Message newMsg = null;
        if (!ApiHelper.checkSession(stringTable[9])) {
            return null;
        }

        if (null == msgContent || TextUtils.isEmpty(fromId)) {
            r.e(stringTable[0], stringTable[10] + msgContent + stringTable[11] + fromId);
            return null;
        }

        MessageDirect direct = MessageDirect.receive;
        if (TextUtils.isEmpty(targetName)) {
            targetName = resolveTargetName();
        }

        newMsg = buildMessage(direct, msgContent, fromName, fromId, msgCreateTime);

        insertMessage((InternalMessage) newMsg);

        if (newMsg.getCreateTime() >= getLastMsgDate()) {
            persistMessage(newMsg);
        }

        return newMsg;
    }

    /**
     * 获取此会话在数据库中的表名
     * @return 此会话在数据库中的表名
     */
    public final String getTableName() {
        return this.tableName;
    }

    public final void setUnReadMsgCnt(int unReadMsgCnt) {
        this.unReadMsgCnt = unReadMsgCnt;
    }

    public final void setLastMsgDate(long lastMsgDate) {
        this.lastMsgDate = lastMsgDate;
    }

    public final void setLatestType(ContentType latestType) {
        this.latestType = latestType;
    }

    public final void setType(ConversationType type) {
        this.type = type;
    }

    public final void setLatestMessage(Message latestMessage) {
        this.latestMessage = latestMessage;
    }

    public final void setTargetInfo(Object targetInfo) {
        if (targetInfo instanceof LocalUserInfo || targetInfo instanceof GroupModel) {
            this.targetInfo = targetInfo;
        }
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final boolean updateMessageContent(Message msg, MessageContent content) {
        if (!ApiHelper.checkSession(stringTable[52])) {
            return false;
        }

        try {
            if (null != msg && null != content) {
                InternalMessage internalMsg = (InternalMessage) msg;
                internalMsg.setContent(content);
                return MessageDao.updateContent(tableName, msg.getId(), content);
            } else {
                r.e(stringTable[0], stringTable[51] + msg + stringTable[50] + content);
                return false;
            }

        } catch (SQLiteException sle) {
            sle.printStackTrace();
            return false;
        }
    }

    public final boolean updateMessageStatus(Message msg, MessageStatus status) {
        if (!ApiHelper.checkSession(stringTable[22])) {
            return false;
        }

        try {
            if (null != msg && null != status){
                InternalMessage internalMsg = (InternalMessage) msg;
                internalMsg.setStatus(status);
                return MessageDao.updateStatus(tableName, msg.getId(), status);
            } else {
                r.e(stringTable[0], stringTable[24] + msg + stringTable[23] + status);
                return false;
            }

        } catch (SQLiteException sle) {
            sle.printStackTrace();
            return false;
        }
    }

    public final void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public final boolean incrementUnreadCount() {
        if (!ApiHelper.checkSession(stringTable[42])) {
            return false;
        }
        synchronized (lock){
            ConversationCache.getInstance();
            this.unReadMsgCnt = ConversationCache.getUnreadCount(type, targetId);
            unReadMsgCnt++;
            ContentValues cv = new ContentValues();
            cv.put(stringTable[41], unReadMsgCnt);
            Message msg = getLatestMessage();

            if (null != msg) {
                cv.put(stringTable[38], msg.getContentType().toString());
                if (msg.getContentType() == ContentType.text) {
                    TextContent textContent = (TextContent) msg.getContent();
                    cv.put(stringTable[39], textContent.getText());
                } else {
                    cv.put(stringTable[39], "");
                }
                cv.put(stringTable[40], msg.getCreateTime());
            } else {
                cv.put(stringTable[38], ContentType.text.toString());
                cv.put(stringTable[39], "");
                cv.put(stringTable[40], 0);
            }

            return ConversationCache.getInstance().updateConversation(type, targetId, cv);
        }
    }

    public final void setLatestText(String latestText) {
        this.latestText = latestText;
    }

    @Override
    public final Message createSendCustomMessage(Map<? extends String, ? extends String> map) {
        CustomContent content = new CustomContent();
        content.setAllValues(map);
        return createSendMessage(content);
    }

    @Override
    public final Message createSendImageMessage(File imgFile) throws FileNotFoundException{
        return createSendMessage(new ImageContent(imgFile));
    }

    @Override
    public final Message createSendMessage(MessageContent msgContent) {
        Message newMsg = null;
        if (!ApiHelper.checkSession(stringTable[1])) {
            return null;
        }

        if (null == msgContent) {
            r.e(stringTable[0], stringTable[2]);
            return null;
        }

        MessageDirect direct = MessageDirect.send;

        String myNickname = null;
        UserInfoCache.getInstance();
        LocalUserInfo myUserInfo = UserInfoCache.getUserInfoByName(IMConfig.getMyUsername());

        if (myUserInfo != null) {
            myNickname = !TextUtils.isEmpty(myUserInfo.getNickname()) ?
                    myUserInfo.getNickname() :
                    myUserInfo.getUserName();

        }

        String fromId = IMConfig.getMyUsername();
        if (TextUtils.isEmpty(targetName)) {
            targetName = resolveTargetName();
        }

        newMsg = buildMessage(direct, msgContent, myNickname, fromId, ApiHelper.getServerTimeMillis());
        insertMessage((InternalMessage) newMsg);

        persistMessage(newMsg);

        return newMsg;
    }

    @Override
    public final Message createSendTextMessage(String msgText) {
        return createSendMessage(new TextContent(msgText));
    }

    @Override
    public final Message createSendVoiceMessage(File voiceFile, int duration) throws FileNotFoundException {
        return createSendMessage(new VoiceContent(voiceFile, duration));
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    @Override
    public final boolean deleteAllMessage() {

        if (!ApiHelper.checkSession(stringTable[44])) {
            return false;
        }

        try {

            String tableName = this.tableName;
            boolean isSuccess = false;

            SQLiteDatabase db = DatabaseHelper.getInstance(ImContext.applicationContext).openDatabase();
            int result = db.delete(tableName, null, null);
            DatabaseHelper.getInstance(ImContext.applicationContext).closeDatabase();

            if (result != 0) {
                isSuccess = true;
            }

            if (isSuccess) {
                resetUnreadCount();

                persistMessage(null);
            }

            return isSuccess;

        } catch (SQLiteException sle) {
            sle.printStackTrace();
            return false;
        }
    }

    @Override
    public final boolean deleteMessage(int id) {
        if (!ApiHelper.checkSession(stringTable[49])) {
            return false;
        }

        try {

            String tableName = this.tableName;
            int result;
            boolean isSuccess = false;

            SQLiteDatabase db = DatabaseHelper.getInstance(ImContext.applicationContext).openDatabase();
            result = db.delete(tableName, stringTable[48], new String[]{String.valueOf(id)});
            DatabaseHelper.getInstance(ImContext.applicationContext).closeDatabase();

            if (result != 0) {
                isSuccess = true;
            }

            if (isSuccess) {
                // 会话缓存了最后一条消息的信息, 删除消息后需要重新更新会话.
                Message latestMsg = MessageDao.findLatest(getTargetInfo(), type, this.tableName);
                persistMessage(latestMsg);
            }

            return isSuccess;

        } catch (SQLiteException sle) {
            sle.printStackTrace();
            return false;
        }
    }

    public final void setAvatarPath(String path) {
        if (null == path) {
            this.avatar = null;
        } else {
            File file = new File(path);
            if (file.exists()) {
                this.avatar = file;
            } else {
                this.avatar = null;
            }
        }
    }

    public final void setTableName(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public final List<Message> getAllMessage() {
        if (!ApiHelper.checkSession(stringTable[5])) {
            return null;
        }

        try {
            List<Message> messages = new ArrayList<Message>();
            messages = MessageDao.findAll(messages, getTargetInfo(), type, tableName);
            return messages;

        } catch (SQLiteException sle) {
            sle.printStackTrace();
            return null;
        }
    }

    @Override
    public final long getLastMsgDate() {
        return lastMsgDate;
    }

    @Override
    public final Message getLatestMessage() {
        Message result = null;
        if (!ApiHelper.checkSession(stringTable[4])) {
            return null;
        }

        if (null != latestMessage) {
            return latestMessage;
        }

        try {
            result = MessageDao.findLatest(getTargetInfo(), type, tableName);

        } catch (SQLiteException sle) {
            sle.printStackTrace();
        }
        return result;
    }

    @Override
    public final String getLatestText() {
        return this.latestText;
    }

    @Override
    public final ContentType getLatestType() {
        return this.latestType;
    }

    @Override
    public final Message getMessage(int id) {
        if (!ApiHelper.checkSession(stringTable[47])) {
            return null;
        }

        try {
            return MessageDao.findById(id, getTargetInfo(), type, tableName);

        } catch (SQLiteException sle) {
            sle.printStackTrace();
            return null;
        }

    }

    @Override
    public final List<Message> getMessagesFromNewest(int offset, int limit) {
        if (!ApiHelper.checkSession(stringTable[37])) {
            return null;
        }

        try {
            return MessageDao.findPage(new ArrayList<Message>(), stringTable[36],
                    offset, limit, getTargetInfo(), type, tableName);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final List<Message> getMessagesFromOldest(int offset, int limit) {
        if (!ApiHelper.checkSession(stringTable[13])) {
            return null;
        }

        List<Message> list = null;
        try {
            list = MessageDao.findPage(new ArrayList<Message>(), stringTable[12], offset, limit,
                    getTargetInfo(), type, tableName);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public final String getTargetId() {
        return this.targetId;
    }

    @Override
    public final Object getTargetInfo() {
        Object info = null;
        if (!ApiHelper.checkSession(stringTable[46])) {
            return null;
        }

        if (this.targetInfo != null) {
            return this.targetInfo;
        }

        if (type == ConversationType.single) {
            UserInfoCache.getInstance();
            this.targetInfo = UserInfoCache.getUserInfoByName(targetId);
            if (this.targetInfo == null) {
                LocalUserInfo tmpInfo = new LocalUserInfo();
                tmpInfo.setUserName(targetId);
                this.targetInfo = tmpInfo;

                new GetUserInfoTask(targetId, new TargetUserInfoCallback(this), true, false).execute();
            }
            info = this.targetInfo;

        } else if (type == ConversationType.group) {
            this.targetInfo = GroupDao.getGroup(Long.parseLong(targetId));
            if (this.targetInfo == null) {
                GroupModel model = new GroupModel();
                model.setGroupID(Long.parseLong(targetId));
                this.targetInfo = model;

                GetGroupInfoTask task = new GetGroupInfoTask(Long.parseLong(targetId),
                        new TargetGroupInfoCallback(this), false);
                task.execute();
            }
            info = this.targetInfo;

        } else {
            r.d(stringTable[0], stringTable[45]);
            info = null;
        }


        return info;
    }

    @Override
    public final boolean resetUnreadCount() {
        if (!ApiHelper.checkSession(stringTable[3])) {
            return false;
        }

        this.unReadMsgCnt = 0;
        Notifier.getInstance(ImContext.applicationContext).cancelNotification(this.targetId);
        return ConversationCache.getInstance().resetUnreadCount(this.type, this.targetId);
    }

    @Override
    public final String toString() {
        return stringTable[18] + id + '\'' +
                stringTable[16] + type +
                stringTable[21] + targetId + '\'' +
                stringTable[20] + latestText + '\'' +
                stringTable[15] + latestType +
                stringTable[17] + lastMsgDate +
                stringTable[14] + unReadMsgCnt +
                stringTable[19] + tableName + '\'' +
                '}';
    }

    @Override
    public final boolean updateMessageExtra(Message msg, String key, Boolean value) {
        if (!ApiHelper.checkSession(stringTable[25])) {
            return false;
        }

        try {
            if (null != msg && null != msg.getContent() && null != key && null != value) {
                InternalMessage internalMsg = (InternalMessage) msg;
                internalMsg.getContent().setBooleanExtra(key, value);
                return MessageDao.updateContent(tableName, msg.getId(), internalMsg.getContent());
            } else {
                r.e(stringTable[0], stringTable[26] + msg + stringTable[28] + key + stringTable[27] + value);
                return false;
            }

        } catch (SQLiteException sle) {
            sle.printStackTrace();
            return false;
        }
    }

    @Override
    public final boolean updateMessageExtra(Message msg, String key, Number value) {
        if (!ApiHelper.checkSession(stringTable[25])) {
            return false;
        }

        try {
            if (null != msg && null != msg.getContent() && null != key && null != value) {
                InternalMessage internalMsg = (InternalMessage) msg;
                internalMsg.getContent().setNumberExtra(key, value);
                return MessageDao.updateContent(tableName, msg.getId(), internalMsg.getContent());
            } else {
                r.e(stringTable[0], stringTable[26] + msg + stringTable[28] + key + stringTable[27] + value);
                return false;
            }

        } catch (SQLiteException sle) {
            sle.printStackTrace();
            return false;
        }
    }

    @Override
    public final boolean updateMessageExtra(Message msg, String key, String value) {
        if (!ApiHelper.checkSession(stringTable[25])) {
            return false;
        }

        try {
            if (null != msg && null != msg.getContent() && null != key && null != value) {
                InternalMessage internalMsg = (InternalMessage) msg;
                internalMsg.getContent().setStringExtra(key, value);
                return MessageDao.updateContent(tableName, msg.getId(), internalMsg.getContent());
            } else {
                r.e(stringTable[0], stringTable[26] + msg + stringTable[28] + key + stringTable[27] + value);
                return false;
            }

        } catch (SQLiteException sle) {
            sle.printStackTrace();
            return false;
        }
    }

    @Override
    public final boolean updateMessageExtras(Message msg, Map<String, String> extras) {
        if (!ApiHelper.checkSession(stringTable[7])) {
            return false;
        }

        try {
            if (null != msg && null != msg.getContent() && null != extras) {
                InternalMessage internalMsg = (InternalMessage) msg;
                internalMsg.getContent().setExtras(extras);
                return MessageDao.updateContent(tableName, msg.getId(), internalMsg.getContent());
            } else {
                r.e(stringTable[0], stringTable[8] + msg + stringTable[6] + extras);
                return false;
            }

        } catch (SQLiteException sle) {
            sle.printStackTrace();
            return false;
        }
    }

    // Decodes the obfuscated string table (each char XOR-ed with a 5-byte rotating key).
    static {
        String[] decoded = new String[53];
        int index = 0;
        String encoded = "";
        int state = -1;
        outer:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            boolean checkNext;
            if (length <= 1) {
                checkNext = false;
            } else {
                checkNext = true;
            }
            while (true) {
                if (!checkNext) {
                    int keyIndex = pos;
                    char[] buffer = chars;
                    while (true) {
                        char ch = buffer[pos];
                        int key;
                        switch (keyIndex % 5) {
                            case 0:
                                key = 49;
                                break;
                            case 1:
                                key = 122;
                                break;
                            case 2:
                                key = 108;
                                break;
                            case 3:
                                key = 38;
                                break;
                            default:
                                key = 10;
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
                    checkNext = true;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    switch (state) {
                        case 0:
                            decoded[index] = value;
                            index = 2;
                            encoded = "";
                            state = 1;
                            continue outer;
                        case 1:
                            decoded[index] = value;
                            index = 3;
                            encoded = "";
                            state = 2;
                            continue outer;
                        case 2:
                            decoded[index] = value;
                            index = 4;
                            encoded = "";
                            state = 3;
                            continue outer;
                        case 3:
                            decoded[index] = value;
                            index = 5;
                            encoded = "";
                            state = 4;
                            continue outer;
                        case 4:
                            decoded[index] = value;
                            index = 6;
                            encoded = "";
                            state = 5;
                            continue outer;
                        case 5:
                            decoded[index] = value;
                            index = 7;
                            encoded = "";
                            state = 6;
                            continue outer;
                        case 6:
                            decoded[index] = value;
                            index = 8;
                            encoded = "";
                            state = 7;
                            continue outer;
                        case 7:
                            decoded[index] = value;
                            index = 9;
                            encoded = "";
                            state = 8;
                            continue outer;
                        case 8:
                            decoded[index] = value;
                            index = 10;
                            encoded = "";
                            state = 9;
                            continue outer;
                        case 9:
                            decoded[index] = value;
                            index = 11;
                            encoded = "";
                            state = 10;
                            continue outer;
                        case 10:
                            decoded[index] = value;
                            index = 12;
                            encoded = "";
                            state = 11;
                            continue outer;
                        case 11:
                            decoded[index] = value;
                            index = 13;
                            encoded = "";
                            state = 12;
                            continue outer;
                        case 12:
                            decoded[index] = value;
                            index = 14;
                            encoded = "";
                            state = 13;
                            continue outer;
                        case 13:
                            decoded[index] = value;
                            index = 15;
                            encoded = "";
                            state = 14;
                            continue outer;
                        case 14:
                            decoded[index] = value;
                            index = 16;
                            encoded = "";
                            state = 15;
                            continue outer;
                        case 15:
                            decoded[index] = value;
                            index = 17;
                            encoded = "";
                            state = 16;
                            continue outer;
                        case 16:
                            decoded[index] = value;
                            index = 18;
                            encoded = "";
                            state = 17;
                            continue outer;
                        case 17:
                            decoded[index] = value;
                            index = 19;
                            encoded = "";
                            state = 18;
                            continue outer;
                        case 18:
                            decoded[index] = value;
                            index = 20;
                            encoded = "";
                            state = 19;
                            continue outer;
                        case 19:
                            decoded[index] = value;
                            index = 21;
                            encoded = "";
                            state = 20;
                            continue outer;
                        case 20:
                            decoded[index] = value;
                            index = 22;
                            encoded = "";
                            state = 21;
                            continue outer;
                        case 21:
                            decoded[index] = value;
                            index = 23;
                            encoded = "";
                            state = 22;
                            continue outer;
                        case 22:
                            decoded[index] = value;
                            index = 24;
                            encoded = "";
                            state = 23;
                            continue outer;
                        case 23:
                            decoded[index] = value;
                            index = 25;
                            encoded = "";
                            state = 24;
                            continue outer;
                        case 24:
                            decoded[index] = value;
                            index = 26;
                            encoded = "";
                            state = 25;
                            continue outer;
                        case 25:
                            decoded[index] = value;
                            index = 27;
                            encoded = "";
                            state = 26;
                            continue outer;
                        case 26:
                            decoded[index] = value;
                            index = 28;
                            encoded = "";
                            state = 27;
                            continue outer;
                        case 27:
                            decoded[index] = value;
                            index = 29;
                            encoded = "";
                            state = 28;
                            continue outer;
                        case 28:
                            decoded[index] = value;
                            index = 30;
                            encoded = "";
                            state = 29;
                            continue outer;
                        case 29:
                            decoded[index] = value;
                            index = 31;
                            encoded = "";
                            state = 30;
                            continue outer;
                        case 30:
                            decoded[index] = value;
                            index = 32;
                            encoded = "";
                            state = 31;
                            continue outer;
                        case 31:
                            decoded[index] = value;
                            index = 33;
                            encoded = "";
                            state = 32;
                            continue outer;
                        case 32:
                            decoded[index] = value;
                            index = 34;
                            encoded = "";
                            state = 33;
                            continue outer;
                        case 33:
                            decoded[index] = value;
                            index = 35;
                            encoded = "";
                            state = 34;
                            continue outer;
                        case 34:
                            decoded[index] = value;
                            index = 36;
                            encoded = "";
                            state = 35;
                            continue outer;
                        case 35:
                            decoded[index] = value;
                            index = 37;
                            encoded = "";
                            state = 36;
                            continue outer;
                        case 36:
                            decoded[index] = value;
                            index = 38;
                            encoded = "";
                            state = 37;
                            continue outer;
                        case 37:
                            decoded[index] = value;
                            index = 39;
                            encoded = "";
                            state = 38;
                            continue outer;
                        case 38:
                            decoded[index] = value;
                            index = 40;
                            encoded = "";
                            state = 39;
                            continue outer;
                        case 39:
                            decoded[index] = value;
                            index = 41;
                            encoded = "";
                            state = 40;
                            continue outer;
                        case 40:
                            decoded[index] = value;
                            index = 42;
                            encoded = "";
                            state = 41;
                            continue outer;
                        case 41:
                            decoded[index] = value;
                            index = 43;
                            encoded = "";
                            state = 42;
                            continue outer;
                        case 42:
                            decoded[index] = value;
                            index = 44;
                            encoded = "";
                            state = 43;
                            continue outer;
                        case 43:
                            decoded[index] = value;
                            index = 45;
                            encoded = "";
                            state = 44;
                            continue outer;
                        case 44:
                            decoded[index] = value;
                            index = 46;
                            encoded = "";
                            state = 45;
                            continue outer;
                        case 45:
                            decoded[index] = value;
                            index = 47;
                            encoded = "";
                            state = 46;
                            continue outer;
                        case 46:
                            decoded[index] = value;
                            index = 48;
                            encoded = "";
                            state = 47;
                            continue outer;
                        case 47:
                            decoded[index] = value;
                            index = 49;
                            encoded = "";
                            state = 48;
                            continue outer;
                        case 48:
                            decoded[index] = value;
                            index = 50;
                            encoded = "";
                            state = 49;
                            continue outer;
                        case 49:
                            decoded[index] = value;
                            index = 51;
                            encoded = "";
                            state = 50;
                            continue outer;
                        case 50:
                            decoded[index] = value;
                            index = 52;
                            encoded = "";
                            state = 51;
                            continue outer;
                        case 51:
                            decoded[index] = value;
                            break outer;
                        default:
                            decoded[index] = value;
                            index = 1;
                            encoded = "";
                            state = 0;
                            continue outer;
                    }
                }
                checkNext = false;
            }
        }
        stringTable = decoded;
    }
}
