package com.cn.lanritec.entity;

/**
 * 器械标签
 * 
 * 
 */
public class MachineList {
	/** 问题ID */
	public String courseMachineId;
	/** 问题名称 */
	public String machineName;
	/** 排序 从小到大 */
	public int idx;
	/** 室内列表 22 室外列表23 */
	public int type;
}
