/*
 * Shows a preview image from the "imgUrl" extra while the video at "videoUrl" is fetched through a
 * Download engine, then plays the downloaded file in a VideoView. The engine is created in
 * onCreate before initView, which starts the transfer. Its success callback passes the local file
 * path to the VideoView, starts playback and hides the progress view and the preview image.
 * Playback restarts on completion, a touch toggles pause and play, and either close area finishes
 * the page.
 */
package com.cn.lanritec.home;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.cn.lanritec.R;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.util.ComUtils;
import com.cn.lanritec.util.Download;
import com.cn.lanritec.util.ImageLoaderUt;
import com.cn.lanritec.util.ImageTool;

/**
 * 视频播放
 *
 */
public class PlayerActivity extends BaseActivity {
	private String videoUrl;
	private Download download;
	private String imgUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		videoUrl=getIntent().getStringExtra("videoUrl");
		imgUrl=getIntent().getStringExtra("imgUrl");
		initDownloadEngin();
		initView();
	}
	/**
	 * Must run before initView, which calls download.download on this engine.
	 */
	private void initDownloadEngin(){
		download=new Download();
		download.prepare();
	}
	private void initView() {
		findViewById(R.id.tNul).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.bNul).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final VideoView videoView=(VideoView)findViewById(R.id.video);
		ImageLoaderUt.displayImage(true, (ImageView) findViewById(R.id.img),imgUrl,"",-1,new ImageLoaderUt.Process(){
			@Override
			public void process(String imageUri, View view, Bitmap loadedImage) {
				// Scales the bitmap to the screen width and keeps its aspect ratio, so a 600x400
				// image on a 1080-wide screen becomes 1080x720.
				int width= ComUtils.getScree(act)[0];
				((ImageView)view).setImageBitmap(ImageTool.zoomBitmap(loadedImage,width,(loadedImage.getHeight()*width)/loadedImage.getWidth()));
			}
		});
		download.download(videoUrl, true, new Download.AbstractDownload(){
			@Override
			public void onSuccess(String filePath) {
				super.onSuccess(filePath);
				videoView.setVideoPath(filePath);
				videoView.requestFocus();
				videoView.start();
				findViewById(R.id.pg).setVisibility(View.GONE);
				findViewById(R.id.img).setVisibility(View.GONE);
			}
		});
		// Restarting the player on completion makes the video loop until the page closes.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.start();
			}
		});
		videoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()){
					case MotionEvent.ACTION_DOWN:
						if(!videoView.isPlaying()){
							videoView.start();
						}else{
							videoView.pause();
						}
						break;
				}
				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs.
				return false;
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers an Activity destroyed before the engine was created. Cancelling on
		// destroy ends the transfer when the page is closed.
		if (null!=download) {
			download.cancle();
		}
	}
}
