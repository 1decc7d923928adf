/*
 * Wraps a SuperMember, not a plain Member, in the member field.
 */
package com.cn.lanritec.entity;

public class RootMember {
	public SuperMember member;
}
