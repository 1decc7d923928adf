/*
 * Value holder for a timed segment, filled through the three-argument constructor or field by
 * field after the empty one.
 */
package com.cn.lanritec.entity;

/**
 * 读秒课程
 *
 */

public class ActionVideoInfo {
    public int videoType;//类型1音频2vidio3图片
    public int count;//次数
    public int videoTime;//单组多少秒

    public ActionVideoInfo(int videoType, int count, int videoTime) {
        this.videoType = videoType;
        this.count = count;
        this.videoTime = videoTime;
    }

    public ActionVideoInfo() {

    }
}
