/*
 * Page of favourite entries, adding a FavourInfo list to PagerInfo's paging counters.
 */
package com.cn.lanritec.entity;

import java.util.List;

public class FavourPager extends PagerInfo {
	public List<FavourInfo> datas;
}
