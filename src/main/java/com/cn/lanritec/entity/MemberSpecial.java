package com.cn.lanritec.entity;

/**
 * 会员推荐广告 教练和超级会员 (服务升级API提供接口文档)
 * 
 *          
 */
public class MemberSpecial {
	/** 特殊标记ID */
	public String specialId;
	/** 特殊会员标记ID */
	public String memberId;
	/** 特殊会员标记昵称 */
	public String nick;
	/** 特殊会员标记头像 */
	public String head;
	/** 特殊会员标记签名 */
	public String solgan;
	/** 特殊会员标记类型 1--教练 2--超级会员 */
	public int specialType;
	/** 特殊会员标记 1--关注 */
	public int isAttention;
	/** 特殊会员标记 1--普通会员 2--超级会员 */
	public int userType;
}
