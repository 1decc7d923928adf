/*
 * One image tied to a record through recordId, with its URL, int type and creation time.
 */
package com.cn.lanritec.entity;

public class ImagePager {
	public String recordImageId;
	public String recordId;
	/** 这个字段多余 */
	public String memberId;
	/** 图像存放位置 */
	public String imageUrl;
	/** 图像类型 */
	public int imageType;
	public String createTime;
}
