/*
 * Data holder for one article: ids, title and subtitle, image and image name, author, head,
 * content, an HTML page URL and an int resource.
 */
package com.cn.lanritec.entity;

/**
 * 首页热门主题数据类
 *
 */

public class ArticleAndList {
    public String articleId;
    public String articleTitle;
    public String coachId;
    public String createTime;
    public String articleImage;
    public int resource;
    public String articleSubTitle;
    public String head;
    public String content;
    public String author;
    public String htmlUrl;
    public String articleImageName;
}
