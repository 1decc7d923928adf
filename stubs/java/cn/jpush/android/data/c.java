// Stand-in for part of the JPush/JMessage SDK (not served by any registry): obfuscated class c, a push message as
// PushReceiver and MyFloatView use it: id, text, image, bubble style and size and position; a() tells an app
// message (class g). b(Context, c) opens it when its bubble is pressed; the stand-in has no push service to
// open it with.
package cn.jpush.android.data;

import java.io.Serializable;

import android.content.Context;

public class c implements Serializable {
	public String c_3; // 消息 ID
	public String A, H; // 文字，图片路径
	public int D, E, F; // 气泡样式，宽，高
	public int J = Integer.MIN_VALUE; // 气泡 x，MIN_VALUE 为未定

	public boolean a() {
		return this instanceof g;
	}

	public static void b(Context context, c message) {
	}
}
