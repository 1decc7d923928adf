/*
 * Id and name pair for one channel function, listed by ChannelFuncRoot.
 */
package com.cn.lanritec.entity;

public class ChannleFunc {
    public String channelFunctionId;
    public String functionName;
}
