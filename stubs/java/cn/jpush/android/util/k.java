// Stand-in for part of the JPush/JMessage SDK (not served by any registry): obfuscated class k: the floating
// message bubble on screen and its last position; a(Context) takes the bubble off the screen.
package cn.jpush.android.util;

import android.content.Context;

import cn.jpush.android.ui.MyFloatView;

public final class k {
	public static MyFloatView a;
	public static int c, d; // 气泡位置 x, y

	public static void a(Context context) {
		if (a != null)
			a.removeFloatViewAllView();
		a = null;
	}
}
