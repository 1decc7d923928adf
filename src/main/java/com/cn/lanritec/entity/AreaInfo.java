/*
 * One area in a parent-linked hierarchy, with its name, image, ordering idx and level.
 */
package com.cn.lanritec.entity;

public class AreaInfo {
    public String areaId;
    public String areaName;
    public String parentId;
    public String areaImageUrl;
    public String areaImageName;
    public int idx;
    public int level;
    public String createTime;
}
