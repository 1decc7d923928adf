package com.cn.lanritec.entity;

/**
 * 课程
 */
public class CurseVO {

}
