// Stand-in for part of the JPush/JMessage SDK (not served by any registry): obfuscated class g, a push message (c)
// that offers an app, with the downloaded apk's path.
package cn.jpush.android.data;

public class g extends c {
	public String ah;
}
