/*
 * Serializable message-list entry holding a count, description, head URL, display name, dialogType
 * code, target id and a timestamp string.
 */
package com.cn.lanritec.entity;

import java.io.Serializable;

public class MsgEntity implements Serializable {
	private static final long serialVersionUID = -8185407990149768075L;
	public int count;
	public String desc;
	public String headurl;
	/** 名称+时间+信息 */
	public String name;
	/**
	 * 0->提问单后台返回的消息 1->提问单聊天信息 2->通知消息（包含了服务到期提醒和通知） 3->系统消息 6->预约私教
	 */
	public String dialogType;
	public String targetId;
	/** 时间戳 */
	public String time;

}
