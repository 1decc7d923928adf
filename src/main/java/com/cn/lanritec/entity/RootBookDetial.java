/*
 * Paging counters plus a single BookingDetial object, not a list, held in datas.
 */
package com.cn.lanritec.entity;

public class RootBookDetial extends PagerInfo {
	public BookingDetial datas;
}
