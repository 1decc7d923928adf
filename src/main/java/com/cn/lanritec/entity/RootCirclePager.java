/*
 * Wraps a CirclePager in a field named MemberCirclePager, matching the MemberCirclePager class.
 */
package com.cn.lanritec.entity;

public class RootCirclePager {
	public CirclePager MemberCirclePager;
}
