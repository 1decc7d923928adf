/*
 * Starts activities for a result: the gallery picker, TakePhoteActivity for taking a photo, and
 * the system crop action. Each result comes back to the caller's onActivityResult under the
 * request code passed in.
 */
package com.cn.lanritec.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.cn.lanritec.crop.TakePhoteActivity;

import java.io.File;

public class IntentTool {

    /**
     * 从相册选图片
     */
    public static void localImage(Context context, int requestCode) {
        // The context is cast to Activity to call startActivityForResult, so it must be an
        // Activity.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * 拍照
     *
     * @param path    照片保存路径
     * @param outPath 裁剪后保存路径
     * @param type    1只拍照，其它拍照后裁剪
     */
    public static void camera(Activity act, String path, String outPath, int type, int requestCode) {
        Intent intent = new Intent(act, TakePhoteActivity.class);
        // The two paths and the type reach TakePhoteActivity as extras under the keys path,
        // outPath and type.
        intent.putExtra("path", path);
        intent.putExtra("outPath", outPath);
        intent.putExtra("type", type);
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * 系统裁剪图片，保存到outPath
     */
    public static void cutImage(Activity act, Uri uri, String outPath, int requestCode, int aspectX, int aspectY,
                                int outputX, int outputY, boolean scale, boolean returnData) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX and aspectY set the crop box ratio, and outputX and outputY the output size in
        // pixels. return-data asks for the bitmap in the result intent.
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", scale);
        intent.putExtra("return-data", returnData);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outPath)));
        act.startActivityForResult(intent, requestCode);
    }
}
