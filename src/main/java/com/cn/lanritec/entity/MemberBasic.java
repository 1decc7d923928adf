/*
 * Wraps a single Member in the memberBasic field.
 */
package com.cn.lanritec.entity;

public class MemberBasic {

	public Member memberBasic;
}
