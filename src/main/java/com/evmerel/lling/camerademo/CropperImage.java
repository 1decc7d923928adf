/*
 * Holds the result of one crop. It keeps the crop rectangle's position and size in pixels of the
 * source image, as floats, together with the cropped bitmap. Only the bitmap can be replaced after
 * construction.
 */
package com.evmerel.lling.camerademo;

import android.graphics.Bitmap;

/**
 * 裁剪结果: 裁剪区域在原图中的位置和尺寸(原图像素), 以及裁出的图片
 */
public class CropperImage {

    /**
     * Fixed at construction; they keep describing the source region even if setBitmap later swaps
     * the bitmap.
     */
    private final float x, y, width, height;
    private Bitmap bitmap;

    public CropperImage(float x, float y, float width, float height, Bitmap bitmap) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.bitmap = bitmap;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
