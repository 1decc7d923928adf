/*
 * Node in a tree of action labels. Each node holds its id, parent id, name, image data, level and
 * idx, and nests its children in childList of the same type, so the tree can go to any depth.
 */
package com.cn.lanritec.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Action系列
 *
 */
public class ActionSeriesEntity implements Serializable{
    public String actionLabelId;

    /***
     * 父ID
     */
    public String parentId;
    public String labelName;
    public String labelImageUrl;
    public String labelImageName;
    public String labelImageSize;
    public String level;
    public String idx;
    public String createTime;
    public ArrayList<ActionSeriesEntity> childList;

}
