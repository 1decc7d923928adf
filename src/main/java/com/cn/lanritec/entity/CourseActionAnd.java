/*
 * Ties an action to a label and also names the label's first-level and second-level ids and names.
 */
package com.cn.lanritec.entity;

public class CourseActionAnd {
    public String andId;
    public String actionId;
    public String labelId;
    public String firstLevel;
    public String firstName;
    public String secondLevel;
    public String secondName;
    public String labelName;
}
