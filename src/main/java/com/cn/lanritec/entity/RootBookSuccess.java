/*
 * Paging counters plus a single BookingSuccess object, not a list, held in datas.
 */
package com.cn.lanritec.entity;

public class RootBookSuccess extends PagerInfo {
	public BookingSuccess datas;
}
