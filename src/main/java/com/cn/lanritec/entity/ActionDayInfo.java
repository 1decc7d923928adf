/*
 * Carries one labelName string, the whole payload of a day entry.
 */
package com.cn.lanritec.entity;

public class ActionDayInfo {
    public String labelName;//时间
}
