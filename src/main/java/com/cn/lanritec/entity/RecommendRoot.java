/*
 * Wraps a Recommend in a field named IndexRecommendVO.
 */
package com.cn.lanritec.entity;

public class RecommendRoot {
	public Recommend IndexRecommendVO;
}
