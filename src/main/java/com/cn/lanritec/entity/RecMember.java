/*
 * Recommendation entry with a value, a type, and hot and new flags, but no payload object.
 */
package com.cn.lanritec.entity;

public class RecMember {
	public String recommendId;
	public String recommendValue;
	public int recommendType;
	public int isHot;
	public int isNew;
	public String createTime;
	
}
