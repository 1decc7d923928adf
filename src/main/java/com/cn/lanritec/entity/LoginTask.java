/*
 * Three strings describing the score outcome of a login task.
 */
package com.cn.lanritec.entity;

public class LoginTask {
	/** 完成任务加分*/
	public String fscore;
	/** 完成任务后推送*/
	public String toscore;
	/** 完成任务后推送*/
	public String tosubject;
}
