package com.cn.lanritec.entity;

import java.io.Serializable;

/**
 * 会员推荐广告 (目标教练 + 剩余教练) (服务升级API提供接口文档)
 * 
 *
 */
public class SportAdvert implements Serializable {
	/**
	 * advertType decides how the advert is opened: 1 website, 2 course, 3 article.
	 */
	private static final long serialVersionUID = -6421511257487892960L;
	/** 广告ID */
	public String advertId;
	/** 广告图片 */
	public String advertImage;
	/** 广告类型 1--网站 2--课程 3--文章 */
	public int advertType;
}
