package com.cn.lanritec.entity;

/**
 * Plain data holder for one task; every numeric value, including the reward score, is kept as a
 * string.
 */
public class TaskEntity {
	public String	toid;			// 任务id
	public String	tcid;			// 任务完成情况
	public String	tosubject;		// 任务名称
	public String	toico;			// 任务图标
	public String	icodesc;		// 任务描述
	public String	desc;
	public String	toscore;		// 任务奖励积分
	public String	fscore;			// 实得积分
	public boolean	taskResult;		// 完成情况 
	public boolean	success;		// 领取奖励情况
}
