/*
 * On any broadcast it receives, recomputes connectivity through NetworkUtil and stores the result
 * in MApplication.isConnect.
 */
package com.cn.lanritec.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.util.NetworkUtil;

/**
 * 网络状态变化时更新MApplication.isConnect
 */
public class NetworkBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MApplication.isConnect = NetworkUtil.checkNetwork(context);
    }
}
