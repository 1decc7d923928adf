/*
 * Serializable banner item with an image path, title, two ids and an int adType that selects what
 * the banner points to.
 */
package com.cn.lanritec.entity;

import java.io.Serializable;

//首页广告翻页
public class Advert implements Serializable {
    private static final long serialVersionUID = -4028551327130076502L;
    // 0=会员，1=话题，2=文章，3=课程
    public String imgPath;
    public String title;
    public String id;
    public String id2;
    public int adType;
    public String advertImage;
}
