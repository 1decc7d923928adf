// Stand-in for the JMessage IM SDK (cloud IM with sign-in, not served by any registry): a signed-in IM user.
// The app only checks JMessageClient.getMyInfo() for null; the SDK internals extend this type.
package cn.jpush.im.android.api.model;

public abstract class UserInfo {
}
