/*
 * One action placed on a day of a course. It joins the day link (daysActionId, daysId, sort, type
 * number, voice and voice length) with the action's own name, media, description and evaluation
 * fields.
 */
package com.cn.lanritec.entity;

import java.util.ArrayList;

public class CourseAction {
    public String daysActionId;
    public String daysId;
    public String actionId;
    public int courseActionSorts;
    public int actionTypeNumber;
    public String courseActionDesc;
    public String courseActionVoice;
    public int voiceLong;
    public String createTime;
    public String actionName;
    public String actionImg;
    public String actionUrl;
    public String actionDesc;
    public int actionType;
    public String actionVideoTimes;
    public String descVideoTimes;
    public String actionDescUrl;
    public String urlName;
    public String descUrlName;
    public String evaluation;

    /**
     * Package-private, unlike every other field here, so code outside com.cn.lanritec.entity
     * cannot read andList directly.
     */
    ArrayList<CourseActionAnd> andList;
    /**
     * Elements are typed as Object, so their shape depends on whatever fills the list.
     */
    public ArrayList<Object> imgList;
}
