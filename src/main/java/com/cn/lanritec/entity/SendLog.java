package com.cn.lanritec.entity;

/**
 * 签到
 * 
 *
 */
public class SendLog {
	/** 增加分数 to_score */
	public String toscore;
	/** 当前积分名称 */
	public String tosubject;
	/** 签到结果 true--签到成功 false--签到失败 */
	public boolean taskResult;
	/** 签到后内容 */
	public String desc;
}
