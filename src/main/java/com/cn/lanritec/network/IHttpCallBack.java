package com.cn.lanritec.network;

import com.cn.lanritec.entity.Result;

/**
 * Lifecycle of one HTTP task, keyed by taskId; the same id is passed to every callback of that
 * task.
 */
public interface IHttpCallBack<T> {
    /**
     * 解析json前先调用
     *
     * @param taskId 任务id
     */
    void start(final int taskId);

    /**
     * 完成解析json后回调
     *
     * @param taskId 任务id
     * @param result http返回json完成解析后的泛型数据 泛型类型在接口定义时已定义
     */
    void success(final int taskId, Result<T> result);

    /**
     * 结束任务后回调
     *
     * @param taskId 任务id
     */
    void end(final int taskId);

    /**
     * 任务发生错误时回调
     *
     * @param taskId          任务id
     * @param responseContent http返回内容
     */
    void error(final int taskId, final String responseContent);
}
