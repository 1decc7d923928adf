// Stand-in for the JMessage IM SDK (cloud IM with sign-in, not served by any registry): message status.
package cn.jpush.im.android.api.enums;

public enum MessageStatus {
	created, send_success, send_fail, receive_success, receive_fail
}
