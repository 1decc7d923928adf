/*
 * Robolectric tests of the photo screen. A shadow camera and a fake preview surface are set up,
 * then a shot is taken and its file is checked. The type extra picks the path: type 1 saves the
 * photo to path and returns RESULT_OK, while type 0 shows a cropper whose square result goes to
 * outPath with result code 1000.
 */
package com.cn.lanritec.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;

import com.cn.lanritec.R;
import com.evmerel.lling.camerademo.camare.CameraPreview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TakePhoteActivityTest {

    /**
     * Opening the screen needs a camera and a live surface. Camera 0 is registered so the activity
     * can open one, and each surface callback gets surfaceCreated followed by a 480x640
     * surfaceChanged, which the fake holder does not send by itself.
     */
    private TakePhoteActivity open(int type, File path, File outPath) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        ShadowCamera.addCameraInfo(0, info);
        TakePhoteActivity activity = Robolectric.buildActivity(TakePhoteActivity.class, new Intent()
                .putExtra("path", path.toString()).putExtra("outPath", outPath.toString()).putExtra("type", type)).setup().get();
        CameraPreview preview = activity.findViewById(R.id.cameraPreview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 640);
        return activity;
    }

    @Test
    public void aPhotoIsSavedAndReturned() {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File path = new File(dir, "photo.jpg");
        // With type 1 the photo goes straight to path; the outPath file is passed only because the
        // screen reads the extra.
        TakePhoteActivity activity = open(1, path, new File(dir, "unused.jpg"));
        activity.takePhoto(null);
        assertTrue(path.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherwiseThePhotoIsCroppedSquareIntoOutPath() {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File outPath = new File(dir, "crop.jpg");
        TakePhoteActivity activity = open(0, new File(dir, "photo.jpg"), outPath);
        activity.takePhoto(null);
        // Type 0 does not finish after the shot; it shows the cropper layout and waits for
        // startCropper.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cropper_layout).getVisibility());
        activity.startCropper(null);
        assertTrue(outPath.exists());
        // The cropped result is reported with code 1000 rather than RESULT_OK, so callers tell a
        // crop apart from a plain photo by this code.
        assertEquals(1000, shadowOf(activity).getResultCode());
    }
}
