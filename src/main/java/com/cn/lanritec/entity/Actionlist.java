/*
 * Serializable summary of one action as carried in ChoiceCourseActionList: name, calorie text,
 * label attribute, assessments, and image, video and description media with names and sizes.
 * actionType and status are ints, and every other field is a string.
 */
package com.cn.lanritec.entity;

import java.io.Serializable;

public class Actionlist implements Serializable {

    private static final long serialVersionUID = 1L;

    public String assess2;
    public String actionDesc;
    public String createTime;
    public String actionName;
    public String assess3;
    public String assess1;
    public String attrLabelId;
    public String attrLabelName;
    public String actionId;
    public String actionImgUrl;
    public String actionImg;
    public String actionImgName;
    public String actionImgSize;
    public int actionType;
    public String actionVideoTimes;
    public String descVideoTimes;

    public String actionCalorie;
    public int status;

    public String actionUrl;
    public String actionUrlName;
    public String actionUrlSize;
    public String actionDescUrl;
    public String actionDescUrlName;
    public String actionDescUrlSize;
}
