/*
 * Page of BookingInfo entries built on PagerInfo's shared counters.
 */
package com.cn.lanritec.entity;

import java.util.List;

public class RootBookingInfo extends PagerInfo {
	public List<BookingInfo> datas;
}
