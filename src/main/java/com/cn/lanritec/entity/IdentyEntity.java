/*
 * One identy record of a member: name, date, organ and image strings.
 */
package com.cn.lanritec.entity;

public class IdentyEntity {
	public String identyId;
	public String memberId;
	public String identyName;
	public String identyDate;
	public String identyOrgan;
	public String identyImage;
}
