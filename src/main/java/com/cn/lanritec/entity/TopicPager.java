/*
 * One page of topics together with the paging figures that describe it.
 */
package com.cn.lanritec.entity;

import java.util.List;

public class TopicPager {
    public List<TopicPO> datas;
    public int pageIndex;
    public int startRow;
    public int endRow;
    public int pageSize;
    public int pageCount;
    public int dataCount;
}
