/*
 * One reading channel with its id, name, idx value and creation time.
 */
package com.cn.lanritec.entity;

public class ReadChannel {
	public String readChannelId;
	public String channelName;
	public int idx;
	public String createTime;
}
