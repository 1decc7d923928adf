/*
 * Shared paging counters; typed page classes extend these with a datas field.
 */
package com.cn.lanritec.entity;

public class PagerInfo {
	public int startRow;
	public int endRow;
	public int pageCount;
	public int dataCount;
	public int pageIndex;
	public int pageSize;
}
