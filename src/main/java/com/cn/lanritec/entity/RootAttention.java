/*
 * Wraps an AttentionPager in the attentionPager field.
 */
package com.cn.lanritec.entity;

public class RootAttention {
	public AttentionPager attentionPager;
}
