// Stand-in for uraroji's lame-based RecMicToMp3 (not served by any registry); only the members the app calls.
// It records the mic with android.media.AudioRecord (mono, 16-bit) into the given file, but there is
// no mp3 encoder here: the file gets the raw PCM samples (little-endian), whatever its name says.
package com.uraroji.garage.android.lame.mp3recvoice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

public class RecMicToMp3 {

	private static final String TAG = "RecMicToMp3";

	private final String mFilePath;
	private final int mSampleRate;
	private volatile boolean mRecording;
	private Thread mThread;

	public RecMicToMp3(String filePath, int sampleRate) {
		mFilePath = filePath;
		mSampleRate = sampleRate;
	}

	public void start() {
		if (mRecording) {
			return;
		}
		mRecording = true;
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				record();
			}
		}, TAG);
		mThread.start();
	}

	/** 停止并等录音线程把文件写完, 调用方随后就上传这个文件 */
	public void stop() {
		mRecording = false;
		if (mThread != null) {
			try {
				mThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			mThread = null;
		}
	}

	private void record() {
		// 每次读 0.1 秒, 录音缓冲留 1 秒
		byte[] chunk = new byte[mSampleRate / 10 * 2];
		int bufferSize = Math.max(AudioRecord.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), mSampleRate * 2);
		AudioRecord rec = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		FileOutputStream out = null;
		try {
			if (rec.getState() != AudioRecord.STATE_INITIALIZED) {
				Log.e(TAG, "AudioRecord not initialized (no RECORD_AUDIO permission?)");
				return;
			}
			out = new FileOutputStream(mFilePath);
			rec.startRecording();
			while (mRecording) {
				int n = rec.read(chunk, 0, chunk.length);
				if (n > 0) {
					out.write(chunk, 0, n);
				}
				// 真机上 read 会阻塞到数据够; 立即返回的 AudioRecord(如测试环境)靠这里限速,
				// 半块时长的停顿真机也跟得上(缓冲有 1 秒)
				Thread.sleep(50);
			}
			rec.stop();
		} catch (IOException e) {
			Log.e(TAG, "write " + mFilePath, e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			rec.release();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e(TAG, "close " + mFilePath, e);
				}
			}
		}
	}
}
