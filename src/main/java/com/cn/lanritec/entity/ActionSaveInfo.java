/*
 * Serializable record of one action placed in a course: action id, sort position, type number,
 * description, voice and voice length.
 */
package com.cn.lanritec.entity;

import java.io.Serializable;

public class ActionSaveInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String actionId;
    public int courseActionSorts;
    public String actionTypeNumber;
    public String courseActionDesc;
    public String courseActionVoice;
    public String voiceLong;

    /**
     * Leaves every field at its default (null, or 0 for courseActionSorts), so the object can be
     * built empty and filled field by field.
     */
    public ActionSaveInfo() {

    }

    public ActionSaveInfo(String actionId, int courseActionSorts, String actionTypeNumber, String courseActionDesc, String courseActionVoice, String voiceLong) {
        this.actionId = actionId;
        this.courseActionSorts = courseActionSorts;
        this.actionTypeNumber = actionTypeNumber;
        this.courseActionDesc = courseActionDesc;
        this.courseActionVoice = courseActionVoice;
        this.voiceLong = voiceLong;
    }
}
