/*
 * Plays the training page's sound and video. Narration from a URL uses an asynchronously prepared
 * MediaPlayer. Clips from assets use a synchronously prepared one, and videos play in a VideoView.
 * The tag overloads first set a static flag on VideoPlayerActivity: TAG_DUAN sets isPlaying and
 * TAG_DUAN_START sets isDonutPlaying. Errors are printed. A failed asset clip still reports
 * completion, so a chained sequence keeps going.
 */
package com.cn.lanritec.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.widget.VideoView;

import com.cn.lanritec.home.VideoPlayerActivity;

import java.io.IOException;

/**
 * 训练视频页的音频、视频播放
 */
public class MediaUtil {
	/** VideoPlayerActivity.on_Duan：动作视频，开始播放即开始计时 */
	private static final int TAG_DUAN = 1010;
	/** VideoPlayerActivity.on_Duan_START：动作开始前的倒数提示音 */
	private static final int TAG_DUAN_START = 1012;

	/**
	 * 播放网络或本地的讲解语音
	 * 
	 * @param isFirst 准备好后马上播放
	 */
	public static MediaPlayer bgmedia(Context context, String url, boolean looping, OnCompletionListener listener,
			final boolean isFirst) {
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(context, Uri.parse(url));
			player.setLooping(looping);
			player.setOnCompletionListener(listener);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					if (isFirst) {
						mp.start();
					}
				}
			});
			// prepareAsync returns at once. The player starts itself in onPrepared only when
			// isFirst is true; otherwise the caller must start it.
			player.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return player;
	}

	/**
	 * 用VideoView播放视频（本地路径或android.resource://地址）
	 */
	public static void video(VideoView videoView, String url, OnCompletionListener listener) {
		videoView.setVideoPath(url);
		videoView.setOnCompletionListener(listener);
		videoView.start();
	}

	public static void video(VideoView videoView, String url, int tag, OnCompletionListener listener) {
		// Any other tag just plays the video without touching the flag.
		if (tag == TAG_DUAN) {
			VideoPlayerActivity.isPlaying = true;
		}
		video(videoView, url, listener);
	}

	/**
	 * 打开assets下的音频，打不开返回null
	 */
	public static AssetFileDescriptor assetFileDescriptor(Context context, String name) {
		try {
			return context.getAssets().openFd(name);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 播放assets下的音频；播放不了时直接回调onCompletion(null)，让后面的流程继续
	 */
	public static MediaPlayer media(Context context, AssetFileDescriptor afd, boolean looping,
			OnCompletionListener listener) {
		MediaPlayer player = new MediaPlayer();
		try {
			// The offset and length pick this asset's bytes out of the descriptor that openFd
			// returns.
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			player.setLooping(looping);
			player.setOnCompletionListener(listener);
			// prepare blocks until ready, so start can follow directly.
			player.prepare();
			player.start();
			return player;
		} catch (Exception e) {
			e.printStackTrace();
			player.release();
			if (listener != null) {
				// The listener is called with a null player, so it must not use its argument.
				listener.onCompletion(null);
			}
			return null;
		}
	}

	public static MediaPlayer media(Context context, AssetFileDescriptor afd, boolean looping, int tag,
			OnCompletionListener listener) {
		// Any other tag just plays the clip without touching the flag.
		if (tag == TAG_DUAN_START) {
			VideoPlayerActivity.isDonutPlaying = true;
		}
		return media(context, afd, looping, listener);
	}
}
