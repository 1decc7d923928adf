/*
 * Page of ReadChannelInfo entries built on PagerInfo's shared counters.
 */
package com.cn.lanritec.entity;

import java.util.List;

public class ReadChannelInfoPager extends PagerInfo {
	public List<ReadChannelInfo> datas;
}
