/*
 * Turns an incoming chat message into a system notification, one per conversation. notifyMessage
 * filters messages, rate-limits sound and vibration, and picks the flags. buildNotification then
 * reads the conversation from ConversationCache for its title and unread count, builds the text
 * either from the message type or from a custom JSON payload, and attaches a broadcast
 * PendingIntent. The notification id and the PendingIntent request code both come from
 * targetID.hashCode(), so a new message replaces the earlier notification for the same
 * conversation, and cancelNotification removes it with the same key. The instance is a lazily
 * created singleton that keeps the first Context passed in.
 */
package cn.jpush.im.android.common;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import cn.jpush.android.util.Logger;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.internalmodel.InternalMessage;
import cn.jpush.im.android.internalmodel.LocalConversation;
import cn.jpush.im.android.storage.ConversationCache;
import cn.jpush.im.android.utils.JsonUtils;

public final class Notifier {
    private static Notifier instance;
    /**
     * Text pieces used here: z[13] is the system service name, z[11] the unread-count format,
     * z[10] the intent action, z[7], z[9] and z[1] the extra keys, and the rest per-type suffixes.
     */
    private static final String[] z;
    private ApplicationInfo appInfo;
    private Context context;
    /**
     * Time of the last notification allowed to make sound or vibrate; the starting zero lets the
     * first message through.
     */
    private long lastNotifyTime = 0;
    private NotificationManager notificationManager;

