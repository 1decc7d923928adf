// Stand-in for the JMessage IM SDK (cloud IM with sign-in, not served by any registry): message direction.
package cn.jpush.im.android.api.enums;

public enum MessageDirect {
	send, receive
}
