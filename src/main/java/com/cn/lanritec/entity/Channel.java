/*
 * Channel record naming its item, function and part by id and name, with image data, and carrying
 * its NewArticleInfo entries in articleList.
 */
package com.cn.lanritec.entity;

import java.util.ArrayList;

/**
 * 频道实体类
 *
 */
public class Channel {

    public String channelId;
    public String channelName;
    public String channelDesc;
    public String channelItemId;
    public String itemName;
    public String channelFunctionId;
    public String functionName;
    public String channelImgName;
    public String channelImgUrl;
    public String channelPartId;
    public String partName;
    public String createTime;

    public ArrayList<NewArticleInfo> articleList;

}
