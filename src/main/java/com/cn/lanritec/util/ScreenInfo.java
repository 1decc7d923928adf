/*
 * Reads the screen width and height in pixels once, at construction; the getters keep returning
 * those values after a rotation.
 */
package com.cn.lanritec.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕宽高(像素)
 */
public class ScreenInfo {
    private int width;
    private int height;

    public ScreenInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
