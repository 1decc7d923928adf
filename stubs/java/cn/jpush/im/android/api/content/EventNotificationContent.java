// Stand-in for the JMessage IM SDK (cloud IM with sign-in, not served by any registry): content of a group
// event message (members added or removed).
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

public class EventNotificationContent extends MessageContent {

	public enum EventNotificationType {
		group_member_added, group_member_removed
	}

	public EventNotificationContent() {
		super(ContentType.eventNotification);
	}
}
