/*
 * Wraps a FavourPager in the favour field, the same shape as FavourPagerRoot.
 */
package com.cn.lanritec.entity;

public class RootFavour {
	public FavourPager favour;
}
