/*
 * Thin wrappers over ImageLoaderUt that always cache in memory and turn a default resource id of 0
 * into ImageLoaderUt's "no default" value -1.
 */
package com.cn.lanritec.util;

import android.widget.ImageView;

/**
 * 加载网络图片，defRes为0时没有默认图片
 */
public class ImageLoaderUtil {

    public static void displayImageView(ImageView imageView, String url, String fallbackUrl, int defRes) {
        ImageLoaderUt.displayImage(true, imageView, url, fallbackUrl, defRes == 0 ? -1 : defRes);
    }

    public static void displaySrcImageView(ImageView imageView, String url, int defRes) {
        displayImageView(imageView, url, "", defRes);
    }
}
