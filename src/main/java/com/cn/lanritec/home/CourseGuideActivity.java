/*
 * Plays three bundled guide clips one after another, then opens CreateCourseActivity. onCreate
 * starts the first clip, and each call to playVideo dims and disables the next label until that
 * clip completes. Clicks on the label raise currentPage, which picks the next clip or, after the
 * third, launches course creation and finishes this screen.
 */
package com.cn.lanritec.home;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.cn.lanritec.R;

public class CourseGuideActivity extends Activity implements View.OnClickListener {
	private VideoView videoView;
	private TextView nextVideo;
	private String step1Url;
	private String step2Url;
	private String step3Url;
	/**
	 * Number of the clip now shown, 1 to 3; a value of 4 means the guide is done.
	 */
	private int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_guide);
		init();
		playVideo(step1Url);
	}

	private void init() {
		step1Url = "android.resource://" + getPackageName() + "/" + R.raw.course_guide_1;
		step2Url = "android.resource://" + getPackageName() + "/" + R.raw.course_guide_2;
		step3Url = "android.resource://" + getPackageName() + "/" + R.raw.course_guide_3;
		videoView = (VideoView) findViewById(R.id.guide_videoview);
		nextVideo = (TextView) findViewById(R.id.guide_next_text);
		nextVideo.setOnClickListener(this);
	}

	private void playVideo(String videoUrl) {
		nextVideo.setTextColor(getResources()
				.getColor(R.color.transparent_green));
		// The label stays disabled until the completion listener runs, so the user cannot skip a
		// clip before it ends.
		nextVideo.setClickable(false);
		videoView.setVideoPath(videoUrl);
		videoView.requestFocus();
		videoView.start();
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				nextVideo.setTextColor(getResources().getColor(R.color.green));
				nextVideo.setClickable(true);
				// After the third clip the label shows the completion text, because the next click
				// leaves the guide instead of playing another clip.
				if (currentPage==3) {
					nextVideo.setText(getResources().getString(R.string.course_guide_complete));
				}
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (mp != null) {
					mp.stop();
					mp.release();
				}
				// Returning false lets the VideoView go on with its default error handling.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_next_text:
			currentPage++;
			if (currentPage==2) {
				playVideo(step2Url);
			}else if (currentPage==3) {
				playVideo(step3Url);
			}else if (currentPage==4) {
				Intent intent = new Intent(this, CreateCourseActivity.class);
				startActivity(intent);
				finish();
			}else {
				// For any other value the increment is undone, so the counter does not drift past
				// the pages handled above.
				currentPage--;
			}
			 
			break;
		default:
			break;
		}
	}

}
