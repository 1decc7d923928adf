// Stand-in for part of the JPush/JMessage SDK (not served by any registry): the push service's settings; only
// whether the IM is signed in is set.
package cn.jpush.android;

public final class Configs {
	private static boolean imLoggedIn;

	public static void setImLoggedIn(boolean loggedIn) {
		imLoggedIn = loggedIn;
	}
}
