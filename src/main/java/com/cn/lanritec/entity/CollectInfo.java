/*
 * One saved item of a member. belongId and collectType identify the target, and course or article
 * carries its data.
 */
package com.cn.lanritec.entity;

public class CollectInfo {
    public String collectId;
    public String memberId;
    public String belongId;
    public int collectType;
    public String collectDesc;
    public String collectValue;
    public String createTime;
    public String nick;
    public String head;
    public CourseInfo course;
    public NewArticleInfo article;
}
