/*
 * Adds the same dialog and toast wrapping to TaskIHttpCallBack, whose success carries a
 * TaskResult. Each event first does its UI step: start shows the optional dialog, end dismisses
 * it, and any event with a positive tip id shows a toast. The event then goes to the inner
 * callback if one was given. Build sets up an instance, and AbsTaskHttpCallBack supplies empty
 * handlers to subclass. start, end and error are synchronized on the wrapper; success is not.
 */
package com.cn.lanritec.network;

import android.app.Dialog;
import android.content.Context;

import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.util.ToastTool;
import com.cn.lanritec.view.DialogLoad;

public class SKTaskHttpCallback<T> implements TaskIHttpCallBack<T> {

    /**
     * Null unless the builder's showDialog() ran; shown by start and dismissed by end.
     */
    private Dialog dialog;

    /**
     * Toast string resource ids; only values greater than zero produce a toast, so the default -1
     * is silent.
     */
    public int tipStartResId = -1;
    public int tipSuccessResId = -1;
    public int tipErrorResId = -1;
    public int tipEndResId = -1;

    private Context context;
    /**
     * Receives each event after the wrapper's own UI step; may be null.
     */
    private TaskIHttpCallBack<T> callBack;

    public SKTaskHttpCallback(Context context) {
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
    public void success(int taskId, TaskResult<T> result) {
        if (tipSuccessResId > 0) {
            ToastTool.showShortMsg(context, tipSuccessResId);
        }
        if (callBack != null) {
            callBack.success(taskId, result);
        }
    }

    @Override
    public synchronized void end(int taskId) {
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


    /**
     * No-op versions of all four events, so a caller can override only those it needs.
     */
    public static abstract class AbsTaskHttpCallBack<T> implements TaskIHttpCallBack<T> {

        @Override
        public void start(int taskId) {

        }

        @Override
        public void success(int taskId, TaskResult<T> result) {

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

        private TaskIHttpCallBack<T> callBack;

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

        public Build<T> showDialog() {
            // Builds the loading dialog immediately with the builder's context.
            this.dialog = DialogLoad.create(context);
            return this;
        }

        public Build<T> callback(TaskIHttpCallBack<T> callBack) {
            this.callBack = callBack;
            return this;
        }

        /**
         * Moves every builder value into a new wrapper; unset tips keep -1 and show no toast.
         */
        public SKTaskHttpCallback<T> build() {
            SKTaskHttpCallback<T> data = new SKTaskHttpCallback<T>(context);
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
