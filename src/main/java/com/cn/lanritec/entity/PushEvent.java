/*
 * Holds one message string, set at construction and read back through getMsg.
 */
package com.cn.lanritec.entity;

public class PushEvent {
	private String msg;
	
	
	public PushEvent(String msg) {
		this.msg=msg;
	   
	}
	public String getMsg(){
		return msg;
	}
	
}
