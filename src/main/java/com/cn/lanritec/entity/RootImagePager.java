/*
 * Wraps a SuperImagePager, a page of ImagePager entries, in imagePager.
 */
package com.cn.lanritec.entity;

public class RootImagePager {
	public SuperImagePager imagePager;
}
