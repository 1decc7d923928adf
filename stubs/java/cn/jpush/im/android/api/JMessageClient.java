// Stand-in for the JMessage IM SDK (cloud IM with sign-in, not served by any registry): an in-memory IM inside
// the app's process. login() opens a session for a user name (the stand-in has no cloud accounts: any non-empty
// name and password sign in; an empty one is refused) and logout() ends it.
// Single conversations and their messages are kept in memory; sends complete at once through the message's
// callback, and messages from other users enter through receiveMessage(); loginElsewhere() signs this
// device out as a sign-in on another device would. Events go to the registered receivers through greenrobot's
// EventBus (their onEvent/onEventMainThread(X) methods). Call on the main thread.
package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.UserLogoutEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {
	private static final Map<String, MemoryConversation> conversations = new LinkedHashMap<String, MemoryConversation>();
	private static EventBus bus = new EventBus();
	private static UserInfo myInfo;
	public static String sChattingTarget; // 正在聊天的对方，其来信不计未读
	private static Handler handler;

	/** 新进程：清空会话和接收者，未登录 */
	public static void init(Context context) {
		bus = new EventBus();
		logout();
	}

	/** 以 userName 登录（换了用户则清空会话），在主线程回调；用户名或密码为空时拒绝（871301） */
	public static void login(final String userName, String password, final BasicCallback callback) {
		final boolean ok = userName != null && !userName.isEmpty() && password != null && !password.isEmpty();
		if (ok && (myInfo == null || !userName.equals(myInfo.getUserName()))) {
			logout();
			myInfo = user(userName);
		}
		main().post(() -> callback.gotResult(ok ? 0 : 871301, ok ? "Success" : "Invalid parameter"));
	}

	/** 替身不发通知栏通知 */
	public static void setNotificationMode(int mode) {
	}

	/** 当前登录用户，未登录时为 null */
	public static UserInfo getMyInfo() {
		return myInfo;
	}

	/** 登出：清空本用户的会话 */
	public static void logout() {
		myInfo = null;
		conversations.clear();
		sChattingTarget = null;
	}

	public static void registerEventReceiver(Object receiver) {
		if (!bus.isRegistered(receiver))
			bus.register(receiver);
	}

	public static void unRegisterEventReceiver(Object receiver) {
		bus.unregister(receiver);
	}

	public static void enterSingleConversaion(String targetId) {
		sChattingTarget = targetId;
		MemoryConversation c = conversations.get(targetId);
		if (c != null)
			c.resetUnreadCount();
	}

	public static void exitConversaion() {
		sChattingTarget = null;
	}

	/** 替身没有用户资料：任何用户名都是一个只有名字的用户，在主线程回调 */
	public static void getUserInfo(final String username, final GetUserInfoCallback callback) {
		final UserInfo info = user(username);
		main().post(() -> callback.gotResult(0, "Success", info));
	}

	/** 替身没有群：在主线程回调 898006（群不存在） */
	public static void getGroupInfo(long groupId, final GetGroupInfoCallback callback) {
		main().post(() -> callback.gotResult(898006, "Group id invalid", null));
	}

	public static List<Conversation> getConversationList() {
		return new ArrayList<Conversation>(conversations.values());
	}

	/** Conversation.createSingleConversation 的实现：取得或创建会话，未登录时返回 null */
	public static Conversation createSingleConversation(String targetId) {
		if (myInfo == null || targetId == null)
			return null;
		return conversation(targetId);
	}

	/** 存入会话并置 send_success，然后在主线程回调 setOnSendCompleteCallback；未登录时 send_fail */
	public static void sendMessage(Message msg) {
		MemoryConversation.Msg m = (MemoryConversation.Msg) msg;
		final boolean ok = myInfo != null;
		if (ok)
			conversation(m.getTargetID()).add(m, false);
		final BasicCallback callback = m.sent(ok);
		if (callback != null)
			main().post(() -> callback.gotResult(ok ? 0 : 871300, ok ? "Success" : "Have not logged in"));
	}

	/**
	 * 替身入口（代替云端下发）：用户 fromUser 发来一条消息。存入与他的单聊会话（不在与他聊天时未读数 +1），
	 * 并向接收者投递 MessageEvent。未登录时收不到，返回 null。
	 */
	public static Message receiveMessage(String fromUser, MessageContent content) {
		if (myInfo == null)
			return null;
		Message msg = new MemoryConversation.Msg(fromUser, MessageDirect.receive, content);
		conversation(fromUser).add(msg, !fromUser.equals(sChattingTarget));
		postEvent(new MessageEvent(msg));
		return msg;
	}

	/**
	 * 替身入口（代替云端下发）：本账号在其他设备登录。结束本机会话（同 logout），并向接收者投递
	 * UserLogoutEvent。未登录时什么也不做。
	 */
	public static void loginElsewhere() {
		UserInfo info = myInfo;
		if (info == null)
			return;
		logout();
		postEvent(new UserLogoutEvent(info));
	}

	/** 只有名字的用户（替身没有用户资料） */
	private static UserInfo user(final String name) {
		return new UserInfo() {
			{
				userName = name;
			}
		};
	}

	private static MemoryConversation conversation(String targetId) {
		MemoryConversation c = conversations.get(targetId);
		if (c == null) {
			c = new MemoryConversation(targetId);
			conversations.put(targetId, c);
		}
		return c;
	}

	private static Handler main() {
		if (handler == null || handler.getLooper() != Looper.getMainLooper())
			handler = new Handler(Looper.getMainLooper());
		return handler;
	}

	private static void postEvent(Object event) {
		bus.post(event);
	}
}
