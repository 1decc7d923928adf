/*
 * Holds one topic record: id, name, description, small and large image fields, hot and new flags,
 * and timestamps.
 */
package com.cn.lanritec.entity;

public class TopicPO {
    public String topicId;
    public String topicName;
    public String topicDesc;
    public String topicImage;		//小图
    public String topicImageName;	//大图
    public int    isHot;
    public int   isNew;
    public String createTime;
    public String updateTime;
}
