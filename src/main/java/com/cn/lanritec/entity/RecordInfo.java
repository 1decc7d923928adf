/*
 * One member record with its content, address, string coordinates, an isCircle flag and a list of
 * attached ImageURL entries.
 */
package com.cn.lanritec.entity;

import java.util.List;

public class RecordInfo {
	public String recordId;
	public String memberId;
	public int recordType;
	public String createTime;
	public String address;
	/** 内容 */
	public String recordContent;
	/** 经度 */
	public String longitude;
	/** 纬度 */
	public String latitude;
	/** 0--没有 1--有 */
	public int isCircle;
	/** 图像集合 */
	public List<ImageURL> imageList;
}
