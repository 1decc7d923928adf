package com.cn.lanritec.chat.receiver;

import android.content.Context;

import cn.jpush.im.android.api.JMessageClient;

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
}
