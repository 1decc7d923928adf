/*
 * Flat record of one action label with id, parent id, name, image data, level and idx, and no
 * child links.
 */
package com.cn.lanritec.entity;

public class AttrList {
    public String labelName;
    public String labelImageUrl;
    public String createTime;
    public String level;
    public int idx;
    public String parentId;
    public String actionLabelId;
    public String labelImageName;
    public String labelImageSize;
}
