/*
 * Id and name pair for one channel item.
 */
package com.cn.lanritec.entity;

public class ChannelItem {

    public String channelItemId;
    public String itemName;
}
