/*
 * Reads the display metrics of a context's resources to report the screen size in pixels and
 * convert between dp, px and sp.
 */
package com.cn.lanritec.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算
 */
public class ComUtils {

    /**
     * 屏幕宽高(像素)，[0]宽 [1]高
     */
    public static int[] getScree(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * dp转px
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to nearest: 3dp at density 1.5 is 4.5, giving 5
        // instead of 4.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * px转sp
     */
    public static float px2sp(Context context, float pxValue) {
        // No rounding; scaledDensity includes the user's font scale.
        return pxValue / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
