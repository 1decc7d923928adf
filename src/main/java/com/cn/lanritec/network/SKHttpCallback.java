/*
 * Wraps another IHttpCallBack with UI feedback around each request event. start shows an optional
 * loading dialog and end dismisses it, and each of the four events can show a toast from a string
 * resource before the event is passed on to the wrapped callback. Build collects the dialog, the
 * four tip ids and the inner callback, and build() copies them into a new wrapper. All four
 * handlers are synchronized on the wrapper, so events on one instance never interleave.
 */
package com.cn.lanritec.network;

import android.app.Dialog;
import android.content.Context;

import com.cn.lanritec.entity.Result;
import com.cn.lanritec.util.ToastTool;
import com.cn.lanritec.view.DialogLoad;

/**
 * 对调用结果实现callBack接口
 */
public class SKHttpCallback<T> implements IHttpCallBack<T> {

    /**
     * Stays null unless Build.showDialog() was called; start shows it and end dismisses it.
     */
    private Dialog dialog;

    /**
     * String resource ids for toasts. The default -1, or any value not above zero, means that
     * event shows no toast.
     */
    public int tipStartResId = -1;
    public int tipSuccessResId = -1;
    public int tipErrorResId = -1;
    public int tipEndResId = -1;

    private Context context;
    /**
     * Inner callback that each event is passed to after the UI step; when it is null, events only
     * drive the dialog and the toasts.
     */
    private IHttpCallBack<T> callBack;

    public SKHttpCallback(Context context) {
        this.context = context;
    }

    @Override
    public synchronized void start(int taskId) {
        if (dialog != null) {
            dialog.show();
        }
        if (tipStartResId > 0) {
            ToastTool.showShortMsg(context, tipStartResId);
        }
        if (callBack != null) {
            callBack.start(taskId);
        }
    }

    @Override
    public synchronized void success(int taskId, Result<T> result) {
        if (tipSuccessResId > 0) {
            ToastTool.showShortMsg(context, tipSuccessResId);
        }
        if (callBack != null) {
            callBack.success(taskId, result);
        }
    }

    @Override
    public synchronized void end(int taskId) {
        // This dismiss pairs with the show in start, so end must come after start for the dialog
        // to close.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (tipEndResId > 0) {
            ToastTool.showShortMsg(context, tipEndResId);
        }
        if (callBack != null) {
            callBack.end(taskId);
        }
    }

    @Override
    public synchronized void error(int taskId, String err) {
        if (tipErrorResId > 0) {
            ToastTool.showShortMsg(context, tipErrorResId);
        }
        if (callBack != null) {
            callBack.error(taskId, err);
        }
    }


    public static abstract class AbsHttpCallBack<T> implements IHttpCallBack<T> {

        @Override
        public void start(int taskId) {

        }

        @Override
        public void success(int taskId, Result<T> result) {

        }

        @Override
        public void end(int taskId) {

        }

        @Override
        public void error(int taskId, String err) {

        }
    }

    public static class Build<T> {
        private Dialog dialog;

        private int tipStartResId = -1;
        private int tipSuccessResId = -1;
        private int tipErrorResId = -1;
        private int tipEndResId = -1;
        private Context context;

        private IHttpCallBack<T> callBack;

        public Build(Context context) {
            this.context = context;
        }

        public Build<T> startTip(int tipStartResId) {
            this.tipStartResId = tipStartResId;
            return this;
        }

        public Build<T> successTip(int tipSuccessResId) {
            this.tipSuccessResId = tipSuccessResId;
            return this;
        }

        public Build<T> errorTip(int tipErrorResId) {
            this.tipErrorResId = tipErrorResId;
            return this;
        }

        public Build<T> endTip(int tipEndResId) {
            this.tipEndResId = tipEndResId;
            return this;
        }

        /**
         * The dialog is created here with the builder's context, not when build() is called.
         */
        public Build<T> showDialog() {
            this.dialog = DialogLoad.create(context);
            return this;
        }

        public Build<T> callback(IHttpCallBack<T> callBack) {
            this.callBack = callBack;
            return this;
        }

        /**
         * Copies every builder setting into a fresh wrapper; a tip that was never set stays -1 and
         * so shows nothing.
         */
        public SKHttpCallback<T> build() {
            SKHttpCallback<T> data = new SKHttpCallback<T>(context);
            data.tipStartResId = tipStartResId;
            data.tipSuccessResId = tipSuccessResId;
            data.tipErrorResId = tipErrorResId;
            data.tipEndResId = tipEndResId;
            data.dialog = dialog;
            data.callBack = callBack;
            return data;
        }
    }

}
