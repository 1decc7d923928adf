package com.cn.lanritec.entity;

import java.util.List;

/**
 * 部分标签
 */
public class PartLabelList {
	
	public String actionLabelId;
	
	public String labelName;
	
	/**
	 * 父级标签, 外级标签的ID -1代表是
	 */
	public String parentId;
	
	/**
	 * Sort order within one level.
	 */
	public int idx;
	
	public String labelImageUrl;
	
	public String labelImageName;
	
	/**
	 * 标签等级  一级, 二级, 三级, 等等.. 
	 */
	public String level;

	/**
	 * Size is kept as a string, as delivered.
	 */
	public String labelImageSize;
	
	public String createTime;
	
	/**
	 * 内外级标签 (没有下级标签就是空的)
	 */
	public List<ChildList> childList;

}
