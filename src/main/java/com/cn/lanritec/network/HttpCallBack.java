/*
 * Gives empty start, end and error handlers, so a subclass only has to implement success.
 */
package com.cn.lanritec.network;

public abstract class HttpCallBack<T> implements IHttpCallBack<T> {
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
