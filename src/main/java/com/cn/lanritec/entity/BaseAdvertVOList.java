/*
 * One advert entry. advertType and advertValue say what it points to, and the member, course,
 * topic and article fields carry matching objects alongside the type and value.
 */
package com.cn.lanritec.entity;

public class BaseAdvertVOList {
    //广告ID
    public String advertId;
    //广告名称
    public String advertName;
    //广告说明
    public String advertDesc;
    //广告对象类型(0会员id、1话题id、2课程id、3URL地址)
    public int advertType;
    //广告对象值(参考广告对象类型值)
    public String advertValue;
    //广告图片URL
    public String advertImage;
    //广告图片名称
    public String advertImageName;
    /**
     * Creation time and int status are carried without explanation in this class.
     */
    public String createTime;
    public int status;


    public Member member;

    public CourseInfo course;

    public NewArticleInfo topic;
    public NewArticleInfo article;
}
