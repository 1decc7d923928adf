// Stand-in for part of the JPush/JMessage SDK (not served by any registry): obfuscated class b; PushReceiver keeps
// whether the network is connected in b_3.
package cn.jpush.android.service;

public final class b {
	public static boolean b_3;
}
