/*
 * Pairs a work time string with its int state code.
 */
package com.cn.lanritec.entity;

public class BookWorkTime {
    public String workTime;
    // 1、使用 2、锁定
    public int state;
}
