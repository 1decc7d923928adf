/*
 * Action label node that nests children of its own type in childList, so the tree can go to any
 * depth. It has the same fields as ActionSeriesEntity, except that idx is an int.
 */
package com.cn.lanritec.entity;

import java.util.List;

public class ChildList {
    public String actionLabelId;
    public String parentId;
    public String labelName;
    public String labelImageUrl;
    public String labelImageName;
    public String labelImageSize;
    public String level;
    public int idx;
    public String createTime;
    public List<ChildList> childList;
}
