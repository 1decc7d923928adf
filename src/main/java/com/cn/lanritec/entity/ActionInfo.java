/*
 * Serializable data holder for one exercise action: name, calorie text, image, video and
 * description media with their file names and sizes, label attribute, three assessments, and
 * course extras such as voice file, voice length and sort position. All fields are strings except
 * actionType, an int.
 */
package com.cn.lanritec.entity;

import java.io.Serializable;

public class ActionInfo implements Serializable {

    /**
     * Fixed value, so Java serialization does not derive one from the class shape; changing it
     * makes earlier serialized objects unreadable.
     */
    private static final long serialVersionUID = -6673858119241532950L;
    public String actionId;
    public String actionName;
    public String actionCalorie;
    public String actionImg;
    public String actionUrl;
    public String actionDesc;
    public String attrLabelId;
    public String attrLabelName;
    public String actionVideoTimes;
    public String descVideoTimes;
    public int actionType;
    public String actionDescUrl;
    public String actionImgName;
    public String actionImgUrl;
    public String actionImgSize;
    public String actionUrlName;
    public String actionUrlSize;
    public String actionDescUrlName;
    public String actionDescUrlSize;
    public String assess1;
    public String assess2;
    public String assess3;
    public String createTime;
    public String andList;
    public String imgList;
    public String actionTypeNumber;
    public String courseActionDesc;
    public String courseActionVoice;
    public String voiceFile;
    public String voiceLong;
    public String courseActionSorts;
}
