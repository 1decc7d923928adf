// Stand-in for part of the JPush/JMessage SDK (not served by any registry): starts, stops and asks the push
// service. The stand-in has no push service: nothing starts, and it is not running.
package cn.jpush.android.service;

import android.content.Context;

import cn.jpush.android.data.PushMessage;

public final class ServiceInterface {

	public static void c(Context context, int delay) {}
	public static void c(Context context) {}
	public static boolean f(Context context) { return false; }
	public static void g(Context context) {}
	public static void h(Context context) {}
	public static void restartDownload(Context context, PushMessage message) {}
}
