/*
 * Wraps a CollectPager in the collectPager field.
 */
package com.cn.lanritec.entity;

public class RootCollectPager {
	public CollectPager collectPager;
}
