package com.cn.lanritec.entity;

/**
 * One project a member follows.
 */
public class MemberProjectPO {
	/** 详细ID */
	public String projectId;
	/** 表示那个项目 范例[体型,健美,瑜伽] */
	public String projectName;
}
