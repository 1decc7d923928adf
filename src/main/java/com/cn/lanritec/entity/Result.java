package com.cn.lanritec.entity;

/**
 * 网络请求公共请求数据类
 * 
 * 登录/注册/查询等 返回结果
 * 
 */
public class Result<T> {
	
	/**
	 * 请求响应（200成功 103失败）
	 */
	public int result;
	
	public String desc;
	
	public T data;
	
	/**
	 * Only result 200 counts as success; any other code, including 103, is failure.
	 */
	public boolean isSuccess() {
		return result == 200;
	}

}
