package com.cn.lanritec.entity;

import java.io.Serializable;

/**
 * 会员实体类
 * 
 * 
 */
public class Member implements Serializable {
	/**
	 * Changing fields without keeping this id breaks reading earlier serialized members.
	 */
	private static final long serialVersionUID = 2469302714118346324L;
	// 会员编号
	public String memberId;
	// 会员昵称
	public String nick;
	// 会员头像
	public String head;
	// 缩略图
	public String smallHead;
	// 会员用户名
	public String mobile;
	// 邮箱
	public String email;
	// 密码
	public String password;
	// 微信编号
	public String weixin;
	// 新浪编号
	public String sina;
	// qq编号
	public String qq;
	// 真实姓名
	public String realname;
	// 年龄
	public int age;
	// 生日
	public String birthday;
	// 性别 1--男 2--女
	public int sex;
	// 身高
	public String height;
	// 体重
	public String weight;
	// 省市
	public String areaId1;
	// 区
	public String areaId2;
	// 体型
	public String figure;

	/**
	 * The code does not give the values of jobType.
	 */
	public int jobType;
	// 目标分类ID
	public String coachTypeId;
	/** 目标 */
	public String target;
	// 连续运行
	public int exercise;
	// 纬度
	public String latitude;
	// 经度
	public String longitude;
	// 注册时间
	public String createTime;
	/**
	 * These credentials are stored alongside the other member fields.
	 */
	public String jpushName;
	public String jpushPassword;
	// 最后登录时间
	public String lastLoginTime;
	// 类型 1--普通会员 2--教练 3--超级会员
	public int userType;

	/**
	 * 会员状态: 1--可用 2--限制
	 */
	public int state;

	/** 是否关注(0--没有 1--关注过) */
	public int isAttention;
	/** 星动币 */
	public String gold;
	/** 身体质量 */
	public String bmi;
	/** 邀请码 */
	public String invitationCode;
	/** 魔值 */
	public int point;
	/** 机器码 */
	public String machineCode;

	/**
	 * 当前是否在线 1--是 2--否
	 */
	public int currentStatus;

	/**
	 * 当前是否为重点教练 1--是 0--否
	 */
	public int isPro;

	// 签名
	public String solgan;

	// 版本号
	public String version;

	// 是否是模拟器
	public int modelType;

}
