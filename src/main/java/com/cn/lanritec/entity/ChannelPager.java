/*
 * One page of Channel results with its row range, page size, page index and total counts.
 */
package com.cn.lanritec.entity;

import java.util.ArrayList;

public class ChannelPager {

    public int startRow;
    public int endRow;
    public int pageSize;
    public int pageIndex;
    public int dataCount;
    public int pageCount;
    public ArrayList<Channel> datas;
}
