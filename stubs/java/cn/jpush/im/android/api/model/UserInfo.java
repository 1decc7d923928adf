// Stand-in for the JMessage IM SDK (cloud IM with sign-in, not served by any registry): an IM user.
// The app only checks JMessageClient.getMyInfo() for null; the SDK internals extend this type.
package cn.jpush.im.android.api.model;

import java.io.File;

public abstract class UserInfo {
	protected String userName;
	protected String nickname;
	protected File avatarFile; // 本地头像文件，没有时为 null

	public enum Gender {
		male, female, unknown
	}

	public String getUserName() {
		return userName;
	}

	public String getNickname() {
		return nickname;
	}

	public File getAvatarFile() {
		return avatarFile;
	}
}
