/*
 * Image helpers: resolving a gallery result to a file path, decoding a file, cropping and scaling
 * bitmaps, and making a video thumbnail.
 */
package com.cn.lanritec.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageTool {

    /**
     * 相册返回的图片路径
     */
    public static String getLocalImageUrl(Context context, Intent data) {
        Uri uri = data.getData();
        // Asks the content provider for the DATA column, which holds the file path behind a media
        // URI.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } finally {
                // The finally block closes the cursor on the early return and if reading throws.
                cursor.close();
            }
        }
        return uri.getPath();
    }

    public static Bitmap readImage(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 从中间裁成正方形
     */
    public static Bitmap ImageCrop(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int size = Math.min(w, h);
        // The offsets center the square: a 400×300 bitmap gives size 300 and a crop starting at
        // (50, 0).
        return Bitmap.createBitmap(bitmap, (w - size) / 2, (h - size) / 2, size, size);
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap createVideoThumbnail(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }
}