    // Decodes the obfuscated string table.
    static {
        // Outer-loop states -1 through 12 fill slots 0 to 13 in order; z is assigned only after
        // the last slot is written.
        String[] strings = new String[14];
        int index = 0;
        String encoded = "";
        int state = -1;
        decode: while (true) {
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
                    int keyIndex = pos;
                    char[] buffer = chars;
                    while (true) {
                        char ch = buffer[pos];
                        int key;
                        // The key is chosen by the character position modulo 5, and XOR with it
                        // restores the character.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 45;
                                break;
                            case 1:
                                key = 39;
                                break;
                            case 2:
                                key = 87;
                                break;
                            case 3:
                                key = 72;
                                break;
                            default:
                                key = 17;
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
                    done = 1;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    switch (state) {
                        case 0:
                            strings[index] = value;
                            index = 2;
                            encoded = "";
                            state = 1;
                            continue decode;
                        case 1:
                            strings[index] = value;
                            index = 3;
                            encoded = "";
                            state = 2;
                            continue decode;
                        case 2:
                            strings[index] = value;
                            index = 4;
                            encoded = "";
                            state = 3;
                            continue decode;
                        case 3:
                            strings[index] = value;
                            index = 5;
                            encoded = "";
                            state = 4;
                            continue decode;
                        case 4:
                            strings[index] = value;
                            index = 6;
                            encoded = "";
                            state = 5;
                            continue decode;
                        case 5:
                            strings[index] = value;
                            index = 7;
                            encoded = "";
                            state = 6;
                            continue decode;
                        case 6:
                            strings[index] = value;
                            index = 8;
                            encoded = "";
                            state = 7;
                            continue decode;
                        case 7:
                            strings[index] = value;
                            index = 9;
                            encoded = "";
                            state = 8;
                            continue decode;
                        case 8:
                            strings[index] = value;
                            index = 10;
                            encoded = "";
                            state = 9;
                            continue decode;
                        case 9:
                            strings[index] = value;
                            index = 11;
                            encoded = "";
                            state = 10;
                            continue decode;
                        case 10:
                            strings[index] = value;
                            index = 12;
                            encoded = "";
                            state = 11;
                            continue decode;
                        case 11:
                            strings[index] = value;
                            index = 13;
                            encoded = "";
                            state = 12;
                            continue decode;
                        case 12:
                            strings[index] = value;
                            z = strings;
                            break decode;
                        default:
                            strings[index] = value;
                            index = 1;
                            encoded = "";
                            state = 0;
                            continue decode;
                    }
                }
                done = 0;
            }
        }
    }

    /**
     * Shape that Gson fills from a message's custom notification JSON; ticker feeds the status-bar
     * ticker, content the notification body.
     */
    public final class NotificationContent {
        public String content;
        public String ticker;

        public NotificationContent() {
        }
    }

    private Notifier(Context ctx) {
        this.context = ctx;
        // z[13] names the service whose result is cast to NotificationManager; the application
        // icon from appInfo is used later for both the small and large icons.
        this.notificationManager = (NotificationManager) this.context.getSystemService(z[13]);
        this.appInfo = this.context.getApplicationInfo();
    }

    /**
     * Returns null when the conversation cannot be found or loaded; notifyMessage then skips
     * posting.
     */
    @TargetApi(16)
    private Notification buildNotification(Message message, boolean playSound, boolean vibrate) {
        String content;
        String ticker;
        ConversationType ct = message.getTargetType();
        LocalConversation conversation = ConversationCache.getInstance().getOrLoadConversation(ct, message.getTargetID());
        if (conversation == null) {
            Logger.d();
            return null;
        }
        int unReadCount = conversation.getUnReadMsgCnt();
        String title = conversation.getTitle();
        String sender;
        // In group chats the sender's display name is shown, falling back to the sender ID when
        // the name is empty; in other chats the conversation title stands in for the sender.
        if (ConversationType.group == conversation.getType()) {
            sender = TextUtils.isEmpty(message.getFromName()) ? message.getFromID() : message.getFromName();
        } else {
            sender = title;
        }
        if (((InternalMessage) message).getCustomNotification() == null) {
            String tmp = "";
            // Only multiple unread messages add a prefix: an unread count of 3 gives
            // String.format(z[11], 3); 0 or 1 gives no prefix.
            if (unReadCount > 1) {
                tmp = String.format(z[11], new Object[]{Integer.valueOf(unReadCount)});
            }
            content = tmp + sender + "";
            ticker = tmp + sender + "";
            // Text messages append their own text; voice, image, video and other types append
            // fixed labels from z, with separate labels for the body and the ticker.
            switch (message.getContentType()) {
                case text:
                    TextContent textContent = (TextContent) message.getContent();
                    content = content + textContent.getText();
                    ticker = ticker + textContent.getText();
                    break;
                case voice:
                    content = content + z[3];
                    ticker = ticker + z[5];
                    break;
                case image:
                    content = content + z[0];
                    ticker = ticker + z[6];
                    break;
                case video:
                    content = content + z[2];
                    ticker = ticker + z[4];
                    break;
                default:
                    content = content + z[12];
                    ticker = ticker + z[8];
                    break;
            }
        } else {
            // A custom notification payload replaces both strings entirely; its fields are used
            // exactly as parsed.
            NotificationContent notificationContent = (NotificationContent) JsonUtils.fromJson(((InternalMessage) message).getCustomNotification(), new TypeToken<NotificationContent>() {
            });
            ticker = notificationContent.ticker;
            content = notificationContent.content;
        }
        // The category is the app's package name, and the extras carry the target ID, the
        // conversation type and the message ID.
        Intent intent = new Intent(z[10]);
        intent.addCategory(this.context.getPackageName());
        intent.putExtra(z[7], message.getTargetID());
        intent.putExtra(z[9], conversation.getType().toString());
        intent.putExtra(z[1], message.getId());
        // Using targetID.hashCode() as the request code with FLAG_UPDATE_CURRENT keeps one
        // PendingIntent per conversation and updates its extras to the latest message.
        PendingIntent contentIntent = PendingIntent.getBroadcast(this.context, message.getTargetID().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification n;
        // Before API 11 the legacy constructor and setLatestEventInfo are used; flag 16 is
        // FLAG_AUTO_CANCEL, matching setAutoCancel(true) on the builder path.
        if (Build.VERSION.SDK_INT < 11) {
            n = new Notification();
            n.setLatestEventInfo(this.context, title, content, contentIntent);
            n.icon = this.appInfo.icon;
            n.when = System.currentTimeMillis();
            n.tickerText = ticker;
            n.flags |= 16;
        } else {
            Notification.Builder builder = new Notification.Builder(this.context).setContentTitle(title).setContentText(content).setTicker(ticker).setSmallIcon(this.appInfo.icon).setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(), this.appInfo.icon)).setAutoCancel(true).setContentIntent(contentIntent);
            // Builder.build() exists only from API 16; older versions use getNotification().
            if (Build.VERSION.SDK_INT < 16) {
                n = builder.getNotification();
            } else {
                n = builder.build();
            }
        }
        // Defaults bit 1 is DEFAULT_SOUND and bit 2 is DEFAULT_VIBRATE.
        if (playSound) {
            n.defaults |= 1;
        }
        if (vibrate) {
            n.defaults |= 2;
        }
        return n;
    }

    /**
     * The context is used only on the first call; later calls return the existing instance.
     */
    public static Notifier getInstance(Context context) {
        if (instance == null) {
            instance = new Notifier(context);
        }
        return instance;
    }

    public final void cancelAll() {
        this.notificationManager.cancelAll();
    }

    /**
     * A null ID is ignored; the hash matches the id used in notifyMessage.
     */
    public final void cancelNotification(String targetID) {
        if (targetID != null) {
            this.notificationManager.cancel(targetID.hashCode());
        }
    }

    /**
     * Model 0, a null message or custom content posts nothing. Within 5000 ms of the last audible
     * notification the model becomes 4 (silent), and lastNotifyTime is not moved. Example: audible
     * at t=0, silent at t=3000, audible again at t=6000. Math.abs also covers a clock that moved
     * backwards.
     */
    public final void notifyMessage(int model, Message msg) {
        Notification n;
        if (model != 0 && msg != null && msg.getContentType() != ContentType.custom) {
            long currentTime = System.currentTimeMillis();
            if (Math.abs(currentTime - this.lastNotifyTime) < 5000) {
                model = 4;
            } else {
                this.lastNotifyTime = currentTime;
            }
            // Model 1 plays sound and vibrates, 2 only vibrates, 3 only plays sound, and 4 or any
            // other value is silent.
            switch (model) {
                case 1:
                    n = buildNotification(msg, true, true);
                    break;
                case 2:
                    n = buildNotification(msg, false, true);
                    break;
                case 3:
                    n = buildNotification(msg, true, false);
                    break;
                case 4:
                    n = buildNotification(msg, false, false);
                    break;
                default:
                    n = buildNotification(msg, false, false);
                    break;
            }
            if (n != null) {
                this.notificationManager.notify(msg.getTargetID().hashCode(), n);
            }
        }
    }
}
