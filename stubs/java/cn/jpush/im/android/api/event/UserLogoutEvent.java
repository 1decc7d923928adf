// Stand-in for the JMessage IM SDK (cloud IM with sign-in, not served by any registry): posted when
// the signed-in user was signed out elsewhere.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.UserInfo;

public class UserLogoutEvent {
	private final UserInfo myInfo;

	public UserLogoutEvent(UserInfo myInfo) {
		this.myInfo = myInfo;
	}

	public UserInfo getMyInfo() {
		return myInfo;
	}
}
