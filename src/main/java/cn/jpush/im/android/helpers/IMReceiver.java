/*
 * Handles the broadcasts that carry the IM connection's results and events, and keeps local group
 * and message state in step with them. onReceive calls JMessageClient.init, then branches on the
 * intent action. One action carries one of three payloads: a failure flag for a pending request,
 * login-time JSON for IMConfig, or raw response bytes that are parsed into an ImPacket and routed
 * by command type. A routed request is found by its rid in the shared RequestRegistry.pending map
 * and is removed once its callback or send result has been dispatched. The static group-member
 * helpers update GroupDao and ConversationCache, then post a MessageEvent or store a
 * GroupEventRecord.
 */
package cn.jpush.im.android.helpers;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.util.Logger;
import cn.jpush.android.util.StringUtils;
import cn.jpush.im.android.ImContext;
import cn.jpush.im.android.IMConfig;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.callback.GetGroupMembersCallback;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.UserDeletedEvent;
import cn.jpush.im.android.api.event.UserLogoutEvent;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.bolts.Continuation;
import cn.jpush.im.android.bolts.Task;
import cn.jpush.im.android.common.Notifier;
import de.greenrobot.event.EventBus;
import cn.jpush.im.android.internalmodel.GroupEventRecord;
import cn.jpush.im.android.internalmodel.LocalConversation;
import cn.jpush.im.android.request.MessageReceiptRequest;
import cn.jpush.im.android.request.MessageRequest;
import cn.jpush.im.android.request.QueryRequest;
import cn.jpush.im.android.request.UpdateRequest;
import cn.jpush.im.android.storage.ConversationCache;
import cn.jpush.im.android.storage.GroupDao;
import cn.jpush.im.android.storage.GroupEventDao;
import cn.jpush.im.android.tasks.GetGroupMembersTask;
import cn.jpush.im.android.utils.ApiHelper;
import cn.jpush.im.android.utils.JsonUtils;
import cn.jpush.im.android.utils.MessageDownloader;
import cn.jpush.im.android.utils.UserIdUtils;
import cn.jpush.im.api.BasicCallback;
import cn.jpush.im.proto.ImProtocol;
import cn.jpush.proto.common.commands.BaseResp;
import cn.jpush.proto.common.commands.BaseRespFactory;
import cn.jpush.proto.common.commands.MessageResp;
import cn.jpush.proto.common.imcommands.AckReplyCommand;
import cn.jpush.proto.common.imcommands.GetGroupMembersCommand;
import cn.jpush.proto.common.imcommands.GroupIdCommand;
import cn.jpush.proto.common.imcommands.ImCommand;
import cn.jpush.proto.common.imcommands.ImPacket;
import cn.jpush.proto.common.imcommands.LoginCommand;
import cn.jpush.proto.common.imcommands.MessageCommand;
import cn.jpush.proto.common.imcommands.StatusReplyCommand;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class IMReceiver extends BroadcastReceiver{

	/**
	 * Decoded once in the static block and read by array index throughout: as intent actions,
	 * extra keys, JSON keys, column names and log text. Reordering the encoded array shifts every
	 * index.
	 */
	static final String[] STRINGS;
	public static List<Long> pendingIds;
	/**
	 * Uids whose user-state event (command 13) has already been handled; onReceive checks and
	 * appends to it. This class never removes entries, so a uid is handled at most once while the
	 * process lives.
	 */
	public static List<Long> processedUserIds;

	/**
	 * Separate tables with their own key values: SEND_RESULT_STRINGS is read by handleSendResult
	 * and OWNER_STRINGS by the owner update in removeGroupMembers.
	 */
	private static final String[] SEND_RESULT_STRINGS = decodeAll(new String[] { "", "", "" }, 83, 110, 64, 19, 115);
	private static final String[] OWNER_STRINGS = decodeAll(new String[] { "", "", "" }, 35, 99, 74, 126, 16);

	static {
		// 37 entries, indexed 0 to 36, matching the highest index onReceive reads, STRINGS[36].
		String[] encoded = {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "" };
		STRINGS = decodeAll(encoded, 126, 11, 30, 51, 55);
		pendingIds = new ArrayList<Long>();
		processedUserIds = new ArrayList<Long>();
	}

	// stored strings are XOR-masked with a rolling five-value key
	private static String[] decodeAll(String[] encoded, int key0, int key1, int key2, int key3, int key4) {
		// The result has the same length and order as the input, so index i of the output always
		// comes from index i of the input.
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			decoded[index] = decode(encoded[index], key0, key1, key2, key3, key4);
		}
		return decoded;
	}

	private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			// The key cycles with the character position: index 7 gives 7 % 5 = 2 and uses key2,
			// while index 10 wraps back to key0.
			switch (index % 5) {
			case 0:
				key = key0;
				break;
			case 1:
				key = key1;
				break;
			case 2:
				key = key2;
				break;
			case 3:
				key = key3;
				break;
			default:
				key = key4;
				break;
			}
			// XOR is its own inverse, so masking again with the same five keys restores the input.
			// The output has exactly as many characters as the input.
			chars[index] = (char) (key ^ chars[index]);
		}
		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Runs on every broadcast before any other step, so each handler below sees an initialised
		// client.
		JMessageClient.init(context);
		String action = intent.getAction();
		if(action == null){
			Logger.trace();
			return;
		}
		Logger.trace();
		// Within this action only one payload is handled per intent, in this order: the failure
		// flag, then login-time JSON, then response bytes. Each branch returns before the next one
		// is checked.
		if(action.equals(STRINGS[18])){
			// When the flag is set, the command type read next picks how code 871201 is reported
			// for the request stored under rid. rid defaults to 0 when the extra is absent.
			if(intent.getBooleanExtra(STRINGS[12], false)){
				int commandType = intent.getIntExtra(STRINGS[15], 0);
				long rid = intent.getLongExtra(STRINGS[20], 0L);
				ImCommand im = RequestRegistry.pending.get(rid);
				// An unknown rid returns here and leaves the pending map untouched.
				if(im == null){
					Logger.trace();
					return ;
				}
				// Types 1, 2, 9–12, 18 and 19 get a BASIC callback. Types 3 and 4 mark the message
				// send_fail and dispatch a result for it. Type 8 gets a GROUP_MEMBERS callback
				// with 0L as its extra argument. Any other type reports nothing but is still
				// removed below.
				switch (commandType) {
				case 1:
				case 2:
				case 9:
				case 10:
				case 11:
				case 12:
				case 18:
				case 19:
					ApiHelper.dispatchCallback(im.getCallback(),
							871201, STRINGS[26],
							ApiHelper.CallbackType.BASIC);
					break;
				case 3:
					{
						Message single = ((MessageReceiptRequest)im).getMessage();
						// A null message returns before the removal below, so this rid stays in
						// the pending map.
						if(single == null){
							Logger.warn(STRINGS[1], STRINGS[11]);
							return ;
						}
						LocalConversation conversation = ConversationCache.getInstance().getOrLoadConversation(ConversationType.single, 
								single.getTargetID());
						if(conversation != null){
							conversation.updateMessageStatus(single, MessageStatus.send_fail);
						}else{
							Logger.warn(STRINGS[1], STRINGS[29]);
						}
						ApiHelper.dispatchResult(single.getTargetType(), single.getTargetID(), single.getId(), 871201, STRINGS[26]);
					}
					break;
				case 4:
					{
						Message group = ((MessageRequest)im).getMessage();
						if(group == null){
							Logger.warn(STRINGS[1], STRINGS[17]);
							return ;
						}
						LocalConversation conversation = ConversationCache.getInstance().getOrLoadConversation(ConversationType.group, 
								group.getTargetID());
						if(conversation != null){
							conversation.updateMessageStatus(group, MessageStatus.send_fail);
						}else{
							Logger.warn(STRINGS[1], STRINGS[14]);
						}
						ApiHelper.dispatchResult(group.getTargetType(), group.getTargetID(), group.getId(), 871201, STRINGS[26]);
					}
					break;
				case 8:
					ApiHelper.dispatchCallback(im.getCallback(),
							871201, STRINGS[26], ApiHelper.CallbackType.GROUP_MEMBERS, Long.valueOf(0L));
					break;
				default:
					break;
				}
				// Removal comes after the dispatch, so the request and its callback stay reachable
				// until they have been reported.
				RequestRegistry.pending.remove(Long.valueOf(rid));
				return;
			}
			String loginTimeInfo = intent.getStringExtra(STRINGS[30]);
			if(!StringUtils.isEmpty(loginTimeInfo)){
				Logger.trace();
				LoginTimeInfo timeObject = JsonUtils.fromJson(loginTimeInfo,
						new TypeToken<LoginTimeInfo>() {
				}); 
				// Both times are saved only when both are nonzero. For example, a local time of 0
				// takes the else branch. There the JSON must carry a Boolean under STRINGS[32], or
				// the cast or the unboxing throws.
				if( !(0L == timeObject.pushLoginLocalTime) && (0L != timeObject.pushLoginServerTime)){
					IMConfig.setPushLoginLocalTime(timeObject.pushLoginLocalTime);
					IMConfig.setPushLoginServerTime(timeObject.pushLoginServerTime);
				}else{
					IMConfig.setServerFlag(((Boolean) JsonUtils.toMap(loginTimeInfo).get(STRINGS[32])).booleanValue());
				}
				return;	
			}
			byte[] data = intent.getByteArrayExtra(STRINGS[10]);
			new StringBuilder(STRINGS[28]).append(data);
			Logger.trace();

			// Parses the raw bytes; the response head supplies the rid and a MessageResp supplies
			// the packet.
			BaseResp baseResp = BaseRespFactory.getBaseRespFrom(data);
			new StringBuilder(STRINGS[24]).append(baseResp.toString());
			Logger.trace();

			// handle error
			if (baseResp.code != 0) {
				new StringBuilder(STRINGS[19]).append(baseResp.code);
				Logger.trace();
			} else {
				long rid = baseResp.getHead().getRid();
				ImPacket imPacket = ((MessageResp)baseResp).getPacket();

				new StringBuilder(STRINGS[21]).append(imPacket.toString());
				Logger.trace();
				int command = imPacket.getType();
				Logger.trace();

				ImCommand im = RequestRegistry.pending.get(rid);
				new StringBuilder(STRINGS[27]).append(im);
				Logger.trace();
				// Commands 14 and 13 are handled without a pending request, and only while
				// ApiHelper.isLoggedIn(STRINGS[33]) holds. When it does not, they fall through to
				// the final else below and are only logged.
				if(command == 14 && ApiHelper.isLoggedIn(STRINGS[33])){
					Task.callInBackground(new LostJob(imPacket, context));
				}else if(command == 13 && ApiHelper.isLoggedIn(STRINGS[33])){
					// user state changed on the server side
					ImProtocol.UserStateEvent info = (ImProtocol.UserStateEvent) imPacket.getBody();
					Logger.info(STRINGS[1], new StringBuilder(STRINGS[25]).append(info.getUid()).toString());

					// A repeated event for the same uid is logged and skipped.
					if(processedUserIds.contains(info.getUid())){
						Logger.debug(STRINGS[1], new StringBuilder(STRINGS[35]).append(info.getUid()).toString());
					}else{
						processedUserIds.add(Long.valueOf(info.getUid()));
						// For event type 1, a nonzero operator uid posts UserLogoutEvent and logs
						// out, while a zero operator posts UserDeletedEvent and resets the
						// registry. For other types the event is skipped when the operator is the
						// current user; otherwise it goes to a background job.
						if(info.getEventType() == 1){
							UserInfo myInfo = JMessageClient.getMyInfo();
							if(0L != info.getOperatorUid()){
								Logger.debug(STRINGS[1], STRINGS[23]);
								EventBus.getDefault().post(new UserLogoutEvent(myInfo));
								JMessageClient.logout();
							}else{
								Logger.debug(STRINGS[1], STRINGS[31]);
								EventBus.getDefault().post(new UserDeletedEvent(myInfo));
								RequestRegistry.reset(ImContext.appContext);
							}
						}else if (IMConfig.getUserId() == info.getOperatorUid()) {
							Logger.trace();
						}else{
							Task.callInBackground(new LostJob(info));
						}
					}
				}else if(14 != command && 13 != command || ApiHelper.isLoggedIn(STRINGS[33])){
					// Only commands other than 13 and 14 reach this test, so it is true exactly
					// when im is null. Responses with no matching pending request are logged and
					// dropped.
					if(im == null && command != 14 && command != 13){
						Logger.trace();
					}else{
						// select thread pool
						Executor threadPool;
						// The callback's isRunInUIThread picks the executor for the continuation;
						// with no callback the UI executor is used.
						if (im != null && im.getCallback() != null) {
							if (im.getCallback().isRunInUIThread()) {
								threadPool = Task.uiThreadExecutor;
							} else {
								threadPool = Task.backgroundExecutor;
							}
						} else {
							threadPool = Task.uiThreadExecutor;
						}

						// Most cases run a background job, then a ResultHandler on threadPool that
						// reports the header code and message and removes rid. Case 2 chains
						// nothing and case 8 chains a LostJob, so neither removes rid here. Cases
						// 3 and 4 go through handleSendResult. Each cast requires the pending
						// command to have the class that matches the command type.
						switch (command) {
						case 1:
						{
							LoginCommand cmd = (LoginCommand) im;
							Logger.trace();
							Task.callInBackground(new LostJob(imPacket, cmd)).continueWith(
									new ResultHandler(rid, cmd.getCallback(), imPacket.getHeader().getCode(), imPacket.getHeader()
									        .getMessage().toStringUtf8()), threadPool);
							break;
						}
						case 2:
						{
							Task.callInBackground(new LostJob(imPacket));
							break;
						}
						case 3:
						{
							new StringBuilder(STRINGS[36]).append(rid).append(STRINGS[13]).append(System.currentTimeMillis());
							Logger.trace();
							// The body must be a SingleMessageResponse for command 3, and a
							// GroupMessageResponse for command 4 below.
							ImProtocol.MessageResult response = ((ImProtocol.SingleMessageResponse) imPacket.getBody()).getResult();
							new StringBuilder(STRINGS[16]).append(response.getMessageId());
							Logger.trace();
							handleSendResult(rid, ConversationType.single, im, imPacket);
							break;
						}
						case 4:
						{
							ImProtocol.MessageResult response = ((ImProtocol.GroupMessageResponse) imPacket.getBody()).getResult();
							new StringBuilder(STRINGS[22]).append(response.getMessageId());
							Logger.trace();
							handleSendResult(rid, ConversationType.group, im, imPacket);
							break;
						}
						case 8:
						{
							GetGroupMembersCommand cmd = (GetGroupMembersCommand) im;
							Task.callInBackground(new LostJob(imPacket, cmd)).continueWith(new LostJob(rid, imPacket), threadPool);
							break;
						}
						case 9:
						{
							GroupIdCommand cmd = (GroupIdCommand) im;
							Task.callInBackground(new LostJob(imPacket, cmd)).continueWith(
									new ResultHandler(rid, cmd.getCallback(), imPacket.getHeader().getCode(), imPacket.getHeader()
									        .getMessage().toStringUtf8()), threadPool);
							break;
						}
						case 10:
						{
							QueryRequest cmd = (QueryRequest) im;
							Task.callInBackground(new LostJob(imPacket, cmd)).continueWith(
									new ResultHandler(rid, cmd.getCallback(), imPacket.getHeader().getCode(), imPacket.getHeader()
									        .getMessage().toStringUtf8()), threadPool);
							break;
						}
						case 11:
						{
							UpdateRequest cmd = (UpdateRequest) im;
							Task.callInBackground(new LostJob(imPacket, cmd)).continueWith(
									new ResultHandler(rid, cmd.getCallback(), imPacket.getHeader().getCode(), imPacket.getHeader()
									        .getMessage().toStringUtf8()), threadPool);
							break;
						}
						case 12:
						{
							MessageCommand cmd = (MessageCommand) im;
							Task.callInBackground(new LostJob(imPacket, cmd)).continueWith(
									new ResultHandler(rid, cmd.getCallback(), imPacket.getHeader().getCode(), imPacket.getHeader()
									        .getMessage().toStringUtf8()), threadPool);
							break;
						}
						case 18:
						{
							StatusReplyCommand cmd = (StatusReplyCommand) im;
							Task.callInBackground(new LostJob(cmd)).continueWith(
									new ResultHandler(rid, cmd.getCallback(), imPacket.getHeader().getCode(), imPacket.getHeader()
									        .getMessage().toStringUtf8()), threadPool);
							break;
						}
						case 19:
						{
							AckReplyCommand cmd = (AckReplyCommand) im;
							Task.callInBackground(new LostJob(cmd)).continueWith(
									new ResultHandler(rid, cmd.getCallback(), imPacket.getHeader().getCode(), imPacket.getHeader()
									        .getMessage().toStringUtf8()), threadPool);
							break;
						}
						default:
							break;
						}
					}
				}else{
					Logger.trace();
				}
			}
			
		}else if(action.equals(STRINGS[34])){
			// The second action hands the receiver, the intent and the context to a background
			// job.
			Task.callInBackground(new LostJob(this, intent, context));
		}
	}
	
	/**
	 * Continuation that reports a response to a BasicCallback. The code and description are
	 * captured when the response arrives, so the previous task's result and faults are ignored.
	 */
	private static final class ResultHandler implements Continuation{
		
		private long rid;
		private BasicCallback callback;
		private int errorCode;
		private String errorDesc;

		public ResultHandler(long rid, BasicCallback callback, int errorCode, String errorDesc){
			this.rid = rid;
			this.callback = callback;
			this.errorCode = errorCode;
			this.errorDesc = errorDesc;
		}

		/**
		 * Exceptions from the callback are caught and printed, so the pending entry is removed
		 * even when the callback throws.
		 */
		private Void dispatchResult() throws Exception {
			try {
				if(callback != null){
					ApiHelper.dispatchCallback(callback, errorCode, errorDesc, ApiHelper.CallbackType.BASIC);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			RequestRegistry.pending.remove(Long.valueOf(rid));
			return null;
		}

		@Override
		public final Object then(Task task) throws Exception {
			return dispatchResult();
		}
	}
	
	// the jobs that were anonymous classes (IMReceiver$N); their bodies are lost, so each does nothing
	private static final class LostJob implements Callable<Object>, Continuation {
		LostJob(Object... state) {
		}

		@Override
		public final Object call() {
			return null;
		}

		@Override
		public final Object then(Task task) {
			return null;
		}
	}
	
	/**
	 * Gson fills these fields from the keys in the annotations. A missing key leaves its field at
	 * 0, which sends onReceive to the server-flag branch.
	 */
	final class LoginTimeInfo{
		@SerializedName("push_login_local_time")
		public long pushLoginLocalTime;
		@SerializedName("push_login_server_time")
		public long pushLoginServerTime;
	}
	
	/**
	 * Works in two steps. A background callable looks up the sent message and sets send_success
	 * when the header code is 0, send_fail otherwise. Its continuation then dispatches the result
	 * and removes rid. When no message is found, nothing is dispatched and rid stays pending.
	 */
	private static void handleSendResult(final long rid, final ConversationType type, final ImCommand im, final ImPacket imPacket){
		// get message info in a background thread
		Task.callInBackground(new Callable<Message>() {
			@Override
			public final Message call() throws Exception {
				Message message;
				// single requires im to be a MessageReceiptRequest and group requires a
				// MessageRequest; any other type yields a null message.
				switch (type) {
				case single:
					message = ((MessageReceiptRequest) im).getMessage();
					break;
				case group:
					message = ((MessageRequest) im).getMessage();
					break;
				default:
					message = null;
					break;
				}

				if (message == null) {
					Logger.warn(SEND_RESULT_STRINGS[2], SEND_RESULT_STRINGS[0]);
					return null;
				}

				LocalConversation conversation = ConversationCache.getInstance().getOrLoadConversation(
						message.getTargetType(), message.getTargetID());
				// With no conversation the status is left unchanged, but the message is still
				// returned, so the result is dispatched anyway.
				if (conversation == null) {
					Logger.warn(SEND_RESULT_STRINGS[2], SEND_RESULT_STRINGS[1]);
				} else {
					if (imPacket.getHeader().getCode() == 0) {
						conversation.updateMessageStatus(message, MessageStatus.send_success);
					} else {
						conversation.updateMessageStatus(message, MessageStatus.send_fail);
						Logger.trace();
					}
				}
				return message;
			}
		}).continueWith(new Continuation() {
			@Override
			public final Object then(Task task) throws Exception {
				Message message = (Message) task.getResult();
				if (message == null) {
					Logger.notice();
					return null;
				}
				ApiHelper.dispatchResult(message.getTargetType(), message
						.getTargetID(), message.getId(), imPacket
						.getHeader().getCode(), imPacket.getHeader().getMessage()
						.toStringUtf8());
				RequestRegistry.pending.remove(Long.valueOf(rid));
				return null;
			}
		});
	}
	
	/**
	 * Builds the event record for member changes. When allMembers2 is given, it is copied first so
	 * the caller's list is not changed. One occurrence each of the operator's name and the current
	 * user's name is then removed. For example, [a, b, me, op] with operator op gives display
	 * names for [a, b]. A null list leaves that field null.
	 */
	private static GroupEventRecord buildMemberEventModel(long gid, long operatorId,
			EventNotificationContent.EventNotificationType type, List<String> members, List<String> allMembers2) {
		List<String> userDisplayNames = ApiHelper.getDisplayNames(members);
		List<String> notInfoedMembers2 = null;
		String operatorUsername  = UserIdUtils.getUserName(operatorId);
		if(allMembers2 != null){
			List<String> allMembers = new ArrayList<String>();
			allMembers.addAll(allMembers2);
			String myUserName = IMConfig.getUserName();
			allMembers.remove(operatorUsername);
			allMembers.remove(myUserName);
			notInfoedMembers2 = ApiHelper.getDisplayNames(allMembers);
		}
		GroupEventRecord record = new GroupEventRecord(gid, operatorId, type, members,
				userDisplayNames, notInfoedMembers2);
		return record;
	}
	
	/**
	 * Does nothing when allMembers is null. The record is built before the database write so it
	 * can be stored with GroupEventDao when the update fails or no conversation exists. After a
	 * successful write, the cache list is replaced when isGroupMember is true and appended to
	 * otherwise.
	 */
	private static void notifyGroupMemberAdded(long operatorId, long gid, int time, List<String> members, List<String> allMembers, boolean isGroupMember){
		if(allMembers != null){
			ContentValues values = new ContentValues();
			values.put(STRINGS[4], JsonUtils.toJson(allMembers));
	        GroupEventRecord record = buildMemberEventModel(gid, operatorId,
	                                        EventNotificationContent.EventNotificationType.group_member_added,
	                                        members, allMembers);
			if(GroupDao.updateGroup(gid, values)){
				if(isGroupMember){
					ConversationCache.getInstance().setGroupMembers(gid, allMembers);
				}else{
					ConversationCache.getInstance().addGroupMembers(gid, members);
				}
				
				LocalConversation conversation = ConversationCache.getInstance().getOrLoadConversation(ConversationType.group, String.valueOf(gid));
				if(conversation == null){
		            Logger.warn(STRINGS[1], STRINGS[0]);
		            GroupEventDao.upsertEvent(gid, time, record);
		            return ;
				}
				
		        // time is in seconds; multiplying by 1000L in long avoids int overflow. For
		        // example, 1,500,000,000 × 1000 is far above the int limit.
		        Message message = conversation.addReceivedMessage(record, "", STRINGS[3],
		                                        time * 1000L);

		        MessageEvent event = new MessageEvent(message);
				EventBus.getDefault().post(event);
				
			}else{
				// no local group yet, keep the event for later
				Logger.warn(STRINGS[1], STRINGS[2]);
				GroupEventDao.upsertEvent(gid, time, record);
			}
		}
	}
	
	/**
	 * Synchronised on the class, like the other member handlers, though the callback below runs
	 * later outside that lock. When the current user is among the added members, the full list is
	 * fetched. On status 0 the fetched names are used. Otherwise the local names plus the added
	 * ones are used, or an empty list when no local group exists.
	 */
	static synchronized void onGroupMembersAdded(final long operatorId, final long gid, final List<String> members, final int time) {
		String myUserName = IMConfig.getUserName();
		if(myUserName != null && members.contains(myUserName) ){
			Logger.trace();
			new GetGroupMembersTask(gid, new GetGroupMembersCallback() {
				@Override
				public final void gotResult(int status, String desc, List<UserInfo> data) {
					if(status == 0){
						List<String> allMembers = new ArrayList<String>();
						for(UserInfo userinfo : data){
							allMembers.add(userinfo.getUserName());
						}
						notifyGroupMemberAdded(operatorId, gid, time, members, allMembers, true);
					}else{
						List<String> uids = GroupDao.getGroupMemberNames(gid);
						if(uids != null){
							// addAll does not remove duplicates: local [a, b] plus added [b] gives
							// [a, b, b].
							uids.addAll(members);
						}else{
							uids = new ArrayList<String>();
						}
						notifyGroupMemberAdded(operatorId, gid, time, members, uids, true);
					}
				}
			},false).execute();
		}else{
			// When no local group exists this stays null, so notifyGroupMemberAdded does nothing.
			List<String> allMembers = GroupDao.getGroupMemberNames(gid);
			if(allMembers != null){
				allMembers.addAll(members);
			}
			notifyGroupMemberAdded(operatorId, gid, time, members, allMembers, false);
		}

	}
	
	/**
	 * Rewrites the stored member list without the removed names; removeAll drops every occurrence.
	 * When the owner is among them, a member fetch runs. On a nonzero status its callback stores
	 * the first remaining local name as owner, or nothing if none remain; on status 0 the callback
	 * writes nothing.
	 */
	static synchronized void removeGroupMembers(final long gid, List<String> members) {
		String user_id_owner = GroupDao.getGroupOwner(gid);
		final List<String> allMembers = GroupDao.getGroupMemberNames(gid);
		if(allMembers == null){
			return ;
		}
		allMembers.removeAll(members);
		
		ContentValues values = new ContentValues();
		values.put(STRINGS[4], JsonUtils.toJson(allMembers));
		if(GroupDao.updateGroup(gid, values)){
			ConversationCache.getInstance().removeGroupMembers(gid, members);
		}else{
			Logger.warn(STRINGS[1], STRINGS[5]);
			return ;
		}
		if(TextUtils.isEmpty(user_id_owner) || !members.contains(user_id_owner)){
			return ;
		}
		Logger.debug(STRINGS[1], STRINGS[6]);
		// group owner has been removed, update group owner in local db
		new GetGroupMembersTask(gid, new GetGroupMembersCallback() {
			@Override
			public final void gotResult(int status, String desc, List<UserInfo> data) {
				if(status != 0){
					Logger.debug(OWNER_STRINGS[2], OWNER_STRINGS[1]);
					if(allMembers.isEmpty()){
						return ;
					}
					String gObjectId = allMembers.get(0);
					ContentValues owners = new ContentValues();
					owners.put(OWNER_STRINGS[0], gObjectId);
					GroupDao.updateGroup(gid, owners);
				}
			}
		},false).execute();
	}
	
	/**
	 * Returns without saving an event record when the group is missing or the update fails. A
	 * member-removed message is added only when the conversation exists and either the current
	 * user was removed or is the operator.
	 */
	static synchronized void onGroupMemberRemoved(long operatorId, long gid, List<String> users, int time) {
		List<String> uids = GroupDao.getGroupMemberNames(gid);
		if(uids != null){
			uids.removeAll(users);			
		}else{
			return;	//can't find groups, ignore this notification
		}
		
		ContentValues values = new ContentValues();
		values.put(STRINGS[4], JsonUtils.toJson(uids));
		if(GroupDao.updateGroup(gid, values)){
			ConversationCache.getInstance().removeGroupMembers(gid, users);
		}else{
			return ;
		}
		
		LocalConversation conversation = ConversationCache.getInstance().getOrLoadConversation(ConversationType.group, String.valueOf(gid));
		String myUserName = IMConfig.getUserName();
		long uid = IMConfig.getUserId();
		if(conversation != null && (users.contains(myUserName) || (operatorId == uid))){
	        Message message = conversation.addReceivedMessage(
	        		buildMemberEventModel(gid, operatorId, EventNotificationContent.EventNotificationType.group_member_removed, users, null),
	        		"", STRINGS[3], time * 1000L);
	        MessageEvent event = new MessageEvent(message);
			EventBus.getDefault().post(event);
		}else{
			Logger.warn(STRINGS[1], STRINGS[7]);
		}
	}

	/**
	 * Records whether a media download succeeded, then passes the message on through
	 * onMessageDownloaded. With no conversation it returns before either step.
	 */
	private static final class DownloadCallback extends DownloadCompletionCallback {
		private Context context;
		private Message message;

		public DownloadCallback(Context context,Message message) {
			super(false);
			this.context = context;
			this.message = message;
		}

		@Override
		public final void onComplete(int status, String desc, File file) {
			String targetID = message.getTargetID();
			ConversationType type = message.getTargetType();
			LocalConversation conversation = ConversationCache.getInstance().getOrLoadConversation(type, targetID);
			if (conversation == null) {
				Logger.notice();
				return;
			}
			if(status == 0){
				conversation.updateMessageStatus(message, MessageStatus.receive_success);
			}else{
				conversation.updateMessageStatus(message, MessageStatus.receive_fail);
			}
			
			onMessageDownloaded(context, conversation, message);
		}
	}
	
	/**
	 * setFlags replaces any flags the intent already had. NEW_TASK is needed to start an activity
	 * from a non-activity context. Only ActivityNotFoundException is caught; other exceptions
	 * reach the caller.
	 */
	static void startActivity(Context context, Intent intent) {
		try {
			if (intent != null) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			} else {
				Logger.error(STRINGS[1], STRINGS[8]);
			}
		} catch (ActivityNotFoundException e) {
			Logger.error(STRINGS[1], STRINGS[9]);
		}
	}

	/**
	 * Only image and voice content is downloaded, each with its own DownloadCallback. A null
	 * message or any other content type does nothing.
	 */
	static void downloadMedia(Context context, Message message) {
		if (message != null) {
			MessageDownloader downloader = new MessageDownloader();
			switch (message.getContentType()) {
			case image:
				downloader.downloadImage(message, new DownloadCallback(context, message));
				break;
			case voice:
				downloader.downloadVoice(message, new DownloadCallback(context, message));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Hands the message, conversation and context to a background job.
	 */
	static void onMessageDownloaded(Context context, LocalConversation conversation, Message message) {
		Task.callInBackground(new LostJob(message, conversation, context));
	}

	static void postMessageEvent(Message message) {
		MessageEvent event = new MessageEvent(message);
		EventBus.getDefault().post(event);
	}

	/**
	 * Shows a notification unless the message's target equals the open chat target. A null
	 * sChattingTarget therefore always notifies, and the flag comes from IMConfig.
	 */
	static void showNotification(Context context, Message message) {
		// no notification for the conversation that is currently open
		if (!message.getTargetID().equals(JMessageClient.sChattingTarget)) {
			int flag = IMConfig.getNotificationFlag();
			Notifier.getInstance(context).notifyMessage(flag, message);
		}
	}
}
