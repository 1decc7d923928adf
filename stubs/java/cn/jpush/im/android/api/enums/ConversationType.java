// Stand-in for the JMessage IM SDK (cloud IM with sign-in, not served by any registry): conversation type.
package cn.jpush.im.android.api.enums;

public enum ConversationType {
	single, group
}
