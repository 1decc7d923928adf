/*
 * Plain bean holding a type code and its display label, exposed only through getters and setters,
 * with no check on the code.
 */
package com.cn.lanritec.entity;

/**
 * 课程公开类型: type 0 不公开, 1 公开; labelName 为显示的名称
 */
public class ActionType {

	private int type;
	private String labelName;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}
}
