/*
 * Provides shared helpers for the IM API: checks on session state and arguments that report
 * failures through callbacks, and delivery of results to typed callback interfaces on the thread
 * each callback asks for. dispatchResult and dispatchProgress look up the callbacks stored for a
 * conversation and hand them to dispatchCallback. dispatchCallbackOn then picks the UI or
 * background executor, and invokeCallback casts the callback by its CallbackType code and unpacks
 * the first extra value. checkReady and checkSession run their checks in a fixed order and
 * dispatch an error code on the first failure. Log and error texts come from a static string table
 * built once when the class loads.
 */
package cn.jpush.im.android.utils;

import android.text.TextUtils;

import cn.jpush.android.util.Logger;
import cn.jpush.im.android.IMConfig;
import cn.jpush.im.android.ImContext;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.callback.DownloadAvatarCallback;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.callback.GetBlacklistCallback;
import cn.jpush.im.android.api.callback.GetGroupIDListCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.callback.GetGroupMembersCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.bolts.Task;
import cn.jpush.im.android.internalmodel.GroupModel;
import cn.jpush.im.android.internalmodel.LocalUserInfo;
import cn.jpush.im.android.storage.UserInfoCache;
import cn.jpush.im.android.tasks.GetUserInfoListTask;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class ApiHelper {
	/**
	 * Filled by the static initializer at the end of the class; each index is tied to one fixed
	 * message or suffix used below.
	 */
	private static final String[] strings;

	/**
	 * Synchronized on the class. It returns IMConfig.getUserId() unchanged, which is a different
	 * call from the getLoginUserId() that isLoggedIn tests.
	 */
	public static synchronized long getCurrentUserId() {
		long userId = IMConfig.getUserId();
		Logger.b();
		return userId;
	}

	/**
	 * Builds one entry for each UserInfo the cache returns, in its order: the nickname when it is
	 * non-empty, otherwise the user name. A null list gives an empty result.
	 */
	public static List<String> getDisplayNames(List<String> userNameList) {
		List<String> displayNames = new ArrayList<String>();
		if (userNameList != null) {
			Iterator localIterator = UserInfoCache.getInstance().getUserInfos(userNameList, -1).iterator();
			while (localIterator.hasNext()) {
				UserInfo userInfo = (UserInfo) localIterator.next();
				if (!TextUtils.isEmpty(userInfo.getNickname()))
					displayNames.add(userInfo.getNickname());
				else {
					displayNames.add(userInfo.getUserName());
				}
			}
		}

		return displayNames;
	}

	/**
	 * Does nothing when no progress callback is stored for this conversation. Otherwise it queues
	 * work on the executor the callback prefers, and that work calls dispatchCallback with code 0.
	 * Because dispatchCallback schedules again, the callback runs after two hops.
	 */
	public static void dispatchProgress(final ConversationType convType, final String target, final int appKey, final double proress) {
		final ProgressUpdateCallback progressUpdateCallback = MessageCallbackStore.getProgressCallback(convType, target, appKey);
		if (progressUpdateCallback != null) {
			Executor executor = progressUpdateCallback.isRunInUIThread() ? Task.uiThreadExecutor : Task.backgroundExecutor;
			Task.callInBackground(new Callable<Void>() {
				private static final String[] logStrings;

				// Decodes the XOR-obfuscated string table.
				static {
					String[] encoded = { "", "" };
					String[] decoded = new String[encoded.length];
					for (int n = 0; n < encoded.length; n++) {
						char[] chars = encoded[n].toCharArray();
						int index = 0;
						do {
							int key;
							// The key cycles through five values by position, so index 7 takes
							// case 2.
							switch (index % 5) {
							case 0:
								key = 2;
								break;
							case 1:
								key = 113;
								break;
							case 2:
								key = 125;
								break;
							case 3:
								key = 5;
								break;
							default:
								key = 85;
								break;
							}
							chars[index] = (char) (key ^ chars[index]);
							index++;
						} while (index < chars.length);
						decoded[n] = new String(chars).intern();
					}
					logStrings = decoded;
				}

				@Override
				public Void call() throws Exception {
					// Any Throwable from scheduling is logged here and goes no further, so a bad
					// progress callback cannot break the progress task.
					try {
						ApiHelper.dispatchCallback(progressUpdateCallback, 0, "", CallbackType.PROGRESS_UPDATE, new Object[] { Double.valueOf(proress) });
					} catch (Throwable localThrowable) {
						Logger.b(logStrings[0], logStrings[1], localThrowable);
					}

					return null;
				}
			}
			, executor);
		}
	}

	/**
	 * The callback is read before removeCallbacks runs, because the callback would be lost if the
	 * store were cleared first. dispatchCallback keeps its own reference, so the later removal
	 * does not cancel the queued call. A missing callback only gets logged by dispatchCallbackOn.
	 */
	public static void dispatchResult(ConversationType convType, String target, int appKey, int code, String desc) {
		BasicCallback basicCallback = MessageCallbackStore.getCompletionCallback(convType, target, appKey);

		dispatchCallback(basicCallback, code, desc, CallbackType.BASIC, new Object[0]);
		MessageCallbackStore.removeCallbacks(convType, target, appKey);
		cn.jpush.im.android.helpers.MessageSendingHelper.remove(convType, target, appKey);
	}

	public static void dispatchCallback(BasicCallback callback, int code, String desc, int callbackType, Object... values) {
		// Always asynchronous: passing false means the callback never runs on the caller's thread.
		dispatchCallbackOn(Boolean.valueOf(false), callback, code, desc, callbackType, values);
	}

	public static void dispatchCallbackOn(Boolean currentThread, final BasicCallback callback, final int code, final String desc, final int callbackType, final Object... values) {
		// Code 800013 forces JMessageClient.logout() before any delivery, even when the callback
		// is null.
		switch (code) {
		case 800013:
			Logger.d();
			JMessageClient.logout();
			break;
		}

		if (callback != null) {
			Executor executor = callback.isRunInUIThread() ? Task.uiThreadExecutor : Task.backgroundExecutor;
			// With currentThread true, the callback runs at once on the calling thread and the
			// chosen executor is ignored, even for UI-thread callbacks.
			if (!currentThread.booleanValue()) {
				Task.callInBackground(new Callable<Void>() {
					@Override
					public Void call() throws Exception {
						ApiHelper.invokeCallback(callback, code, desc, callbackType, values);
						return null;
					}
				}
				, executor);
			} else {
				invokeCallback(callback, code, desc, callbackType, values);
			}
		} else {
			Logger.b();
		}
	}

	/**
	 * callbackType decides which interface the callback is cast to. values[0] is optional: if it
	 * is missing or null, the callback gets 0, 0.0 or null. For example, CREATE_GROUP with {Long
	 * 42} calls gotResult(code, desc, 42), and with no values it passes groupId 0. A callback of
	 * the wrong type throws ClassCastException, which is caught and logged, so the callback is
	 * never called.
	 */
	private static void invokeCallback(BasicCallback callback, int code, String desc, int callbackType, Object... values) {
		try {
			switch (callbackType) {
			case 1:
				new StringBuilder(strings[2]).append(System.currentTimeMillis());
				Logger.b();
				callback.gotResult(code, desc);
				break;
			case 2:
				long groupId = (values != null) && (values.length > 0) && (values[0] != null) ? ((Long) values[0]).longValue() : 0L;
				((CreateGroupCallback) callback).gotResult(code, desc, groupId);
				break;
			case 4:
				List groupIdList = (values != null) && (values.length > 0) && (values[0] != null) ? (List) values[0] : null;
				((GetGroupIDListCallback) callback).gotResult(code, desc, groupIdList);
				break;
			case 5:
				GroupModel groupModel = (values != null) && (values.length > 0) && (values[0] != null) ? (GroupModel) values[0] : null;
				((GetGroupInfoCallback) callback).gotResult(code, desc, groupModel);
				break;
			case 6:
				List members = (values != null) && (values.length > 0) && (values[0] != null) ? (List) values[0] : null;
				((GetGroupMembersCallback) callback).gotResult(code, desc, members);
				break;
			case 7:
				LocalUserInfo userInfo = (values != null) && (values.length > 0) && (values[0] != null) ? (LocalUserInfo) values[0] : null;
				((GetUserInfoCallback) callback).gotResult(code, desc, userInfo);
				break;
			case 9:
				List userInfoList = (values != null) && (values.length > 0) && (values[0] != null) ? (List) values[0] : null;
				((GetUserInfoListTask.GetUserInfoListCallback) callback).gotResult(code, desc, userInfoList);
				break;
			// Progress callbacks take only the fraction; code and desc are dropped.
			case 8:
				double d = (values != null) && (values.length > 0) && (values[0] != null) ? ((Double) values[0]).doubleValue() : 0.0D;
				((ProgressUpdateCallback) callback).onProgressUpdate(d);
				break;
			case 3:
				File file = (values != null) && (values.length > 0) && (values[0] != null) ? (File) values[0] : null;
				((DownloadCompletionCallback) callback).onComplete(code, desc, file);
				break;
			case 10:
				File downloadAvatarFile = (values != null) && (values.length > 0) && (values[0] != null) ? (File) values[0] : null;
				((DownloadAvatarCallback) callback).gotResult(code, desc, downloadAvatarFile);
				break;
			case 11:
				List blacklist = (values != null) && (values.length > 0) && (values[0] != null) ? (List) values[0] : null;
				((GetBlacklistCallback) callback).gotResult(code, desc, blacklist);
				break;
			case 12:
				ImageContent imageContent = (values != null) && (values.length > 0) && (values[0] != null) ? (ImageContent) values[0] : null;
				((ImageContent.CreateImageContentCallback) callback).gotResult(code, desc, imageContent);
				break;
			// An unknown type only logs; no callback is called.
			default:
				Logger.d(strings[3], strings[0]);
			}
		} catch (Exception e) {
			Logger.e(strings[3], strings[1] + e.getMessage());
			e.printStackTrace();
		}
	}

	public static boolean isLoggedIn(String method) {

		// A login user id of 0 means no user is logged in.
		if (0L == IMConfig.getLoginUserId()) {
			Logger.e(strings[3], method + strings[13]);
			return false;
		}
		return true;
	}

	/**
	 * A null callback is passed, so a failure is only logged, and the method returns false. The
	 * initialization check runs before the login check.
	 */
	public static boolean checkSession(String method) {
		if (!checkInitialized(method)) {
			dispatchCallback(null, 871308, strings[4], 0, new Object[0]);
			return false;
		}

		if (!isLoggedIn(method)) {
			dispatchCallback(null, 871300, strings[6], 0, new Object[0]);
			return false;
		}
		return true;
	}

	/**
	 * Reports at most one error per call. If the context is missing, it returns at once. Otherwise
	 * IMConfig.isReady() is checked before login, so a client that is initialized but not ready
	 * gets 871310 and the login check is skipped.
	 */
	public static boolean checkReady(String str, BasicCallback callback, int callbackType) {
		boolean isReady = true;
		if (!checkInitialized(str)) {
			dispatchCallback(callback, 871308, strings[4], callbackType, new Object[0]);
			return false;
		}

		if (!IMConfig.isReady()) {
			dispatchCallback(callback, 871310, strings[5], callbackType, new Object[0]);
			isReady = false;
		} else if (!isLoggedIn(str)) {
			dispatchCallback(callback, 871300, strings[6], callbackType, new Object[0]);
			isReady = false;
		}

		return isReady;
	}

	public static boolean checkInitialized(String method) {
		// A null ImContext.context means initialization has not happened.
		if (ImContext.context == null) {
			Logger.e(strings[3], method + strings[8]);
			return false;
		}
		return true;
	}

	/**
	 * Stops at the first null argument. With no arguments it returns true.
	 */
	public static boolean checkNotNull(String token, Object... arg) {
		for (int i = 0; i <= arg.length - 1; i++)
			if (arg[i] == null) {
				Logger.e(strings[3], token + strings[7]);
				return false;
			}
		return true;
	}

	/**
	 * The log names the index of the first empty string: ("x", "a", "") reports index 1. null
	 * counts as empty.
	 */
	public static boolean checkNotEmpty(String token, String... args) {
		for (int i = 0; i <= args.length - 1; i++) {
			if (TextUtils.isEmpty(args[i])) {
				Logger.e(strings[3], token + strings[10] + i + strings[9]);
				return false;
			}
		}
		return true;
	}

	/**
	 * Adds the local time that has passed since the fetch to the server time fetched then.
	 * Example: a server time of 1,000,000 fetched at local time 900,000, read at local time
	 * 905,000, gives 1,005,000. A change to the local clock shifts the result.
	 */
	public static long getServerTimeMillis() {
		long serverTimeMills = IMConfig.getServerTime();
		long getServerTimeMillsTime = IMConfig.getServerTimeFetchedAt();
		new StringBuilder(strings[11]).append(serverTimeMills).append(strings[12]).append(getServerTimeMillsTime);
		Logger.b();

		return serverTimeMills + (System.currentTimeMillis() - getServerTimeMillsTime);
	}

	// Kinds of callback, used to pick the callback interface in invokeCallback.
	public static final class CallbackType {
		public static final int IMAGE_CONTENT_CREATE = 12;
		public static final int BASIC = 1;
		public static final int CREATE_GROUP = 2;
		public static final int DOWNLOAD_COMPLETION = 3;
		public static final int GROUP_ID_LIST = 4;
		public static final int GROUP_INFO = 5;
		public static final int GROUP_MEMBERS = 6;
		public static final int USER_INFO = 7;
		public static final int PROGRESS_UPDATE = 8;
		public static final int USER_INFO_LIST = 9;
		public static final int DOWNLOAD_AVATAR = 10;
		public static final int BLACKLIST = 11;
		/**
		 * values() returns a clone, so callers cannot change this array.
		 */
		private static final int[] ALL = { BASIC, CREATE_GROUP, DOWNLOAD_COMPLETION, GROUP_ID_LIST, GROUP_INFO, GROUP_MEMBERS, USER_INFO, PROGRESS_UPDATE, USER_INFO_LIST, DOWNLOAD_AVATAR, BLACKLIST, IMAGE_CONTENT_CREATE };

		public static int[] values() {
			return (int[]) ALL.clone();
		}

		protected CallbackType() {
		}
	}

	// Decodes the XOR-obfuscated string table.
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] tmpStrings = new String[encoded.length];
		for (int tmpStringsIndex = 0; tmpStringsIndex < encoded.length; tmpStringsIndex++) {
			char[] charString = encoded[tmpStringsIndex].toCharArray();
			int i = 0;
			do {
				int newC;
				// Each char is XORed with one of five keys chosen by its position mod 5.
				switch (i % 5) {
				case 0:
					newC = 114;
					break;
				case 1:
					newC = 13;
					break;
				case 2:
					newC = 100;
					break;
				case 3:
					newC = 1;
					break;
				default:
					newC = 106;
					break;
				}
				charString[i] = (char) (newC ^ charString[i]);
				i++;
			} while (i < charString.length);
			// Interning lets equal decoded texts share one instance.
			tmpStrings[tmpStringsIndex] = new String(charString).intern();
		}
		strings = tmpStrings;
	}
}
