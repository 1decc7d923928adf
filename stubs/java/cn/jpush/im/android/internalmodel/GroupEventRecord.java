// Stand-in for part of the JPush/JMessage SDK (not served by any registry): a group event (members added or
// removed) of a group, kept until the group's conversation exists and shown as an event message.
package cn.jpush.im.android.internalmodel;

import java.util.List;

import cn.jpush.im.android.api.content.EventNotificationContent;

public class GroupEventRecord extends EventNotificationContent {
	private final long groupId, eventId;
	private final EventNotificationType type;
	private final List<String> userNames, extraUserIds, userIds;

	public GroupEventRecord(long groupId, long eventId, EventNotificationType type, List<String> userNames,
			List<String> extraUserIds, List<String> userIds) {
		this.groupId = groupId;
		this.eventId = eventId;
		this.type = type;
		this.userNames = userNames;
		this.extraUserIds = extraUserIds;
		this.userIds = userIds;
	}

	public long getEventId() { return eventId; }
	public List<String> getUserNames() { return userNames; }
	public List<String> getExtraUserIds() { return extraUserIds; }
	public List<String> getUserIds() { return userIds; }
}
