// Stand-in for the JMessage IM SDK (cloud IM with sign-in, not served by any registry): posted when
// the signed-in user was deleted.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.UserInfo;

public class UserDeletedEvent {
	private final UserInfo myInfo;

	public UserDeletedEvent(UserInfo myInfo) {
		this.myInfo = myInfo;
	}

	public UserInfo getMyInfo() {
		return myInfo;
	}
}
