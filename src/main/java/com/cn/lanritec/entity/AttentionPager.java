/*
 * Page of AttentionInfo entries, with paging data inherited from PagerInfo.
 */
package com.cn.lanritec.entity;

import java.util.List;

public class AttentionPager extends PagerInfo {
    public List<AttentionInfo> datas;
}
