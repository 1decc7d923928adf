package com.cn.lanritec.entity;

/**
 * A prompt column; idx gives ascending sort order.
 */
public class PromptList {
	/** 栏目ID */
	public String promptId;
	public String promptName;
	/** 排序 从小-大*/
	public int idx;
	/** 图片名称 */
	public String imageName;
	/** 图片 */
	public String promptImage;
}
