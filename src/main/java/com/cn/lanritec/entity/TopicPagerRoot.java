/*
 * Top-level wrapper holding a single topic page under one field.
 */
package com.cn.lanritec.entity;

public class TopicPagerRoot {
    public TopicPager topicPager;
}
