/*
 * One target, with an id, a name and an image string.
 */
package com.cn.lanritec.entity;

public class TargetEntity {
	/** 目标编号 */
	public String targetId;
	/** 目标 */
	public String targetName;
	/** 目标图片 */
	public String targetImage;
}
