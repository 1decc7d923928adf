/*
 * Drives the device camera through the SurfaceView lifecycle. surfaceCreated opens the camera,
 * rotates the preview to match the display, picks continuous autofocus when it is supported and
 * binds the surface; surfaceChanged starts the preview, and surfaceDestroyed releases the camera.
 * mPreviewing gates both touch focusing and takePicture, and it is cleared when a shot begins, so
 * the host must call start() after each picture before it can shoot again. The JPEG callback
 * rotates the photo by the same angle as the preview before handing the bytes to the listener, and
 * autofocus results go to the FocusView.
 */
package com.evmerel.lling.camerademo.camare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;

/**
 * 相机预览: Surface就绪时打开后置摄像头并开始预览, Surface销毁时释放; 点击预览对焦(FocusView显示对焦状态);
 * takePicture()拍一张JPEG, 转正后交给OnCameraStatusListener
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraPreview";

    /** 拍照完成, data为JPEG; 此时预览已停止, 调用start()重新预览 */
    public interface OnCameraStatusListener {
        void onCameraStopped(byte[] data);
    }

    private Camera mCamera;
    private boolean mPreviewing;
    /**
     * Computed once in surfaceCreated from the sensor angle and the display rotation; 0 means
     * photos are passed on untouched.
     */
    private int mOrientation; // 预览和照片要顺时针旋转的角度
    private FocusView mFocusView;
    private OnCameraStatusListener mListener;

    private final Camera.PictureCallback mJpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // 很多机器只把方向写进EXIF, 而BitmapFactory不读EXIF, 所以直接旋转像素
            Bitmap bitmap = mOrientation == 0 ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                Matrix matrix = new Matrix();
                matrix.postRotate(mOrientation);
                // The rotation builds a new filtered bitmap, and the decoded one is recycled at
                // once to free its pixels before compressing.
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmap.recycle();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The photo is re-encoded at quality 100, so the listener gets a freshly
                // compressed JPEG and not the camera's bytes.
                rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
                rotated.recycle();
                data = out.toByteArray();
            }
            if (mListener != null) {
                mListener.onCameraStopped(data);
            }
        }
    };

    private final Camera.AutoFocusCallback mFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            mFocusView.finishFocus(success);
        }
    };

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setFocusView(FocusView focusView) {
        mFocusView = focusView;
    }

    public void setOnCameraStatusListener(OnCameraStatusListener listener) {
        mListener = listener;
    }

    /** 开始预览(拍照后预览会停止, 由此重新开始) */
    public void start() {
        if (mCamera != null) {
            mCamera.startPreview();
            mPreviewing = true;
        }
    }

    /** 拍照, 结果交给OnCameraStatusListener.onCameraStopped; 未在预览时不拍 */
    public void takePicture() {
        if (mCamera != null && mPreviewing) {
            // Cleared before the call, so a second request cannot start another capture while this
            // one runs.
            mPreviewing = false;
            mCamera.takePicture(null, null, mJpegCallback);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger press starts focusing, while the true returned below consumes the whole
        // gesture in every case.
        if (event.getAction() == MotionEvent.ACTION_DOWN && mCamera != null && mPreviewing) {
            mFocusView.startFocus();
            mCamera.autoFocus(mFocusCallback);
        }
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera = Camera.open();
            // 按屏幕方向旋转预览(照片在mJpegCallback里按同样角度旋转)
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(0, info);
            int degrees = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() * 90;
            // Display rotation 0..3 becomes 0..270 degrees. For example, sensor 90 on an unrotated
            // display gives 90, and sensor 90 on a display rotated by 90 gives 0. Adding 360 keeps
            // the value non-negative before the modulo.
            mOrientation = (info.orientation - degrees + 360) % 360;
            mCamera.setDisplayOrientation(mOrientation);
            Camera.Parameters params = mCamera.getParameters();
            // Parameters are written back only when the mode is supported, since setParameters
            // fails on an unsupported focus mode.
            if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(params);
            }
            mCamera.setPreviewDisplay(holder);
        } catch (Exception e) { // 没有相机、相机被占用或没有相机权限
            Log.e(TAG, "open camera failed", e);
            // Reuses the teardown to release a camera that opened but failed at a later step.
            // mCamera is then left null, so start, takePicture and touches do nothing.
            surfaceDestroyed(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Runs after surfaceCreated and again on every size change; it does nothing when opening
        // failed.
        start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
        mPreviewing = false;
    }
}
