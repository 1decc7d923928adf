/*
 * Response wrapper holding ChannelItem entries in itemList.
 */
package com.cn.lanritec.entity;

import java.util.ArrayList;

public class ChannelItemRoot {
    public ArrayList<ChannelItem> itemList;
}
