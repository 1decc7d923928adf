/*
 * Shows a downsampled photo from the "imgPath" extra. Confirming returns the path with RESULT_OK;
 * retaking returns RESULT_CANCELED.
 */
package com.cn.lanritec.me;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cn.lanritec.R;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.base.MApplication;

/**
 * 拍照预览:显示extra "imgPath"的照片,"使用"返回RESULT_OK并带回imgPath,"重拍"取消
 */
public class CameraPreviewActivity extends BaseActivity implements View.OnClickListener {
	private String imgPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_preview);
		imgPath = getIntent().getStringExtra("imgPath");
		// 按屏幕宽度缩小采样,避免大图占满内存
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode reads only the image bounds into opts, so outWidth is known without
		// allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgPath, opts);
		// Example: a 4000-pixel-wide photo on a 1080-wide screen gives 4000/1080 = 3 by integer
		// division, and BitmapFactory rounds that down to the power of two 2, giving about 2000
		// pixels wide. A photo narrower than the screen gives 0, which max raises to 1.
		opts.inSampleSize = Math.max(1, opts.outWidth / MApplication.screenInfo.getWidth());
		opts.inJustDecodeBounds = false;
		((ImageView) findViewById(R.id.img)).setImageBitmap(BitmapFactory.decodeFile(imgPath, opts));
		findViewById(R.id.btn_cancle).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			Intent intent = new Intent();
			intent.putExtra("imgPath", imgPath);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.btn_cancle:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}
}
