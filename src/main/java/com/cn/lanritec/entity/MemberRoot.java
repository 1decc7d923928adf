/*
 * Wraps a single Member in the member field.
 */
package com.cn.lanritec.entity;

public class MemberRoot {
	public Member member;
}
