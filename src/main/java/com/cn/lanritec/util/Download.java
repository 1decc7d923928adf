/*
 * Downloads a URL into the app's video cache directory on an AsyncTask, first reusing any file
 * path stored in MApplication.videoCacheShare under the URL without its query string. An
 * AbstractDownload listener receives onStart, percent updates, then onSuccess with the file path
 * or onError, followed by onEnd. Listeners registered with addToCancle go into a shared list, so
 * cancle() can flag them; the copy loop checks that flag after each chunk. On failure,
 * onPostExecute deletes the partial file on a separate thread and drops the cache entry.
 * clearCacheVideo wipes the whole directory and the map.
 */
package com.cn.lanritec.util;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.cn.lanritec.base.MApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Download {
	private static final String TAG = Download.class.getSimpleName();

	/**
	 * Holds listeners registered with addToCancle. It is touched only from onPreExecute,
	 * onPostExecute and the public methods. Each finished task removes its own listener, and
	 * prepare() empties the list.
	 */
	private ArrayList<AbstractDownload> list = new ArrayList<Download.AbstractDownload>();

	private interface IDownload {

		void onStart();

		void onDownload(int precent);

		void onError(String errorMsg);

		void onSuccess(final String path);

		void onEnd();

		void onCancle();

		boolean isCancle();
	}

	/**
	 * Carries the outcome from doInBackground to onPostExecute. On failure, result may hold the
	 * path of a partially written file so that it can be deleted.
	 */
	private static class Result {
		public boolean success;
		public String result;
		public String errorMsg;
		public String url;
	}

	public static abstract class AbstractDownload implements IDownload {

		/**
		 * Written by cancle() and read by the background copy loop, so both accessors are
		 * synchronized. onStart resets it, which lets a listener be reused after a cancel.
		 */
		private boolean isCancle;

		@Override
		public void onStart() {
			isCancle = false;
		}

		@Override
		public void onDownload(int precent) {

		}

		@Override
		public void onError(String errorMsg) {

		}

		@Override
		public void onSuccess(String path) {
		}

		@Override
		public void onEnd() {
		}

		@Override
		public synchronized void onCancle() {
			isCancle = true;
		}

		@Override
		public synchronized boolean isCancle() {
			return isCancle;
		}

	}

	/**
	 * Only forgets the listeners. Downloads already running continue, and cancle() can no longer
	 * reach them.
	 */
	public void prepare() {
		list.clear();
	}

	public void cancle() {
		for (AbstractDownload iDownload : list) {
			iDownload.onCancle();
		}
	}

	public void download(final String url, final boolean addToCancle,final AbstractDownload iDownload) {
		new AsyncTask<String, Integer, Result>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (iDownload != null) {
					iDownload.onStart();
					// Only listeners added here can be stopped by cancle(). Unregistered downloads
					// always run to completion.
					if (addToCancle) {
						list.add(iDownload);
					}
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				if (iDownload != null) {
					iDownload.onDownload(values[0]);
				}
			}

			@Override
			protected Result doInBackground(String... params) {
				Result result = new Result();
				HttpClient client = null;
				HttpGet get = null;
				InputStream in = null;
				BufferedInputStream bin = null;
				FileOutputStream out = null;
				BufferedOutputStream bout = null;
				File file = null;
				String folderPath = null;
				try {
					String url = params[0];
					assert url != null;
					result.url = url;
					// the cache is keyed by the url without its query string
					String share_key = url.split("\\?")[0];
					// The empty default means there is no entry, so the TextUtils check falls
					// through to a network download.
					String cachePath = MApplication.videoCacheShare.getString(share_key, "");
					if (!TextUtils.isEmpty(cachePath)) {
						File cacheFile = new File(cachePath);
						// A stored path counts only while it still names an existing regular file.
						// A stale entry leads to a fresh download, whose success overwrites the
						// entry.
						if (cacheFile != null && cacheFile.isFile() && cacheFile.exists()) {
							Log.d(TAG, String.format("video with uri: %1$s have cache on path: %2$s", url, cacheFile.getAbsolutePath()));
							result.success = true;
							result.result = cacheFile.getAbsolutePath();
							return result;
						}
					}
					Log.d(TAG, String.format("video with uri: %1$s have no cache! Start download Task", url));
					client = new DefaultHttpClient();
					get = new HttpGet(url);
					// 获取返回对象
					HttpResponse response;
					response = client.execute(get);
					int status = response.getStatusLine().getStatusCode();
					// Any non-2xx status fails here. folderPath is still null, so onPostExecute
					// has no file to delete.
					if (status < 200 || status >= 300) {
						get.abort();
						result.success = false;
						result.errorMsg = "network error! status: " + status;
						result.result = folderPath;
						return result;
					}
					// 获取返回实体
					HttpEntity entity = response.getEntity();
					// The content length is the denominator for the percent reported in the copy
					// loop.
					long max = entity.getContentLength();
					long current = 0;
					in = entity.getContent();
					if (in == null) {
						result.success = false;
						result.errorMsg = "network error!";
						result.result = folderPath;
						return result;
					}
					File cacheVideoDir = MApplication.cacheVideoDir;
					if (cacheVideoDir == null) {
						Log.d(TAG, "SDCARD is not exist.Can't download video!");
						result.success = false;
						result.errorMsg = "SDCARD is not exist.Can't download video!";
						return result;
					}
					String videoName = url.split("\\?")[0].substring(share_key.lastIndexOf("/") + 1);
					file = new File(cacheVideoDir, videoName);
					// A same-named file left by an earlier download is replaced rather than
					// appended to.
					if (file != null && file.exists()) {
						file.delete();
					}
					file.createNewFile();
					folderPath = file.getAbsolutePath();
					bin = new BufferedInputStream(in);
					out 	= new FileOutputStream(file);
					bout = new BufferedOutputStream(out);
					byte[] buffer = new byte[1024];
					int len = 0;
					int precent;
					while ((len = bin.read(buffer)) != -1) {
						bout.write(buffer, 0, len);
						current += len;
						// Example: after 512 of 2048 bytes, 512/2048.0*100 gives 25.
						precent = (int) ((current / (double) max) * 100);
						publishProgress(precent);
						// Cancellation takes effect within one 1024-byte chunk. folderPath is
						// returned so that onPostExecute deletes the incomplete file.
						if (iDownload != null && iDownload.isCancle()) {
							get.abort();
							result.success = false;
							result.errorMsg = "download is cancled ,delete the uncomplete video fiel.";
							result.result = folderPath;
							Log.d(TAG, result.errorMsg);
							return result;
						}
					}
					Log.d(TAG, String.format("Success download video url:%1$s,save path:%2$s", url, folderPath));
					result.success = true;
					result.result = folderPath;
					// The cache entry is written only after the whole body has been copied, so an
					// interrupted download never becomes a cache hit.
					MApplication.videoCacheShare.putString(share_key, folderPath);
				} catch (ClientProtocolException e) {
					result.success = false;
					result.errorMsg = e.getMessage();
					result.result = folderPath;
					Log.e(TAG, String.valueOf(e.getMessage()));
				} catch (IOException e) {
					result.success = false;
					result.errorMsg = e.getMessage();
					result.result = folderPath;
					Log.e(TAG, String.valueOf(e.getMessage()));
				} catch (Exception e) {
					result.success = false;
					result.errorMsg = e.getMessage();
					result.result = folderPath;
					Log.e(TAG, String.valueOf(e.getMessage()));
				} finally {
					// This also runs on the early returns, including cancel, so the output file is
					// closed before onPostExecute tries to delete it.
					try {
						if (bout != null) {
							bout.flush();
							bout.close();
						}
						if (out != null) {
							out.flush();
							out.close();
						}
						if (in != null) {
							in.close();
						}
						if (bin != null) {
							bin.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(final Result result) {
				super.onPostExecute(result);
				// Removal runs even for listeners never added; removing an absent element leaves
				// the list unchanged.
				list.remove(iDownload);
				if (result.success) {
					if (iDownload != null) {
						iDownload.onSuccess(result.result);
						iDownload.onEnd();
					}
				} else {
					if (iDownload != null) {
						// The partial file is deleted on a plain thread to keep file I/O off the
						// main thread.
						if(!TextUtils.isEmpty(result.result)){
							new Thread(){
								public void run() {
									File file = new File(result.result);
									if(file!=null && file.exists()){
										file.delete();
									}
								};
							}.start();
						}
						// The entry is removed by the same query-less key used for lookup and
						// storing.
						MApplication.videoCacheShare.remove(result.url.split("\\?")[0]);
						iDownload.onError(result.errorMsg);
						iDownload.onEnd();
					}
				}
			}
		}.execute(url);
	}

	/**
	 * 清除视频缓存，
	 * 
	 * @param iClearCacheVideo
	 */
	public static void clearCacheVideo(final IClearCacheVideo iClearCacheVideo) {
		// Static, so it shares no state with any Download instance's listener list. Running
		// downloads are not cancelled.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (iClearCacheVideo != null) {
					iClearCacheVideo.onStart();
				}
			}

			@Override
			protected Void doInBackground(Void... params) {
				File cacheVideoDir = MApplication.cacheVideoDir;
				if (cacheVideoDir != null && cacheVideoDir.exists()) {
					Log.d(TAG, String.format("Start clear video cache on path:%1$s", cacheVideoDir.getAbsolutePath()));
					// The directory itself is removed along with its contents. The map is then
					// cleared so that no entry points at a deleted file.
					FileTool.delete(cacheVideoDir);
					MApplication.videoCacheShare.clear();
					Log.d(TAG, "Clear video cache success!");
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (iClearCacheVideo != null) {
					iClearCacheVideo.onEnd();
				}
			}

		}.execute();
	}

	/**
	 * Both callbacks run on the main thread, bracketing the background wipe.
	 */
	public interface IClearCacheVideo {
		void onStart();

		void onEnd();
	}
}
