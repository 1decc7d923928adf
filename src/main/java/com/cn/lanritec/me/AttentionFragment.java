/*
 * Reuses JiaoLianFragment unchanged, except that the constructor sets the inherited type field to
 * 0.
 */
package com.cn.lanritec.me;

/**
 * 我的关注(关注的会员)：列表同JiaoLianFragment，type为0
 */
public class AttentionFragment extends JiaoLianFragment {

	public AttentionFragment() {
		type = 0;
	}
}
