/*
 * Wraps a single SendLog check-in result in the sendLog field.
 */
package com.cn.lanritec.entity;

public class RootSendLog {
	public SendLog sendLog;
}
