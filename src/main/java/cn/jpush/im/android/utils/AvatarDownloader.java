/*
 * Downloads a user's avatar over HTTP with AsyncHttpClient, saves it to a local file and reports
 * the outcome through ApiHelper.dispatchCallback with a numeric status code. downloadAvatar checks
 * the avatar key and its resource type, builds the URL for one of two recognized types and sends a
 * GET whose responses go to an AvatarResponseHandler. The handler retries failed requests with
 * growing delays; on success it writes the bytes to disk, records the local path on the user info
 * and updates UserInfoCache. The callback and URL are fields of the outer instance that the
 * handler reads, so a second downloadAvatar call on the same instance replaces them for a request
 * that is still retrying.
 */
package cn.jpush.im.android.utils;

import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.callback.DownloadAvatarCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.internalmodel.LocalUserInfo;
import cn.jpush.im.android.storage.UserInfoCache;
import cn.jpush.im.android.tasks.GetUserInfoTask;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

public final class AvatarDownloader {
	private AsyncHttpClient client = new AsyncHttpClient();
	private String avatarUrl = null;
	private DownloadAvatarCallback callback;
	private static final String[] strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

	private void sendRequest(String url, AsyncHttpResponseHandler handler) {
		client.get(url, handler);
	}

	/**
	 * The cast needs the UserInfo to be a LocalUserInfo, or ClassCastException is thrown. A null
	 * avatar reports 871311. An avatar whose resource type cannot be found, or whose type is
	 * neither strings[4] nor strings[8], reports 871101 and sends no request.
	 */
	public final void downloadAvatar(UserInfo userInfo, DownloadAvatarCallback downloadAvatarCallback) {
		callback = downloadAvatarCallback;
		LocalUserInfo localUserInfo = (LocalUserInfo)userInfo;
		String avatar = localUserInfo.getAvatar();
		String avatarType = ConversationKeyParser.getResourceType(avatar);
		if (avatar == null || avatarType == null) {
			if (avatar != null) {
				cn.jpush.android.util.r.e();
				ApiHelper.dispatchCallback(callback, 871101, strings[1], ApiHelper.CallbackType.DOWNLOAD_AVATAR);
			} else {
				cn.jpush.android.util.r.e();
				ApiHelper.dispatchCallback(callback, 871311, strings[0], ApiHelper.CallbackType.DOWNLOAD_AVATAR);
			}
		} else {
			if (avatarType.equalsIgnoreCase(strings[4])) {
				avatarUrl = ConversationKeyParser.buildUrl(avatar, new String[0]);
			} else if (avatarType.equalsIgnoreCase(strings[8])) {
				// The second type passes strings[5] and null as extra URL parts, where the first
				// type passes none.
				avatarUrl = ConversationKeyParser.buildUrl(avatar, strings[5], null);
			} else {
				cn.jpush.android.util.r.d(strings[3], (new StringBuilder(strings[6])).append(avatar).toString());
				ApiHelper.dispatchCallback(callback, 871101, strings[2], ApiHelper.CallbackType.DOWNLOAD_AVATAR);
				return;
			}
			(new StringBuilder(strings[7])).append(avatarUrl);
			cn.jpush.android.util.r.b();
			// A new handler for each download, so its retry count starts at zero.
			AvatarResponseHandler handler = new AvatarResponseHandler(localUserInfo);
			sendRequest(avatarUrl, handler);
		}
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int length = chars.length;
		int pos = 0;
		// XOR with a key that repeats every five characters; the first character is always processed
		do {
			int key;
			switch (pos % 5) {
				case 0:
					key = 45;
					break;
				case 1:
					key = 15;
					break;
				case 2:
					key = 75;
					break;
				case 3:
					key = 3;
					break;
				default:
					key = 64;
					break;
			}
			chars[pos] = (char) (key ^ chars[pos]);
			pos++;
		} while (length > pos);
		return new String(chars).intern();
	}

	/**
	 * Not static, so it reads the outer downloader's avatarUrl and callback at the moment each
	 * retry or result happens.
	 */
	private final class AvatarResponseHandler extends AsyncHttpResponseHandler {

		private LocalUserInfo userInfo;
		private int retryCount;
		private static final String[] strings;

		public AvatarResponseHandler(LocalUserInfo localUserInfo) {
			super();
			retryCount = 0;
			userInfo = localUserInfo;
		}

		@Override
		public final void onFailure(int statusCode, Header headers[], byte responseBody[], Throwable throwable) {
			cn.jpush.android.util.r.c(strings[1], (new StringBuilder(strings[2])).append(statusCode).toString());
			// Each retry is passed this same handler, so the count grows across attempts: failures
			// one to three schedule a new request and the fourth reports 871102.
			retryCount++;
			// up to three retries, waiting 2, 4 and 8 seconds before each, without holding this thread
			if (retryCount <= 3) {
				// Waits 2^retryCount seconds, so retryCount 1 gives 2000 ms and retryCount 3 gives
				// 8000 ms.
				long delay = (long)((1000D * Math.pow(2D, (double)retryCount)));
				// Posting to a Handler on the main looper sends the retry from the main thread
				// once the delay ends.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						sendRequest(avatarUrl, AvatarResponseHandler.this);
					}
				}, delay);
			} else if (callback != null) {
				ApiHelper.dispatchCallback(callback, 871102, strings[0], ApiHelper.CallbackType.DOWNLOAD_AVATAR);
			}
		}

		@Override
		public final void onSuccess(int statusCode, Header headers[], byte responseBody[]) {
			// The file name comes from the avatar key and the directory is GetUserInfoTask's
			// avatar prefix. The cached user info then points at this file.
			File file = FileUtils.writeToFile(responseBody, GetUserInfoTask.AVATAR_PATH_PREFIX, ConversationKeyParser.getFileName(userInfo.getAvatar()));
			userInfo.setAvatarLocalPath(file.getAbsolutePath());
			UserInfoCache.getInstance();
			UserInfoCache.updateUserInfo(userInfo);
			if (callback != null) {
				// Status 0 marks success, and the saved file is handed to the callback.
				ApiHelper.dispatchCallback(callback, 0, strings[3], ApiHelper.CallbackType.DOWNLOAD_AVATAR, file);
			}
		}

		private static String decodeHandlerString(String encoded) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			// XOR with a key that repeats every five characters; the first character is always processed
			do {
				int key;
				switch (pos % 5) {
					case 0:
						key = 22;
						break;
					case 1:
						key = 2;
						break;
					case 2:
						key = 62;
						break;
					case 3:
						key = 73;
						break;
					default:
						key = 91;
						break;
				}
				chars[pos] = (char) (key ^ chars[pos]);
				pos++;
			} while (length > pos);
			return new String(chars).intern();
		}

		static {
			strings = (new String[] {
				decodeHandlerString(""), decodeHandlerString(""), decodeHandlerString(""), decodeHandlerString("")
			});
		}
	}

}
