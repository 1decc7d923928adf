package com.cn.lanritec.entity;

/**
 * idx holds an int id here, not a sort order as in MachineList.
 */
public class CourseType {
	/** 三级标签ID */
	public String courseMachineId;
	/** 三级标签名称 */
	public String machineName;
	/** 二级标签id 或一级标签ID */
	public int idx;
	/** 标签权启 1--app端显示 2--app端不显示 */
	public int type;
}
