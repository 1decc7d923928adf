/*
 * Recommendation entry that wraps a TopicPO together with type, hot and new flags.
 */
package com.cn.lanritec.entity;

public class RecTopic {
	public String recommendId;
	public String recommendValue;
	public int recommendType;
	public int isHot;
	public int isNew;
	public TopicPO topicPO;
	public String createTime;
}
