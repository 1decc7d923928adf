/*
 * Loads a remote image through Universal Image Loader with a two-step fallback. If loading fails
 * or yields no bitmap, the same call runs once more with the fallback URL. If there is no usable
 * fallback, a default drawable resource is set instead. The retry passes an empty fallback, so at
 * most two URLs are tried. An optional Process callback receives the bitmap on success.
 */
package com.cn.lanritec.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 加载网络图片：先加载url，失败或图片为空时加载备用url，再不行显示默认图片
 */
public class ImageLoaderUt {

    /**
     * 图片加载完成后的处理，由调用者显示图片
     */
    public interface Process {
        void process(String imageUri, View view, Bitmap loadedImage);
    }

    /**
     * @param cacheInMemory 是否缓存到内存
     * @param fallbackUrl   备用url，""表示没有
     * @param defRes        默认图片，-1表示没有
     */
    public static void displayImage(boolean cacheInMemory, ImageView imageView, String url, String fallbackUrl, int defRes) {
        displayImage(cacheInMemory, imageView, url, fallbackUrl, defRes, null);
    }

    public static void displayImage(final boolean cacheInMemory, final ImageView imageView, final String url,
                                    final String fallbackUrl, final int defRes, final Process process) {
        // Disk caching is always on; only memory caching follows the flag, and the retry keeps the
        // same flag.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(cacheInMemory).cacheOnDisk(true).build();
        ImageLoader.getInstance().displayImage(url, imageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A completed load with a null bitmap is handled the same as a failed load.
                if (loadedImage == null) {
                    fail();
                } else if (process != null) {
                    process.process(imageUri, view, loadedImage);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                fail();
            }

            private void fail() {
                // A fallback that is null, empty or equal to the URL just tried is skipped, so a
                // failing URL never retries itself.
                if (fallbackUrl != null && !fallbackUrl.equals("") && !fallbackUrl.equals(url)) {
                    // The retry's empty fallback means a second failure goes straight to the
                    // default image.
                    displayImage(cacheInMemory, imageView, fallbackUrl, "", defRes, process);
                } else if (defRes != -1) {
                    imageView.setImageResource(defRes);
                }
            }
        });
    }
}
