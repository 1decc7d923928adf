/*
 * Supplies no-op start, end and error for the task callback interface, leaving only success to
 * write.
 */
package com.cn.lanritec.network;

public abstract class TaskHttpCallBack<T> implements TaskIHttpCallBack<T> {

    @Override
    public void start(int taskId) {

    }

    @Override
    public void end(int taskId) {

    }

    @Override
    public void error(int taskId, String msg) {

    }
}
