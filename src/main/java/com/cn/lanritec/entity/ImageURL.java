/*
 * Serializable image entry holding a URL string and an int type code.
 */
package com.cn.lanritec.entity;

import java.io.Serializable;

/**
 * 下载成功的图像类
 * 
 * 
 */
public class ImageURL implements Serializable {
	private static final long serialVersionUID = -1769775816981966697L;
	public String imageUrl;
	/** 图片类型 1--横屏切图 2--竖屏切图 */
	public int imageType;
}
