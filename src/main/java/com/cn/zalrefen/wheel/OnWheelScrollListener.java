/*
 * Callback contract that signals when wheel scrolling starts and stops.
 */
package com.cn.zalrefen.wheel;

public  interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);//开始滚动

    void onScrollingFinished(WheelView wheel);//滚动结束
}
