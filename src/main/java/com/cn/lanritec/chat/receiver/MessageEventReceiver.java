/*
 * Receives JMessage IM events after the constructor registers it, and each onEvent overload
 * handles one event type. A new message shows a notification when isNoti is true, and in every
 * case posts a "refresh" PushEvent on EventBus. A logout event clears the stored user and saved
 * login, calls MApplication.exit and opens the coach login screen with a logout extra.
 */
package com.cn.lanritec.chat.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.UserLogoutEvent;
import cn.jpush.im.android.api.model.Message;

import com.cn.lanritec.R;
import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.chat.ChatActivity;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.PushEvent;
import com.cn.lanritec.jiaolian.CoachLoginActivity;

import de.greenrobot.event.EventBus;

/**
 * 接收极光IM事件
 */
public class MessageEventReceiver {
    /** 是否通知栏提醒，聊天界面显示时为false */
    public static boolean isNoti = true;

    private Context context;

    public MessageEventReceiver(Context context) {
        this.context = context;
        JMessageClient.registerEventReceiver(this);
    }

    /**
     * 收到消息：通知栏提醒，并让消息列表刷新
     */
    public void onEvent(MessageEvent event) {
        if (isNoti) {
            notify(event.getMessage());
        }
        EventBus.getDefault().post(new PushEvent("refresh"));
    }

    /**
     * 账号在其他设备登录：退出登录，回到登录界面
     */
    public void onEvent(UserLogoutEvent event) {
        UserInfo.getUserInfo().loginOut();
        MApplication.exit();
        Intent intent = new Intent(context, CoachLoginActivity.class);
        intent.putExtra("logout", 1);
        // The context may not be an activity, and starting an activity from such a context needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 通知栏显示消息，点击打开与对方的聊天
    private void notify(Message msg) {
        MessageContent content = msg.getContent();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        // From API 26 every notification needs a channel. Creating the "chat" channel again with
        // the same id does not add a duplicate.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("chat", "聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId("chat");
        }
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("JPushName", msg.getTargetID());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The text is the message's content extra only when dialogType is "0", and any other type
        // shows a generic line. The request code is the message id, so each message gets its own
        // pending intent carrying its sender.
        builder.setSmallIcon(R.drawable.logo)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("0".equals(content.getStringExtra("dialogType")) ? content.getStringExtra("content") : "收到一条新消息")
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, msg.getId(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // The notification id is the hash of the sender id. A newer message from the same sender
        // replaces that sender's notification, while different senders get separate ones.
        manager.notify(msg.getTargetID().hashCode(), builder.build());
    }
}
