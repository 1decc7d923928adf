/*
 * Page of Member records, with paging data inherited from PagerInfo.
 */
package com.cn.lanritec.entity;

import java.util.ArrayList;

/**
 * 教练推荐
 */
public class AppointCoachRec extends PagerInfo {
    public ArrayList<Member> datas;
}
