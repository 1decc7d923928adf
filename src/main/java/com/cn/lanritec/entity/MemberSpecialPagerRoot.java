/*
 * Wraps a MemberSpecialPager in the memberSpecialPager field.
 */
package com.cn.lanritec.entity;

public class MemberSpecialPagerRoot {
	public MemberSpecialPager memberSpecialPager;
}
