/*
 * Page of MemberComment entries that declares its own paging counters instead of extending
 * PagerInfo.
 */
package com.cn.lanritec.entity;

import java.util.ArrayList;

public class MemberCommentPager {
	public ArrayList<MemberComment> datas;
	public int dataCount;
	public int pageCount;
	public int pageIndex;
	public int pageSize;
	public int startRow;
	public int endRow;
}
