/*
 * Wraps a single CircleInfo in the circle field.
 */
package com.cn.lanritec.entity;

public class RootCircleInfo {
	public CircleInfo circle;
}
