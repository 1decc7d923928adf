/*
 * Page of ImagePager entries built on PagerInfo's shared counters.
 */
package com.cn.lanritec.entity;

import java.util.List;

public class SuperImagePager extends PagerInfo {
	public List<ImagePager> datas;
}
