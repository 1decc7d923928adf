/*
 * Page of MemberSpecial entries with its own paging counters, not inherited from PagerInfo.
 */
package com.cn.lanritec.entity;

import java.util.List;

public class MemberSpecialPager {
	public List<MemberSpecial> datas;
	public int dataCount;
	public int pageCount;
	public int pageIndex;
	public int pageSize;
	public int startRow;
	public int endRow;
}
