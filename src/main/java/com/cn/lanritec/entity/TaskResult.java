/*
 * Typed server reply whose code "0" marks success, with a message and a body.
 */
package com.cn.lanritec.entity;

public class TaskResult<T> {
	public String	code;
	public String	desc;
	public T body;
	public boolean isSuccess() {
		return "0".equals(code);
	}
}
