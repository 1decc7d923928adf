package com.cn.lanritec.entity;

public class CommonLabelInfo {
	
	public String actionLabelId;
	public String labelName;
	//类型 1。线    2健身目标
	public int type;
}
