/*
 * Wraps one FavourPager page in the favour field.
 */
package com.cn.lanritec.entity;

public class FavourPagerRoot {
	public FavourPager favour;
}
