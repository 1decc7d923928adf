/*
 * Full-screen camera screen that takes a photo, saves it to the "path" extra, and either returns
 * at once or lets the user crop a square from it. Captured bytes come in through onCameraStopped,
 * which writes them via insertImage. Type 1, or a failed save, finishes with RESULT_OK or
 * RESULT_CANCELED; otherwise the saved file is reloaded into the cropper. startCropper writes the
 * crop to "outPath" and returns 1000 on success. Both steps read the shared saved flag right after
 * insertImage sets it.
 */
package com.cn.lanritec.crop;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evmerel.lling.camerademo.CropperImage;
import com.evmerel.lling.camerademo.camare.CameraPreview;
import com.evmerel.lling.camerademo.camare.FocusView;
import com.evmerel.lling.camerademo.cropper.CropImageView;
import com.cn.lanritec.R;
import com.cn.lanritec.util.ImageTool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class TakePhoteActivity extends Activity implements CameraPreview.OnCameraStatusListener {
private static final String TAG = "TakePhoteActivity";
CameraPreview mCameraPreview;
    CropImageView mCropImageView;
    public final static Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	public final static String PATH = Environment.getExternalStorageDirectory().toString()+"/AndroidMedia/";
	LinearLayout mCropperLayout;
	RelativeLayout mTakePhotoLayout;
	private String path;
	private String outPath;
	private int type;
	/**
	 * Result of the latest insertImage call; it is read immediately after each write to pick the
	 * result code.
	 */
	private boolean saved;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the call throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.crop_activity_take_photo);
		path = getIntent().getStringExtra("path");
		outPath = getIntent().getStringExtra("outPath");
		// A missing type defaults to 0, which sends a successful capture to the cropping step.
		type = getIntent().getIntExtra("type", 0);
		mCropImageView = (CropImageView) findViewById(R.id.CropImageView);
        // Equal ratio values with a fixed ratio keep the crop box square.
        mCropImageView.setAspectRatio(5, 5);
        mCropImageView.setFixedAspectRatio(true);
        mCameraPreview = (CameraPreview)findViewById(R.id.cameraPreview);
        FocusView focusView = (FocusView)findViewById(R.id.view_focus);
        mTakePhotoLayout = (RelativeLayout) findViewById(R.id.take_photo_layout);
        mCropperLayout = (LinearLayout) findViewById(R.id.cropper_layout);
        mCameraPreview.setFocusView(focusView);
        // Registers this activity so the capture result reaches onCameraStopped.
        mCameraPreview.setOnCameraStatusListener(this);
    }
    
    @Override  
	public void onConfigurationChanged(Configuration newConfig) {  
  
		Log.e(TAG,"onConfigurationChanged");
  
		super.onConfigurationChanged(newConfig);
	
	}  
    
    public void takePhoto(View v) {
    	if (mCameraPreview != null) {
    		mCameraPreview.takePicture();
    	}
    }
    
    public void close(View v) {
    	finish();
    }
    
	/**
	 * Returns to the camera view without writing anything to outPath.
	 */
	public void closeCropper(View v) {
    	showTakePhotoLayout();
    }
    
    public void startCropper(View v) {	
    	CropperImage cropperImage = mCropImageView.getCroppedImage();
    	Log.e(TAG, cropperImage.getX() +"," + cropperImage.getY());
    	Log.e(TAG, cropperImage.getWidth() +"," + cropperImage.getHeight());
    	Bitmap bitmap = cropperImage.getBitmap();
		// Passing null data means the bitmap is JPEG-compressed into outPath.
		insertImage(outPath, bitmap, null);
		cropperImage.getBitmap().recycle();
		cropperImage.setBitmap(null);
		// 1000 marks a cropped result, separate from the RESULT_OK that onCameraStopped returns
		// for an uncropped photo.
		setResult(saved ? 1000 : RESULT_CANCELED);
		bitmap.recycle();
		this.finish();
		super.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
    
	@Override
	public void onCameraStopped(byte[] data) {
		// When decoding succeeds the bitmap is re-encoded as JPEG; if decoding returns null,
		// insertImage writes the raw bytes instead.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		insertImage(path, bitmap, data);
		// Type 1 skips cropping, and a failed save ends the screen as cancelled.
		if (type == 1 || !saved) {
			setResult(saved ? RESULT_OK : RESULT_CANCELED);
			finish();
		} else {
			// The cropper shows the file just written to path, not the in-memory bitmap.
			mCropImageView.setImageBitmap(ImageTool.readImage(path));
			showCropperLayout();
		}
	}
    
    private void insertImage(String path, Bitmap bitmap, byte[] data) {
		// Write failures are logged and leave saved false for the callers to check.
		saved = false;
		OutputStream outputStream = null;
		try {
			File file = new File(path);
			outputStream = new FileOutputStream(file);
			if (bitmap != null) {
				// compress returns false when encoding fails, and that value becomes saved.
				saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			} else {
				outputStream.write(data);
				saved = true;
			}

		} catch (FileNotFoundException e) {
			Log.e(TAG, e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		} finally {
			// Closing in finally runs on both success and error; a failure while closing is
			// ignored and does not change saved.
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Throwable t) {

				}
			}
		}
	}
    private void showTakePhotoLayout() {
		mTakePhotoLayout.setVisibility(View.VISIBLE);
		mCropperLayout.setVisibility(View.GONE);
	}

	/**
	 * Also calls start() on the camera preview while the cropper is shown.
	 */
	private void showCropperLayout() {
		mTakePhotoLayout.setVisibility(View.GONE);
		mCropperLayout.setVisibility(View.VISIBLE);
		mCameraPreview.start();
	}
}
