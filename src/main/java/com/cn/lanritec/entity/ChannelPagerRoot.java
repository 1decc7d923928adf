/*
 * Response wrapper whose collectPager field holds one ChannelPager.
 */
package com.cn.lanritec.entity;

/**
 * 频道收藏
 *
 */
public class ChannelPagerRoot {

    public ChannelPager collectPager;
}
