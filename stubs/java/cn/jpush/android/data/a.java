// Stand-in for part of the JPush/JMessage SDK (not served by any registry): obfuscated class a, a received push
// message as PushReceiver handles it (two flags).
package cn.jpush.android.data;

public class a {
	public boolean e_2, h;
}
