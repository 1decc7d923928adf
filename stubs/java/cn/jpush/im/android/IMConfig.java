// Stand-in for part of the JPush/JMessage SDK (not served by any registry): the IM session's settings. The stand-in
// never signs in to the IM cloud: no user (id 0, no name), no app key, never ready, notifications off (0).
// The server time is the one the push service reported at its sign-in, with the local time it came at.
package cn.jpush.im.android;

public final class IMConfig {
	private static long pushLoginLocalTime, pushLoginServerTime;
	private static boolean serverFlag;

	public static String getAppKey() { return null; }
	public static long getUserId() { return 0L; }
	public static long getLoginUserId() { return 0L; }
	public static String getUserName() { return null; }
	public static String getMyUsername() { return null; }
	public static boolean isReady() { return false; }
	public static int getNotificationFlag() { return 0; }
	public static long getServerTime() { return pushLoginServerTime; }
	public static long getServerTimeFetchedAt() { return pushLoginLocalTime; }
	public static void setPushLoginLocalTime(long time) { pushLoginLocalTime = time; }
	public static void setPushLoginServerTime(long time) { pushLoginServerTime = time; }
	public static void setServerFlag(boolean flag) { serverFlag = flag; }
}
