/*
 * Singleton that becomes the process-wide handler for uncaught exceptions once init is called. It
 * sends the stack trace, the time and the member id to LogService, then passes the exception on to
 * the handler that was installed before it.
 */
package com.cn.lanritec.common;

import android.content.Context;
import android.content.Intent;

import com.cn.lanritec.service.LogService;
import com.cn.lanritec.util.DateTool;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * 全局异常处理：未捕获的异常交给LogService上传，再交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context mContext;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        // When this handler is already installed, the save is skipped, so a second init does not
        // record itself as the previous handler and end up calling itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        Intent intent = new Intent(mContext, LogService.class);
        intent.putExtra("exTime", DateTool.format_3(new Date()));
        intent.putExtra("memberId", UserInfo.getUserInfo().getMemberId());
        intent.putExtra("ex", writer.toString());
        mContext.startService(intent);
        // When there was no earlier handler, handling ends after the log service is started.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
