package com.cn.lanritec.entity;

/**
 * Same shape as SuperMember without its lists.
 */
public class RecMemberVO {
	/*
	 * codelist 代码表Id
	 */
	/* code=8 教练分类（$codelist.code） */
	public String coachTypeName;
	/* code=0 教练分类头像（$codelist.content） */
	public String coachTypeImage;
	/* 会员分类头像 */
	public int memberImage;
	/**
	 * Area names go with Member.areaId1 and areaId2.
	 */
	public String areaName1;
	public String areaName2;
	public Member member;
	/* 关注数量 */
	public int coachAttention;
	/* 粉丝数 */
	public int memberFans;
	/* 收藏数量 */
	public int memberCollect;
	/* 被关注数量 */
	public int memberAttention;
	/* 是否关注过 1 */
	public int isAttention;
	/**
	 * Kept alongside member.memberId; both may be set.
	 */
	public String memberId;

}
