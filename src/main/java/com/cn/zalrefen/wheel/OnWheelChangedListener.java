/*
 * Callback contract that reports a wheel's old and new values.
 */
package com.cn.zalrefen.wheel;

public  interface OnWheelChangedListener {
    // 监听滚轮位置变化
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
