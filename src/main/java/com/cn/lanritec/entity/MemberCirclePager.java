/*
 * Wraps a CirclePager in a field named MemberCirclePager, the same layout as RootCirclePager.
 */
package com.cn.lanritec.entity;

public class MemberCirclePager {

	public CirclePager MemberCirclePager;
}
