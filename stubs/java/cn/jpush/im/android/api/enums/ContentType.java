// Stand-in for the JMessage IM SDK (cloud IM with sign-in, not served by any registry): message content type.
package cn.jpush.im.android.api.enums;

public enum ContentType {
	text, image, voice, video, custom, eventNotification
}
