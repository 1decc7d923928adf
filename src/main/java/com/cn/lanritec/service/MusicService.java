/*
 * Plays looping background music chosen by index. When the intent carries the expected action, the
 * service fills VideoPlayerActivity.bgmusics with android.resource URIs built from musicResouces
 * and reads the "ms" extra. Any value other than 10000 selects and starts that track, while 10000
 * stops and releases the current player. bgPlay3 releases any previous player before it creates
 * and prepares a new one, and onDestroy stops and releases the player.
 */
package com.cn.lanritec.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;

import com.cn.lanritec.home.VideoPlayerActivity;

import java.io.IOException;

public class MusicService extends Service{

	/**
	 * Set true by bgPlay3 and false when playback stops; the 10000 branch acts only while it is
	 * true.
	 */
	private boolean isStartMusic=false;

    /** 背景音乐player */
    public MediaPlayer bgplayer;
    public String bgURL;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent that is null or has no action does nothing apart from the super call.
        if(intent==null||intent.getAction()==null)return super.onStartCommand(intent, flags, startId);
        if("org.load.action.ACT".equals(intent.getAction())){
            for(int i=0;i<VideoPlayerActivity.musicResouces.length;i++){
                VideoPlayerActivity.bgmusics[i]="android.resource://"+getPackageName()+"/"+VideoPlayerActivity.musicResouces[i];
            }
            String sr=intent.getStringExtra("ms");
            // The extra is a decimal string; for example "2" plays bgmusics[2].
            int p=Integer.valueOf(sr);
            if(p!=10000){
    			bgURL=VideoPlayerActivity.bgmusics[p];
    			// Starts a new player, releasing any current one first.
    			bgPlay3(bgURL, true);
            }else{
            	if(bgplayer!=null&&isStartMusic){
    			bgplayer.stop();
    			bgplayer.release();
    			bgplayer=null;
    			isStartMusic=false;
            	}
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bgplayer != null) {
           	bgplayer.stop();
			bgplayer.release();
		}
        isStartMusic=false;
    }
    
    /**
     * Releasing the old player first means that at most one player is held at a time.
     */
    private void bgPlay3(String url, boolean isloop) {
        if (bgplayer != null) {
            bgplayer.release();
        }
        bgplayer = new MediaPlayer();
        Uri uri = Uri.parse(url);
        try {
            bgplayer.setDataSource(getBaseContext(), uri);
            bgplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Both channels are fixed at a low volume of 0.05.
            bgplayer.setVolume(0.05f, 0.05f);
            // prepare() is synchronous, so it blocks the calling thread until the source is ready.
            bgplayer.prepare();
            bgplayer.start();
            bgplayer.setLooping(isloop);// 自动循环播放
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        isStartMusic=true;
    }

}
