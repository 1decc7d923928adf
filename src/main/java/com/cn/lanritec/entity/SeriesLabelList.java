package com.cn.lanritec.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 系列标签
 *  10020500 数据权威三级标签
 * 
 * 
 */
public class SeriesLabelList  implements Serializable {
	/**
	 * Serializable for the whole tree, since childList nests the same type.
	 */
	private static final long serialVersionUID = 1L;
	/** 
	 10020534 头盔
	  10020505 心率带 
	  10020506 腰包
	  10020507 梭鱼夹
	  10020508 运动鞋
	  
	  */
	public String actionLabelId;
	/** 问题名称 */
	public String labelName;
	/** 父级标签, 外级标签的ID -1代表是 */
	public String parentId;
	/** 排序 从小-大 */
	public int idx;
	/**
	 * Image name and size are kept as strings.
	 */
	public String labelImageUrl;
	public String labelImageName;
	/** 标签等级 一级, 二级, 三级, 等等.. */
	public String level;
	public String labelImageSize;
	/**
	 * childList being empty means the label has no lower level.
	 */
	public String createTime;
	/** 内外级标签 (没有下级标签就是空的) */
	public List<SeriesLabelList> childList;

}
