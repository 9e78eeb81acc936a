/*
 * Serves as the binder endpoint of an AIDL IM handler: calls from the other process arrive here
 * and are forwarded to one of several client singletons (native, single chat, group chat, group,
 * system, remind, session, user info and shared chat message). Callers hand in binder callbacks,
 * and those are wrapped in local ResultCallback, PageResultCallback or Callback adapters that the
 * clients invoke. The adapters pass results back across the binder, mostly after a null check, and
 * print any exception instead of letting it reach the client. Shared state is the client
 * references and context filled by init(Context), plus a notice handler stored for other code in
 * this process. getInstance() and then init(Context) must run before any forwarding call, because
 * the client fields stay null until then.
 */
package com.zalmevel.app.imlib.ipc;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zalmevel.app.imlib.IHandler;
import com.zalmevel.app.imlib.IHttpService;
import com.zalmevel.app.imlib.INoticeHandler;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.IApplyGroupStatusCallback;
import com.zalmevel.app.imlib.callback.ICallback;
import com.zalmevel.app.imlib.callback.ICheckJoinGroupCallback;
import com.zalmevel.app.imlib.callback.IForwardMsgCallback;
import com.zalmevel.app.imlib.callback.IGetAnonymousCallback;
import com.zalmevel.app.imlib.callback.IGetAppKeyCallback;
import com.zalmevel.app.imlib.callback.IGetAppPushConfigCallback;
import com.zalmevel.app.imlib.callback.IGetAttendStateCallback;
import com.zalmevel.app.imlib.callback.IGetChannelIdCallback;
import com.zalmevel.app.imlib.callback.IGetCorpConfigCallback;
import com.zalmevel.app.imlib.callback.IGetEntityGroupInfoCallback;
import com.zalmevel.app.imlib.callback.IGetFriendRelationCallback;
import com.zalmevel.app.imlib.callback.IGetGroupAdminCallback;
import com.zalmevel.app.imlib.callback.IGetGroupOperNoteCallback;
import com.zalmevel.app.imlib.callback.IGetGroupStatusCallback;
import com.zalmevel.app.imlib.callback.IGetLocalChatCallback;
import com.zalmevel.app.imlib.callback.IGetMessageByIdCallback;
import com.zalmevel.app.imlib.callback.IGetMsgReadStatusCallback;
import com.zalmevel.app.imlib.callback.IGetMsgRemindCfgCallback;
import com.zalmevel.app.imlib.callback.IGetNotificationConfigCallback;
import com.zalmevel.app.imlib.callback.IGetPagedMessageCallback;
import com.zalmevel.app.imlib.callback.IGetRelGroupInfoCallback;
import com.zalmevel.app.imlib.callback.IGetRelGroupListCallback;
import com.zalmevel.app.imlib.callback.IGetSdkInfoCallback;
import com.zalmevel.app.imlib.callback.IGetSessionsCallback;
import com.zalmevel.app.imlib.callback.IGetStatusCallback;
import com.zalmevel.app.imlib.callback.IGetStringCallback;
import com.zalmevel.app.imlib.callback.IGetSysGroupInfoCallback;
import com.zalmevel.app.imlib.callback.IGetTaskSysMsgRemindCallback;
import com.zalmevel.app.imlib.callback.IGetUserFriendsCallback;
import com.zalmevel.app.imlib.callback.IGetUserSelfGroupInfoCallback;
import com.zalmevel.app.imlib.callback.IGroupCallback;
import com.zalmevel.app.imlib.callback.IGroupListCallback;
import com.zalmevel.app.imlib.callback.IGroupMemberListCallback;
import com.zalmevel.app.imlib.callback.IGroupMemberOperationCallback;
import com.zalmevel.app.imlib.callback.IGroupMsgReadDetailCallback;
import com.zalmevel.app.imlib.callback.IGroupStatusReplyCallback;
import com.zalmevel.app.imlib.callback.IGroupSyncAllCallback;
import com.zalmevel.app.imlib.callback.IGroupUserAttentionCallback;
import com.zalmevel.app.imlib.callback.IIsGroupMemberCallback;
import com.zalmevel.app.imlib.callback.ILoginCallback;
import com.zalmevel.app.imlib.callback.IMsgAdvanceSessionCallback;
import com.zalmevel.app.imlib.callback.IMsgEmojiReplyByPageCallback;
import com.zalmevel.app.imlib.callback.IMsgEmojiReplyCallback;
import com.zalmevel.app.imlib.callback.IRepeatMsgCallback;
import com.zalmevel.app.imlib.callback.ISearchAdvanceSessionCallback;
import com.zalmevel.app.imlib.callback.ISearchMsgCallback;
import com.zalmevel.app.imlib.callback.ISearchSessionCallback;
import com.zalmevel.app.imlib.callback.ISearchUserFriendsCallback;
import com.zalmevel.app.imlib.callback.ISendMessageCallback;
import com.zalmevel.app.imlib.callback.ISetGroupTopMsgCallback;
import com.zalmevel.app.imlib.callback.ISetRepeatMsgResultCallback;
import com.zalmevel.app.imlib.callback.ISetSessionStatusCallback;
import com.zalmevel.app.imlib.callback.ISetSysMsgReadStatusCallback;
import com.zalmevel.app.imlib.callback.ISetSysMsgUnReadStatusCallback;
import com.zalmevel.app.imlib.callback.ISyncCorpInfoCallback;
import com.zalmevel.app.imlib.callback.ISyncGroupTopMsgCallback;
import com.zalmevel.app.imlib.callback.ISyncUserInfoCallback;
import com.zalmevel.app.imlib.callback.IWithdrawHistoryCallback;
import com.zalmevel.app.imlib.callback.InitLocalDataResultCallback;
import com.zalmevel.app.imlib.callback.PageResultCallback;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.ApplyGroupStatusResult;
import com.zalmevel.app.imlib.callback.result.CheckJoinGroupResult;
import com.zalmevel.app.imlib.callback.result.CorpConfig;
import com.zalmevel.app.imlib.callback.result.EntityGroupInfoResult;
import com.zalmevel.app.imlib.callback.result.ForwardMsgResult;
import com.zalmevel.app.imlib.callback.result.GetAttendStateResult;
import com.zalmevel.app.imlib.callback.result.GetGroupAdminResult;
import com.zalmevel.app.imlib.callback.result.GetMsgReadStatusResult;
import com.zalmevel.app.imlib.callback.result.GetNotificationConfigResult;
import com.zalmevel.app.imlib.callback.result.GetSdkInfoResult;
import com.zalmevel.app.imlib.callback.result.GetUserSelfGroupInfoResult;
import com.zalmevel.app.imlib.callback.result.GroupMemberListResult;
import com.zalmevel.app.imlib.callback.result.GroupMemberOperateResult;
import com.zalmevel.app.imlib.callback.result.GroupStatusReplyResult;
import com.zalmevel.app.imlib.callback.result.GroupStatusResult;
import com.zalmevel.app.imlib.callback.result.GroupSyncAllResult;
import com.zalmevel.app.imlib.callback.result.GroupUserAttentionResult;
import com.zalmevel.app.imlib.callback.result.InitLocalDataResult;
import com.zalmevel.app.imlib.callback.result.IsGroupMemberResult;
import com.zalmevel.app.imlib.callback.result.LoginResult;
import com.zalmevel.app.imlib.callback.result.RawMsgAdvanceSessionResult;
import com.zalmevel.app.imlib.callback.result.RawSearchAdvanceSessionResult;
import com.zalmevel.app.imlib.callback.result.RawSearchSessionResult;
import com.zalmevel.app.imlib.callback.result.RelGroupInfoResult;
import com.zalmevel.app.imlib.callback.result.RelGroupListResult;
import com.zalmevel.app.imlib.callback.result.RepeatMsgResult;
import com.zalmevel.app.imlib.callback.result.SearchGroupResult;
import com.zalmevel.app.imlib.callback.result.SetGroupTopMsgResult;
import com.zalmevel.app.imlib.callback.result.SetRepeatMsgResult;
import com.zalmevel.app.imlib.callback.result.SetSessionStatusResult;
import com.zalmevel.app.imlib.callback.result.SyncGroupTopMsgResult;
import com.zalmevel.app.imlib.callback.result.SysGroupReadCount;
import com.zalmevel.app.imlib.callback.result.SysMsgTypeResult;
import com.zalmevel.app.imlib.callback.result.TopMenuToSdkResult;
import com.zalmevel.app.imlib.callback.result.WithdrawHistoryResult;
import com.zalmevel.app.imlib.model.Anonymous;
import com.zalmevel.app.imlib.model.CorpInfo;
import com.zalmevel.app.imlib.model.DisturbSession;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.GroupOperateNote;
import com.zalmevel.app.imlib.model.IMSession;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.MsgEmojiReplyByPageData;
import com.zalmevel.app.imlib.model.MsgEmojiReplyData;
import com.zalmevel.app.imlib.model.OuterUserData;
import com.zalmevel.app.imlib.model.ReadStatusDetail;
import com.zalmevel.app.imlib.model.SearchMsgItem;
import com.zalmevel.app.imlib.model.SetMsgEmojiReplyResult;
import com.zalmevel.app.imlib.model.SysMsgRemindCfg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.model.UserDetail;
import com.zalmevel.app.imlib.model.UserRelationData;
import com.zalmevel.app.imlib.model.UserStatus;
import com.zalmevel.app.imlib.sdk.SdkOpCode;
import com.zalmevel.app.imlib.sdk.SdkPluginImpl;
import com.zalmevel.app.imlib.sdk.param.ApplyGroupStatusParam;
import com.zalmevel.app.imlib.sdk.param.BatDelMsgParam;
import com.zalmevel.app.imlib.sdk.param.CreateGroupParam;
import com.zalmevel.app.imlib.sdk.param.CreateRepeatMsgParam;
import com.zalmevel.app.imlib.sdk.param.EditMsgRequestParam;
import com.zalmevel.app.imlib.sdk.param.ForwardMsgParam;
import com.zalmevel.app.imlib.sdk.param.GetCombineMsgParam;
import com.zalmevel.app.imlib.sdk.param.GetLocalMsgParam;
import com.zalmevel.app.imlib.sdk.param.GetLocalSysMsgParam;
import com.zalmevel.app.imlib.sdk.param.GetMsgEmojiReplyByPageParam;
import com.zalmevel.app.imlib.sdk.param.GetMsgEmojiReplyParam;
import com.zalmevel.app.imlib.sdk.param.GetMsgParam;
import com.zalmevel.app.imlib.sdk.param.GetMsgReadStatusDetailParam;
import com.zalmevel.app.imlib.sdk.param.GetMsgReadStatusParam;
import com.zalmevel.app.imlib.sdk.param.GetSysMsgParam;
import com.zalmevel.app.imlib.sdk.param.GetSysMsgRemindParam;
import com.zalmevel.app.imlib.sdk.param.GetSysMsgType;
import com.zalmevel.app.imlib.sdk.param.GetUserSelfGroupInfoParam;
import com.zalmevel.app.imlib.sdk.param.GroupApplyReplyParam;
import com.zalmevel.app.imlib.sdk.param.GroupMemberOperateParam;
import com.zalmevel.app.imlib.sdk.param.GroupStatusReplyParam;
import com.zalmevel.app.imlib.sdk.param.GroupSyncAllParam;
import com.zalmevel.app.imlib.sdk.param.GroupTransportTechParam;
import com.zalmevel.app.imlib.sdk.param.GroupUserAttentionParam;
import com.zalmevel.app.imlib.sdk.param.MarkAllReadParam;
import com.zalmevel.app.imlib.sdk.param.ModGroupRelInfoParam;
import com.zalmevel.app.imlib.sdk.param.ModifyGroupInfoParam;
import com.zalmevel.app.imlib.sdk.param.MsgAdvanceParam;
import com.zalmevel.app.imlib.sdk.param.MsgRelGroupIdParam;
import com.zalmevel.app.imlib.sdk.param.MsgRelGroupParam;
import com.zalmevel.app.imlib.sdk.param.NotificationCfgParam;
import com.zalmevel.app.imlib.sdk.param.OpAttentionParam;
import com.zalmevel.app.imlib.sdk.param.RelGroupInfoParam;
import com.zalmevel.app.imlib.sdk.param.RelGroupListParam;
import com.zalmevel.app.imlib.sdk.param.ReplyFriendParam;
import com.zalmevel.app.imlib.sdk.param.SaveFailedMsgParam;
import com.zalmevel.app.imlib.sdk.param.SearchAdvanceParam;
import com.zalmevel.app.imlib.sdk.param.SearchGroupCondition;
import com.zalmevel.app.imlib.sdk.param.SearchGroupParam;
import com.zalmevel.app.imlib.sdk.param.SearchMessageParam;
import com.zalmevel.app.imlib.sdk.param.SearchSessionParam;
import com.zalmevel.app.imlib.sdk.param.SearchUserRelationInfoParam;
import com.zalmevel.app.imlib.sdk.param.SendDingMsgParam;
import com.zalmevel.app.imlib.sdk.param.SendGroupMsgParam;
import com.zalmevel.app.imlib.sdk.param.SendSingleMsgParam;
import com.zalmevel.app.imlib.sdk.param.SendStrongRemindMsgParam;
import com.zalmevel.app.imlib.sdk.param.SessionParam;
import com.zalmevel.app.imlib.sdk.param.SetGroupTopMsgParam;
import com.zalmevel.app.imlib.sdk.param.SetMsgEmojiReplyParam;
import com.zalmevel.app.imlib.sdk.param.SetMsgReadStatusParam;
import com.zalmevel.app.imlib.sdk.param.SetMsgRemindParam;
import com.zalmevel.app.imlib.sdk.param.SetRepeatMsgParam;
import com.zalmevel.app.imlib.sdk.param.SetSessionStatusParam;
import com.zalmevel.app.imlib.sdk.param.SetSysMsgReadStatusParam;
import com.zalmevel.app.imlib.sdk.param.SetUserSelfGroupInfoParam;
import com.zalmevel.app.imlib.sdk.param.SyncGroupTopMsgParam;
import com.zalmevel.app.imlib.sdk.param.SyncRepeatMsgParam;
import com.zalmevel.app.imlib.sdk.param.TokenRequest;
import com.zalmevel.app.imlib.sdk.param.TopMenuUnReadMsgModel;
import com.zalmevel.app.imlib.sdk.param.TransportTechParam;
import com.zalmevel.app.imlib.sdk.param.WithdrawHistoryParam;
import com.zalmevel.app.imlib.sdk.param.WithdrawMsgParam;
import com.zalmevel.app.imlib.sdk.request.ChatMsgClient;
import com.zalmevel.app.imlib.sdk.request.GroupChatMsgClient;
import com.zalmevel.app.imlib.sdk.request.GroupClient;
import com.zalmevel.app.imlib.sdk.request.NativeClient;
import com.zalmevel.app.imlib.sdk.request.RemindClient;
import com.zalmevel.app.imlib.sdk.request.SessionClient;
import com.zalmevel.app.imlib.sdk.request.SingleChatMsgClient;
import com.zalmevel.app.imlib.sdk.request.SystemClient;
import com.zalmevel.app.imlib.sdk.request.UserInfoClient;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.log.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Because the class extends the generated IHandler.Stub, the singleton instance is itself the
 * Binder object that the other process talks to, and its overridden methods run when that process
 * calls through the AIDL interface.
 */
@SuppressWarnings("unused")
public class LibHandlerStub extends IHandler.Stub {
	/**
	 * Log tag used by the unhandled-login branch in LoginIm and by the debug line in
	 * DefaultGroupListCallback.
	 */
	public static final String TAG = "LibHandlerStub";

	/**
	 * Client singletons that the forwarding methods call. Only init(Context) assigns them, so
	 * before it runs each is null and any forwarding method fails with a NullPointerException.
	 */
	private SingleChatMsgClient singleChatMsgClient;
	private GroupChatMsgClient groupChatMsgClient;
	/**
	 * The native client: SDK setup, login, HTTP bridging, device status, push and config requests,
	 * and the generic JSON requests used by jsonRequest.
	 */
	private NativeClient mClient;
	private GroupClient groupClient;
	private SystemClient systemClient;
	private RemindClient remindClient;
	private ChatMsgClient chatMsgClient;
	/**
	 * Context stored by init(Context) and only read when init(String, String, String, int) passes
	 * it on to the native client.
	 */
	private Context mContext;
	private SessionClient sessionClient;
	private UserInfoClient userInfoClient;

	/**
	 * Notice handler set by the other process through setNoticeHandler; this class only stores it
	 * and hands it out through getNoticeHandler.
	 */
	private INoticeHandler noticeHandler;

	/**
	 * Private so that the holder below is the only place an instance is created.
	 */
	private LibHandlerStub() {
	}

	/**
	 * Holder idiom: the JVM initialises SingletonHolder on the first getInstance() call, so the
	 * instance is built lazily, exactly once, and without explicit locking.
	 */
	private static class SingletonHolder {
		private static final LibHandlerStub sInstance = new LibHandlerStub();
	}

	public static LibHandlerStub getInstance() {
		return SingletonHolder.sInstance;
	}

	/**
	 * Must be called once before the stub serves any call; it captures the context and looks up
	 * every client singleton that the forwarding methods depend on.
	 */
	public void init(Context context) {
		mContext = context;
		chatMsgClient = ChatMsgClient.getInstance();
		mClient = NativeClient.getInstance();
		groupChatMsgClient = GroupChatMsgClient.getInstance();
		sessionClient = SessionClient.getInstance();
		singleChatMsgClient = SingleChatMsgClient.getInstance();
		groupClient = GroupClient.getInstance();
		systemClient = SystemClient.getInstance();
		remindClient = RemindClient.getInstance();
		userInfoClient = UserInfoClient.getInstance();
	}

	@Override
	public boolean getSdkInfo(final IGetSdkInfoCallback callback) {
		return mClient.getSdkInfo(new ResultCallback<GetSdkInfoResult>() {

			@Override
			public void onSuccess(GetSdkInfoResult result) {
				try {
					if (null != callback) {
						callback.onSuccess(result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				try {
					if (null != callback) {
						callback.onError(error);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 *
	 * @param service 主进程与子进程通信的binder对象，主要用于传递http请求到主进程执行
	 */
	@Override
	public void registerHttpService(IHttpService service) throws RemoteException {
		// Registration goes to SdkPluginImpl rather than to any client field here, so it does not
		// depend on init(Context) having run.
		SdkPluginImpl.getInstance().registerHttpService(service);
	}

	@Override
	public void onHttpResponse(long requestId, long responseId, int code, String body) throws RemoteException {
		// Return leg of the HTTP bridge: after the other process has run a request, its status
		// code and body come back through here into the native client, together with both ids that
		// the native client uses for the exchange.
		mClient.onHttpResponse(requestId, responseId, code, body);
	}

	@Override
	public boolean init(String appId, String selfHostDomain, String appAlias,
			int platformType) {
		// Relies on mContext from init(Context); if that has not run, mClient is null and this
		// call throws before reaching the native client.
		return mClient.init(mContext, appId, selfHostDomain, appAlias,
				platformType);
	}

	@Override
	public boolean unInit() {
		// Reverses the native SDK setup; the boolean result comes from the native client
		// unchanged.
		return mClient.unInit();
	}


	@Override
	public boolean SetLoginParams(String tmpAccessToken, String session,
			TokenRequest tokenInfo, int imType, final ICallback callback) {
		// The login parameters go to the native client unchanged; DefaultSimpleCallback turns its
		// success or error into the caller's ICallback.
		return mClient.SetLoginParams(tmpAccessToken, session, tokenInfo,
				imType, new DefaultSimpleCallback(callback));
	}

	@Override
	public boolean updatePushConfig(String packageName, String pushClientId,
			final ICallback callback) {
		// Forwards the package name and push client id; completion is reported through
		// DefaultSimpleCallback.
		return mClient.updatePushConfig(packageName, pushClientId, new DefaultSimpleCallback(callback));
	}

	@Override
	public String GetCliMsgId() {
		// The id getters here and below are synchronous: each returns the native client's string
		// directly, with no callback involved.
		return mClient.GetCliMsgId();
	}

	@Override
	public String GetMaxMsgId() {
		return mClient.GetMaxMsgId();
	}

	@Override
	public String GetSerTime() {
		return mClient.GetSerTime();
	}

	@Override
	public String GetMinMsgId() {
		return mClient.GetMinMsgId();
	}

	@Override
	public void OnAppNetworkChange(int netType) {
		// The binder method name differs from the client's: OnAppNetworkChange forwards to
		// OnNetTypeChange with the same int.
		mClient.OnNetTypeChange(netType);
	}

	@Override
	public void OnAppStatusChange(int status) {
		// The app status value goes to the native client as it is; this method returns nothing to
		// the caller.
		mClient.OnAppStatusChange(status);
	}

	@Override
	public boolean setDebug(boolean isDebug) {
		// Debug mode is set on the native client; its boolean reply goes straight back to the
		// caller.
		return mClient.setDebug(isDebug);
	}

	@Override
	public boolean SetHttpHost(String hostInfo) {
		// The host string is handed to the native client unparsed; its boolean reply is returned.
		return mClient.SetHttpHost(hostInfo);
	}

	@Override
	public boolean GetUserOnlineStatus(List<User> users
			, final IGetStatusCallback callback) {

		// The caller's users go to the native client, and the resulting List<UserStatus> is handed
		// through unchanged.
		return mClient.GetUserOnlineStatus(users,
				new ResultCallback<List<UserStatus>>() {
					@Override
					public void onSuccess(List<UserStatus> result) {
						try {
							if (null != callback) {
								callback.onSuccess(result);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						try {
							if (null != callback) {
								callback.onError(error);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public boolean SetOtherDeviceOffline(long deviceId, final ICallback callback) {
		// Forwards a device id so the native client can change that device's state; completion is
		// reported through DefaultSimpleCallback.
		return mClient.SetOtherDeviceOffline(deviceId, new DefaultSimpleCallback(callback));
	}

	@Override
	public boolean SetCurrentDeviceStatus(long deviceId,final ICallback callback) {
		// Same pattern as SetOtherDeviceOffline, but through the native client's
		// SetCurrentDeviceStatus.
		return mClient.SetCurrentDeviceStatus(deviceId, new DefaultSimpleCallback(callback));
	}

	@Override
	public void LoginIm(int status, final ILoginCallback loginCallback) {
		// Login result codes are sorted here rather than passed through as they are, so the caller
		// sees three outcomes: success, warning, or an error from the client.
		mClient.LoginIm(status, new ResultCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult result) {
				try {
					// Only code 0 reaches onSuccess. Codes 1110 and 1103 go to onWarning with
					// result.infos. Any other code is only logged, so the caller receives no
					// callback at all; for example, code 1200 produces just the log line.
					if (result.ret.getRet() == 0) {
						loginCallback.onSuccess(result);
					} else if (result.ret.getRet() == 1110 || result.ret.getRet() == 1103) {
						loginCallback.onWarning(result.infos);
					} else {
						AppLog.e(TAG, "login im unhandled error!");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				try {
					// Neither branch checks loginCallback for null; a null callback raises a
					// NullPointerException that the catch prints, so the caller must supply one.
					loginCallback.onError(error);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean LogoutIm(final ICallback callback) {
		// Logout goes through the native client; completion is reported through
		// DefaultSimpleCallback.
		return mClient.LogoutIm(new DefaultSimpleCallback(callback));
	}

	@Override
	public boolean SendSingleMsg(SendSingleMsgParam message,
			final ISendMessageCallback callback) {
		// DefaultSendMessageResultCallback passes the client's String result to
		// ISendMessageCallback.onSuccess; the same adapter serves group and ding messages below.
		return singleChatMsgClient.SendSingleMsg(message,
				new DefaultSendMessageResultCallback(callback));
	}

	@Override
	public boolean SaveFailedSingleMsg(SaveFailedMsgParam SaveFailedMsgParam,
									   final ICallback callback) {
		// The parameter variable shares its type's name; inside the method it refers to the
		// argument, not the class.
		return singleChatMsgClient.SaveFailedSingleMsg(SaveFailedMsgParam,
				new DefaultSimpleCallback(callback));
	}

	@Override
	public boolean DeleteSavedFailedSingleMsg(User chatUser, String id,
			final ICallback callback) {
		// Removes a stored failed message, identified by the chat peer and the message id, through
		// the single chat client.
		return singleChatMsgClient.DeleteSavedFailedSingleMsg(chatUser, id,
				new DefaultSimpleCallback(callback));
	}

	@Override
	public boolean GetSingleMsgByMsgId(User chatUser, String cliMsgId,
			String svrMsgId, final IGetMessageByIdCallback callback) {
		// Both the client-side and the server-side id are passed, and the single Message found is
		// delivered through DefaultGetMessageByIdCallback.
		return singleChatMsgClient.GetSingleMsgByMsgId(chatUser, cliMsgId,
				svrMsgId, new DefaultGetMessageByIdCallback(callback));
	}

	@Override
	public boolean GetSingleChatMsg(GetMsgParam param,
			final IGetPagedMessageCallback callback) {
		// Paged results arrive as a list plus an end flag; DefaultPagedMessageCallback passes both
		// through unchanged.
		return singleChatMsgClient.GetSingleChatMsg(param, new DefaultPagedMessageCallback(callback));
	}

	@Override
	public boolean SetSingleMsgReadStatus(SetMsgReadStatusParam param,
			final ICallback callback) {
		// Marks single chat messages as read through the single chat client; only success or
		// failure is reported back.
		return singleChatMsgClient.SetSingleMsgReadStatus(param, new DefaultSimpleCallback(callback));
	}

	@Override
	public boolean CreateGroup(CreateGroupParam param,
			final IGroupCallback callback) {
		// The created Group is passed to IGroupCallback by DefaultGroupCallback.
		return groupClient.CreateGroup(param, new DefaultGroupCallback(callback));
	}

	@Override
	public boolean DestroyGroup(long groupId, final ICallback callback) {
		// Destroys the group with the given id through the group client; only success or failure
		// is reported.
		return groupClient.DestroyGroup(groupId, new DefaultSimpleCallback(callback));
	}

	@Override
	public boolean InviteToGroup(GroupMemberOperateParam param,
								 final IGroupMemberOperationCallback callback) {
		// InviteToGroup and KickGroupMember share GroupMemberOperateParam and
		// DefaultGroupMemberOperationCallback, which passes the GroupMemberOperateResult through.
		return groupClient.InviteToGroup(param, new DefaultGroupMemberOperationCallback(callback));
	}

	@Override
	public boolean ExitGroup(long groupId, final ICallback callback) {
		// Exit is keyed only by the group id; completion goes through DefaultSimpleCallback.
		return groupClient.ExitGroup(groupId, new DefaultSimpleCallback(callback));
	}

	@Override
	public boolean KickGroupMember(GroupMemberOperateParam param,
			final IGroupMemberOperationCallback callback) {
		// Same adapter as InviteToGroup, with the group client's KickGroupMember as the target.
		return groupClient.KickGroupMember(param, new DefaultGroupMemberOperationCallback(callback));
	}

	@Override
	public boolean ModifyGroupInfo(ModifyGroupInfoParam param,
			final ICallback callback) {
		// The whole ModifyGroupInfoParam is forwarded; the caller gets only success or error back.
		return groupClient.ModifyGroupInfo(param, new DefaultSimpleCallback(callback));
	}

	@Override
	public boolean SetGroupAdmin(GroupMemberOperateParam param,
			final ICallback groupCallback) throws RemoteException {
		// Admin changes reuse GroupMemberOperateParam, but unlike invite and kick they report only
		// success or failure, through DefaultSimpleCallback.
		return groupClient.SetGroupAdmin(param,
				new DefaultSimpleCallback(groupCallback));
	}

	@Override
	public boolean SetGroupOnOff(long groupId, int groupType, int groupValue,
			final ICallback callback) throws RemoteException {
		// groupType is the switch kind (the request's flag), groupValue its on/off value.
		return groupClient.SetGroupOnOff(groupId, groupValue, groupType,
				new DefaultSimpleCallback(callback));
	}

	@Override
	public boolean SetGroupMaxNum(long groupId, long iMaxNum,
			final ICallback callback) throws RemoteException {
		// The limit is forwarded as a long, without any range check here.
		return groupClient.SetGroupMaxNum(groupId, iMaxNum,
				new DefaultSimpleCallback(callback));
	}

	@Override
	public boolean GetGroupList(int status, int num, long iStart, int flag,
			final IGroupListCallback callback) {
		// Arguments reach the group client in the same order they arrive; the resulting
		// List<Group> is handed on unchanged.
		return groupClient.GetGroupList(status, num, iStart, flag,
				new ResultCallback<List<Group>>() {

					@Override
					public void onSuccess(List<Group> result) {
						try {
							if (null != callback) {
								callback.onSuccess(result);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						try {
							if (null != callback) {
								callback.onError(error);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public boolean GetGroupMemberList(int flag, long groupId, int num,
			int start, final IGroupMemberListCallback callback) {
		// Note the argument order: flag, group id, count, then start offset.
		return groupClient.GetGroupMemberList(flag, groupId, num, start,
				new ResultCallback<GroupMemberListResult>() {

					@Override
					public void onSuccess(GroupMemberListResult result) {
						try {
							if (null != callback) {
								// The int end_flag becomes the boolean last-page argument: 1 gives
								// true, and 0 or any other value gives false.
								callback.onSuccess(result.getDatas(), result.getEnd_flag() == 1);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						try {
							if (null != callback) {
								callback.onError(error);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public boolean GetGroupInfo(int flag, long[] groupIds,
			final IGroupListCallback callback) {
		// Unlike GetGroupList, this uses the shared DefaultGroupListCallback, which also writes a
		// debug log line on success.
		return groupClient.GetGroupInfo(flag, groupIds, new DefaultGroupListCallback(callback));
	}

	@Override
	public boolean GetAnonymous(long[] groupIds, final IGetAnonymousCallback callback) {
		// Anonymous settings come from the group chat client. Neither branch checks for null, so
		// the caller must pass a callback.
		return groupChatMsgClient.GetAnonymous(groupIds, new ResultCallback<Anonymous>() {
			@Override
			public void onSuccess(Anonymous result) {
				try {
					callback.onSuccess(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(ErrorMsg msg) {
				try {
					callback.onError(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean SendGroupMsg(SendGroupMsgParam param,
			final ISendMessageCallback callback) {
		// Shares DefaultSendMessageResultCallback with single chat sends, so the result reaches
		// the caller as the client's String.
		return groupChatMsgClient.SendGroupMsg(param,
				new DefaultSendMessageResultCallback(callback));
	}

	@Override
	public boolean SendDingMsg(SendDingMsgParam param
			, final ISendMessageCallback callback) {
		// Ding messages take their own parameter type but report back like ordinary group sends.
		return groupChatMsgClient.SendDingMsg(param,
				new DefaultSendMessageResultCallback(callback));
	}

	@Override
	public boolean SaveFailedGroupMsg(SaveFailedMsgParam SaveFailedMsgParam,
									  final ICallback callback) {
		// The saved message is identified by SaveFailedMsgParam; the parameter name shadows its
		// type, as in SaveFailedSingleMsg.
		return groupChatMsgClient.SaveFailedGroupMsg(SaveFailedMsgParam,
				new DefaultSimpleCallback(callback));
	}

	/**
	 * The caller's callback is handed to the client through DefaultSimpleCallback, so a null
	 * callback is accepted and ignored.
	 */
	@Override
	public boolean DeleteFailedGroupMsg(long groupId, String cliMsgId,
			ICallback callback) {
		return groupChatMsgClient.DeleteFailedGroupMsg(groupId, cliMsgId,
				new DefaultSimpleCallback(callback));
	}

	@Override
	public boolean GetGroupMsgByMsgId(long groupId, String msgId,
			final IGetMessageByIdCallback callback) {
		// Group messages are looked up by group id and one message id, unlike the single chat
		// lookup, which takes two ids.
		return groupChatMsgClient.GetGroupMsgByMsgId(groupId, msgId,
				new DefaultGetMessageByIdCallback(callback));
	}

	@Override
	public boolean GetGroupMsg(GetMsgParam param,
			final IGetPagedMessageCallback callback) {
		// Shares DefaultPagedMessageCallback with the single chat and local message queries.
		return groupChatMsgClient.GetGroupMsg(param,
				new DefaultPagedMessageCallback(callback));
	}

	@Override
	public boolean GetGroupUserAttention(GroupUserAttentionParam ffGroupUserAttentionParam
			, final IGroupUserAttentionCallback callback) throws RemoteException {
		// The GroupUserAttentionResult goes straight to the caller after a null check; exceptions
		// of any kind are caught and printed.
		return groupClient.GetGroupUserAttention(ffGroupUserAttentionParam, new ResultCallback<GroupUserAttentionResult>() {
			@Override
			public void onSuccess(GroupUserAttentionResult result) {
				try {
					if (null != callback) {
						callback.onSuccess(result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				try {
					if (null != callback) {
						callback.onError(error);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean SetGroupMsgReadStatus(SetMsgReadStatusParam param,
			ICallback callback) {
		// Read status for group messages is set through the group chat client; the single chat
		// counterpart uses the same SetMsgReadStatusParam type.
		return groupChatMsgClient.SetGroupMsgReadStatus(param,
				new DefaultSimpleCallback(callback));
	}

	@Override
	public boolean GetGroupMsgReadStatus(GetMsgReadStatusParam param,
			final IGetMsgReadStatusCallback callback) {
		// Same result type as GetSingleMsgReadStatus, but served by the group chat client, and
		// this adapter catches any Exception rather than only RemoteException.
		return groupChatMsgClient.GetGroupMsgReadStatus(param,
				new ResultCallback<GetMsgReadStatusResult>() {
					@Override
					public void onSuccess(GetMsgReadStatusResult result) {
						try {
							if (null != callback) {
								callback.onSuccess(result);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						try {
							if (null != callback) {
								callback.onError(error);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public boolean GetGroupMsgReadDetail(GetMsgReadStatusDetailParam param,
			final IGroupMsgReadDetailCallback callback) {
		// The per-reader detail comes back as a ReadStatusDetail and is passed on unchanged.
		return groupChatMsgClient.GetGroupMsgReadDetail(param,
				new ResultCallback<ReadStatusDetail>() {
					@Override
					public void onSuccess(ReadStatusDetail result) {
						try {
							if (null != callback) {
								callback.onSuccess(result);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						try {
							if (null != callback) {
								callback.onError(error);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public boolean GetSysMsg(GetSysMsgParam param,
			final IGetPagedMessageCallback callback) {
		// System messages are paged through PageResultCallback. On success only RemoteException is
		// caught, so a runtime exception thrown by the callback propagates into the system client.
		return systemClient.GetSysMsg(param, new PageResultCallback<Message>() {

			@Override
			public void onSuccess(List<Message> result, boolean isEnd) {
				try {
					if (null != callback) {
						callback.onSuccess(result, isEnd);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				try {
					if (null != callback) {
						callback.onError(error);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean GetSysMsgByMsgId(GetSysMsgType param, String msgId,
			final IGetMessageByIdCallback callback) {
		// System messages are looked up by type and message id, and the Message is delivered
		// through the shared DefaultGetMessageByIdCallback.
		return systemClient.GetSysMsgByMsgId(param, msgId,
				new DefaultGetMessageByIdCallback(callback));
	}

	@Override
	public boolean GetSysGroupInfo(int type, int flag, long[] applyIds,
			final IGetSysGroupInfoCallback callback) {
		// The type, flag and apply ids are forwarded unchanged, and a SysMsgTypeResult comes back.
		return systemClient.GetSysGroupInfo(type, flag, applyIds,
				new ResultCallback<SysMsgTypeResult>() {
					@Override
					public void onSuccess(SysMsgTypeResult result) {
						try {
							if (null != callback) {
								callback.onSuccess(result);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						try {
							if (null != callback) {
								callback.onError(error);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public boolean SetSysMsgReadStatus(SetSysMsgReadStatusParam param,
			final ISetSysMsgReadStatusCallback callback) {
		// Marking system messages read yields a list of SysGroupReadCount values, handed to the
		// caller as a list.
		return systemClient.SetSysMsgReadStatus(param,
				new ResultCallback<List<SysGroupReadCount>>() {
					@Override
					public void onSuccess(List<SysGroupReadCount> result) {
						try {
							if (null != callback) {
								callback.onSuccess(result);
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						try {
							if (null != callback) {
								callback.onError(error);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public boolean SetSysMsgUnReadStatus(long corpId, List<String> msgIds,
			final ISetSysMsgUnReadStatusCallback callback) {
		// Marking messages unread is scoped by corpId and a list of message ids, and yields a
		// single SysGroupReadCount rather than a list.
		return systemClient.SetSysMsgUnReadStatus(corpId, msgIds,
				new ResultCallback<SysGroupReadCount>() {
					@Override
					public void onSuccess(SysGroupReadCount result) {
						try {
							if (null != callback) {
								callback.onSuccess(result);
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						try {
							if (null != callback) {
								callback.onError(error);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public boolean SendStrongRemindMsg(SendStrongRemindMsgParam param,
			final ICallback callback) throws RemoteException {
		// Sends the strong-remind message through the system client; only success or failure is
		// reported.
		return systemClient.SendStrongRemindMsg(param,
				new DefaultSimpleCallback(callback));
	}

	@Override
	public boolean SendTopMenuUnReadMsg(TopMenuUnReadMsgModel model,
											final IGetStringCallback callback) throws RemoteException {
		// The callback is typed IGetStringCallback, yet it receives the TopMenuToSdkResult object
		// itself. The null check sits outside the try here, and only RemoteException is caught.
		return systemClient.SendTopMenuUnReadMsg(model,
				new ResultCallback<TopMenuToSdkResult>() {
					@Override
					public void onSuccess(TopMenuToSdkResult result) {
						if (null != callback) {
							try {
								callback.onSuccess(result);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						try {
							if (null != callback) {
								callback.onError(error);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public boolean ClearGroupMsg(long groupId, final ICallback callback) {
		// The binder name ClearGroupMsg maps to the client's ClearLocalHistoryGroupMsg.
		return groupChatMsgClient.ClearLocalHistoryGroupMsg(groupId, new DefaultSimpleCallback(callback));
	}

	@Override
	public boolean CancelGroupMessageWithDraw(long groupId, String msgId,
			ICallback callback) {
		// The binder name maps to the client's shorter CancelGroupMsgWD; group id and message id
		// pass through unchanged.
		return groupChatMsgClient.CancelGroupMsgWD(groupId, msgId,
				new DefaultSimpleCallback(callback));
	}

	@Override
	public boolean AddUserAttention(OpAttentionParam param,
			final ICallback callback) throws RemoteException {
		// AddUserAttention and DelUserAttention take the same OpAttentionParam and differ only in
		// the group client method they call.
		return groupClient.AddUserAttention(param,
				new DefaultSimpleCallback(callback));
	}

	@Override
	public boolean DelUserAttention(OpAttentionParam param,
			final ICallback callback) throws RemoteException {
		return groupClient.DelUserAttention(param,
				new DefaultSimpleCallback(callback));
	}

	@Override
	public boolean GetGroupToken(int type, long groupId,
			final IGetChannelIdCallback callback) {
		// Neither branch checks for null, and only RemoteException is caught, so a null callback
		// makes the NullPointerException leave this adapter; callers must pass a callback.
		return groupClient.GetGroupToken(type, groupId,
				new ResultCallback<String>() {

					@Override
					public void onSuccess(String result) {
						try {
							callback.onSuccess(result);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						try {
							callback.onError(error);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public boolean GroupStatusReply(GroupStatusReplyParam param,
			final IGroupStatusReplyCallback callback) throws RemoteException {
		// The reply result is passed on unchanged. The success path catches only RemoteException,
		// the error path any Exception.
		return groupClient.GroupStatusReply(param,
				new ResultCallback<GroupStatusReplyResult>() {
					@Override
					public void onSuccess(GroupStatusReplyResult result) {
						try {
							if (null != callback) {
								callback.onSuccess(result);
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						try {
							if (null != callback) {
								callback.onError(error);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public boolean ApplyGroupStatus(ApplyGroupStatusParam param,
			final IApplyGroupStatusCallback callback) throws RemoteException {
		// Shape matches GroupStatusReply: a typed result, passed through after a null check.
		return groupClient.ApplyGroupStatus(param,
				new ResultCallback<ApplyGroupStatusResult>() {

					@Override
					public void onSuccess(ApplyGroupStatusResult result) {
						try {
							if (null != callback) {
								callback.onSuccess(result);
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						try {
							if (null != callback) {
								callback.onError(error);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public boolean GroupSyncAll(GroupSyncAllParam param,
			final IGroupSyncAllCallback callback) throws RemoteException {
		// The full-sync result reaches the caller unchanged, as a GroupSyncAllResult.
		return groupClient.GroupSyncAll(param, new ResultCallback<GroupSyncAllResult>() {
			@Override
			public void onSuccess(GroupSyncAllResult result) {
				try {
					if (null != callback) {
						callback.onSuccess(result);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				try {
					if (null != callback) {
						callback.onError(error);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean CheckJoinGroup(long[] groupIds,
			final ICheckJoinGroupCallback callback) throws RemoteException {
		// Both branches catch only RemoteException, so runtime exceptions thrown by the callback
		// propagate into the group client.
		return groupClient.CheckJoinGroup(groupIds,
				new ResultCallback<CheckJoinGroupResult>() {

					@Override
					public void onSuccess(CheckJoinGroupResult result) {
						try {
							if (null != callback) {
								callback.onSuccess(result);
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						try {
							if (null != callback) {
								callback.onError(error);
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public boolean GetRelGroupList(RelGroupListParam param,
			final IGetRelGroupListCallback callback) throws RemoteException {
		// Related-group lists come back as a RelGroupListResult and are passed on unchanged.
		return groupClient.GetRelGroupList(param,
				new ResultCallback<RelGroupListResult>() {
					@Override
					public void onSuccess(RelGroupListResult result) {
						try {
							if (null != callback) {
								callback.onSuccess(result);
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						try {
							if (null != callback) {
								callback.onError(error);
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public boolean MsgRelGroup(MsgRelGroupParam param,
							   final ICallback callback) throws RemoteException {
		// An anonymous Callback replaces DefaultSimpleCallback here. The behaviour matches it,
		// except that only RemoteException is caught.
		return groupClient.MsgRelGroup(param, new Callback() {

			@Override
			public void onError(ErrorMsg error) {
				try {
					if (null != callback) {
						callback.onError(error);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess() {
				try {
					if (null != callback) {
						callback.onSuccess();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean SetMsgEmojiReply(SetMsgEmojiReplyParam param,
			final ICallback callback) throws RemoteException {
		// The SetMsgEmojiReplyResult is dropped: the caller's plain ICallback only learns that the
		// call succeeded.
		return groupClient.SetMsgEmojiReply(param,
				new ResultCallback<SetMsgEmojiReplyResult>() {

					@Override
					public void onSuccess(SetMsgEmojiReplyResult result) {
						try {
							if (null != callback) {
								callback.onSuccess();
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						try {
							if (null != callback) {
								callback.onError(error);
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public boolean GetMsgEmojiReplyData(GetMsgEmojiReplyParam param,
			final IMsgEmojiReplyCallback callback) throws RemoteException {
		// The full emoji reply data for a message is handed to IMsgEmojiReplyCallback unchanged.
		return groupClient.GetMsgEmojiReplyData(param,
				new ResultCallback<MsgEmojiReplyData>() {
					@Override
					public void onSuccess(MsgEmojiReplyData result) {
						try {
							if (null != callback) {
								callback.onSuccess(result);
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						try {
							if (null != callback) {
								callback.onError(error);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public boolean GetMsgEmojiReplyByPageData(
			GetMsgEmojiReplyByPageParam param,
			final IMsgEmojiReplyByPageCallback callback)
					throws RemoteException {
		// Paged variant of GetMsgEmojiReplyData; paging state travels inside the param and result
		// objects, not as separate arguments.
		return groupClient.GetMsgEmojiReplyByPageData(param,
				new ResultCallback<MsgEmojiReplyByPageData>() {
					@Override
					public void onSuccess(MsgEmojiReplyByPageData result) {
						try {
							if (null != callback) {
								callback.onSuccess(result);
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						try {
							if (null != callback) {
								callback.onError(error);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public boolean MsgRelGroupId(MsgRelGroupIdParam param,
            final ICallback callback) throws RemoteException {
		// Same anonymous Callback pattern as MsgRelGroup, with MsgRelGroupIdParam as input.
		return groupClient.MsgRelGroupId(param, new Callback() {

			@Override
			public void onError(ErrorMsg error) {
				try {
					if (null != callback) {
						callback.onError(error);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess() {
				try {
					if (null != callback) {
						callback.onSuccess();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
	}

    @Override
    public boolean GetRelGroupInfo(RelGroupInfoParam param,
                                   final IGetRelGroupInfoCallback callback)
            throws RemoteException {
        // Info for one related group comes back as a RelGroupInfoResult.
        return groupClient.GetRelGroupInfo(param,
                new ResultCallback<RelGroupInfoResult>() {
                    @Override
                    public void onSuccess(RelGroupInfoResult result) {
                        try {
                            if (null != callback) {
                                callback.onSuccess(result);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg error) {
                        try {
                            if (null != callback) {
                                callback.onError(error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public boolean GetEntityGroupInfo(List<String> entityIds,
                                      final IGetEntityGroupInfoCallback callback)
            throws RemoteException {
        // Entity ids are strings here, unlike the long group ids elsewhere in the group calls.
        return groupClient.GetEntityGroupInfo(entityIds,
                new ResultCallback<EntityGroupInfoResult>() {
                    @Override
                    public void onSuccess(EntityGroupInfoResult result) {
                        try {
                            if (null != callback) {
                                callback.onSuccess(result);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg error) {
                        try {
                            if (null != callback) {
                                callback.onError(error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public boolean GetGroupStatus(String entityId,
                                  final IGetGroupStatusCallback callback) {
		// The status lookup takes a single entity id, and the GroupStatusResult is passed on
		// unchanged.
		return groupClient.GetGroupStatus(entityId,
				new ResultCallback<GroupStatusResult>() {
					@Override
					public void onSuccess(GroupStatusResult result) {
						try {
							if (null != callback) {
								callback.onSuccess(result);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						try {
							if (null != callback) {
								callback.onError(error);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

    @Override
	public boolean ClearSingleMsg(User chatUser, final ICallback callback) {
	    // Maps to the client's ClearLocalHistorySingleMsg, keyed by the chat peer.
	    return singleChatMsgClient.ClearLocalHistorySingleMsg(chatUser, new DefaultSimpleCallback(callback));
	}

    @Override
    public boolean GetSession(int flag, final IGetSessionsCallback callback) {
        // The binder name GetSession maps to the session client's GetHomeSessionList.
        return sessionClient.GetHomeSessionList(flag, new ResultCallback<List<IMSession>>() {
            @Override
            public void onSuccess(List<IMSession> value) {
                try {
                    if (null != callback) {
                        callback.onSuccess(value);
                    }
                } catch (Exception e) {
					e.printStackTrace();
				}
            }

            @Override
            public void onError(ErrorMsg error) {
                try {
                    if (null != callback) {
                        callback.onError(error);
                    }
                } catch (Exception e) {
					e.printStackTrace();
				}
            }
        });
    }

	@Override
	public boolean GetCorpSessionList(int corpId, IGetSessionsCallback callback) {
		// Maps to GetOtherSessionList, scoped by the corpId argument.
		return sessionClient.GetOtherSessionList(corpId, new ResultCallback<List<IMSession>>() {
			@Override
			public void onSuccess(List<IMSession> value) {
				try {
					if (null != callback) {
						callback.onSuccess(value);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				try {
					if (null != callback) {
						callback.onError(error);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean GetSessionByPage(int flag, String lastId, int num, IGetSessionsCallback callback) {
		// Paged session list: lastId is the cursor and num the page size, both forwarded unchanged
		// to GetPageSessionList.
		return sessionClient.GetPageSessionList(flag, lastId, num, new ResultCallback<List<IMSession>>() {
			@Override
			public void onSuccess(List<IMSession> value) {
				try {
					if (null != callback) {
						callback.onSuccess(value);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				try {
					if (null != callback) {
						callback.onError(error);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

    @Override
    public boolean GetViewSession(int corpId, int viewId, int num, IGetSessionsCallback callback) throws RemoteException {
        // View sessions are scoped by both corpId and viewId and capped by num.
        return sessionClient.GetHomeViewSessionList(corpId, viewId, num, new ResultCallback<List<IMSession>>() {
            @Override
            public void onSuccess(List<IMSession> value) {
                try {
                    if (null != callback) {
                        callback.onSuccess(value);
                    }
                } catch (Exception e) {
					e.printStackTrace();
				}
            }

            @Override
            public void onError(ErrorMsg error) {
                try {
                    if (null != callback) {
                        callback.onError(error);
                    }
                } catch (Exception e) {
					e.printStackTrace();
				}
            }
        });
    }

	@Override
	public boolean GetViewSessionByPage(int corpId, int viewId, String lastId, int num, IGetSessionsCallback callback) throws RemoteException {
		// Paged form of GetViewSession; it adds the lastId cursor.
		return sessionClient.GetPageViewSessionList(corpId, viewId, lastId, num, new ResultCallback<List<IMSession>>() {
			@Override
			public void onSuccess(List<IMSession> value) {
				try {
					if (null != callback) {
						callback.onSuccess(value);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				try {
					if (null != callback) {
						callback.onError(error);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean DeleteSession(SessionParam param, ICallback callback) {
		// Sessions are deleted by SessionParam; only success or failure is reported.
		return sessionClient.DeleteSession(param, new DefaultSimpleCallback(callback));
	}

    @Override
    public boolean SetSessionStatus(SetSessionStatusParam param, final ISetSessionStatusCallback callback) {
        // The SetSessionStatusResult is passed to the caller unchanged.
        return sessionClient.SetSessionStatus(param, new ResultCallback<SetSessionStatusResult>() {
            @Override
            public void onSuccess(SetSessionStatusResult value) {
                try {
                    if (null != callback) {
                        callback.onSuccess(value);
                    }
                } catch (Exception e) {
					e.printStackTrace();
				}
            }

            @Override
            public void onError(ErrorMsg error) {
                try {
                    if (null != callback) {
                        callback.onError(error);
                    }
                } catch (Exception e) {
					e.printStackTrace();
				}
            }
        });
    }

    @Override
    public boolean InitLocalHistoryViewSingleMsg(User chatUser, int need_return_size, int[] return_page_index, final InitLocalDataResultCallback callback) {
        // The page size and the page index array are forwarded as given; the InitLocalDataResult
        // returns through the caller's InitLocalDataResultCallback.
        return singleChatMsgClient.InitLocalHistoryViewSingleMsg(chatUser, need_return_size, return_page_index, new ResultCallback<InitLocalDataResult>() {
            @Override
            public void onSuccess(InitLocalDataResult value) {
                try {
                    if (null != callback) {
                        callback.onSuccess(value);
                    }
                } catch (Exception e) {
					e.printStackTrace();
				}
            }

            @Override
            public void onError(ErrorMsg error) {
                try {
                    if (null != callback) {
                        callback.onError(error);
                    }
                } catch (Exception e) {
					e.printStackTrace();
				}
            }
        });
    }

    @Override
    public boolean GetLocalHistoryViewSingleMsgPageIndex(User chatUser, String msgId, IGetLocalChatCallback callback) {
        return singleChatMsgClient.GetLocalHistoryViewSingleMsgPageIndex(chatUser, msgId);
    }

    @Override
    public boolean InitLocalHistoryViewGroupMsg(long groupId, int need_return_page_size, int[] return_page_index, final InitLocalDataResultCallback callback) {
        // Group counterpart of InitLocalHistoryViewSingleMsg, keyed by group id instead of a chat
        // user.
        return groupChatMsgClient.InitLocalHistoryViewGroupMsg(groupId, need_return_page_size, return_page_index, new ResultCallback<InitLocalDataResult>() {
            @Override
            public void onSuccess(InitLocalDataResult value) {
                try {
                    if (null != callback) {
                        callback.onSuccess(value);
                    }
                } catch (Exception e) {
					e.printStackTrace();
				}
            }

            @Override
            public void onError(ErrorMsg error) {
                try {
                    if (null != callback) {
                        callback.onError(error);
                    }
                } catch (Exception e) {
					e.printStackTrace();
				}
            }
        });
    }

    @Override
    public boolean GetLocalHistoryViewGroupMsgPageIndex(long groupId, String msgId, IGetLocalChatCallback callback) {
        return groupChatMsgClient.GetLocalHistoryViewGroupMsgPageIndex(groupId, msgId);
    }

	@Override
	public boolean GetLocalSingleMsg(GetLocalMsgParam getLocalMsgParam, IGetPagedMessageCallback callback) {
    	// Local single chat messages share the paged adapter with the server-side queries.
    	return singleChatMsgClient.GetLocalSingleMsg(getLocalMsgParam, new DefaultPagedMessageCallback(callback));
	}

	@Override
	public boolean GetLocalGroupMsg(GetLocalMsgParam getLocalMsgParam, IGetPagedMessageCallback callback) {
		// Local group messages use the same GetLocalMsgParam type and paged adapter as local
		// single chat messages.
		return groupChatMsgClient.GetLocalGroupMsg(getLocalMsgParam, new DefaultPagedMessageCallback(callback));
	}

    @Override
    public boolean GetLocalHistorySysMsg(GetLocalSysMsgParam getLocalSysMsgParam, final IGetPagedMessageCallback callback) {
    	// The system client returns a plain list here, so the adapter fills in false as the end
    	// flag when it calls the paged callback.
    	return systemClient.GetLocalHistorySysMsg(getLocalSysMsgParam, new ResultCallback<List<Message>>() {

			@Override
			public void onSuccess(List<Message> value) {
				try {
					if (null != callback) {
						callback.onSuccess(value, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				try {
					if (null != callback) {
						callback.onError(error);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
    }

    @Override
    public boolean WithdrawMsg(WithdrawMsgParam withdrawMsgParam, final ICallback callback) {
		// Withdrawal goes through the shared chat message client rather than a single or group
		// chat client.
		return chatMsgClient.WithdrawMsg(withdrawMsgParam, new DefaultSimpleCallback(callback));
	}

    @Override
	public boolean IsGroupMember(int type, long[] groupIds, IIsGroupMemberCallback callback) {

		// Returns one IsGroupMemberResult per reported entry, as a list.
		return groupClient.IsGroupMember(type, groupIds,
				new ResultCallback<List<IsGroupMemberResult>>() {

					@Override
					public void onSuccess(List<IsGroupMemberResult> result) {
						try {
							if (null != callback) {
								callback.onSuccess(result);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						try {
							if (null != callback) {
								callback.onError(error);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public boolean ModifyGroupAvatar(long groupId, String iconUrl, final ICallback callback) {
		// The new icon URL goes to the group client as a string.
		return groupClient.ModifyGroupAvatar(groupId, iconUrl, new DefaultSimpleCallback(callback));
	}

	@Override
	public boolean GetSingleMsgReadStatus(GetMsgReadStatusParam param,
			final IGetMsgReadStatusCallback callback) {
		// The single chat read status query. Both branches catch only RemoteException, unlike the
		// group version, which catches any Exception.
		return singleChatMsgClient.GetSingleMsgReadStatus(param,
				new ResultCallback<GetMsgReadStatusResult>() {
					@Override
					public void onSuccess(GetMsgReadStatusResult result) {
						try {
							if (null != callback) {
								callback.onSuccess(result);
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						try {
							if (null != callback) {
								callback.onError(error);
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public boolean GetGroupOperNote(long groupId, int type, long noteId, final IGetGroupOperNoteCallback callback) {
		// The group client receives the group id and the note id; the resulting list of
		// GroupOperateNote entries is passed on unchanged.
		return groupClient.GetGroupOperNote(groupId, noteId, new ResultCallback<List<GroupOperateNote>>() {
			@Override
			public void onSuccess(List<GroupOperateNote> result) {
				try {
					if (null != callback) {
						callback.onSuccess(result);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				try {
					if (null != callback) {
						callback.onError(error);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean SetMsgRemind(SetMsgRemindParam param, final ICallback callback) {
		// Message remind settings go through the remind client; only success or failure is
		// reported.
		return remindClient.SetMsgRemind(param, new DefaultSimpleCallback(callback));
	}

	@Override
	public boolean GetMsgRemind(final int corpId, final IGetMsgRemindCfgCallback callback) {
		// Remind settings for a corp come back as a list of DisturbSession entries.
		return remindClient.GetMsgRemind(corpId, new ResultCallback<List<DisturbSession>>() {
			@Override
			public void onSuccess(List<DisturbSession> result) {
				try {
					if (null != callback) {
						callback.onSuccess(result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				try {
					if (null != callback) {
						callback.onError(error);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean SetTaskSysMsgRemind(SysMsgRemindCfg sysMsgRemindCfg, final ICallback callback) {
		// The SysMsgRemindCfg is forwarded unchanged, and only success or failure comes back.
		return remindClient.SetTaskSysMsgRemind(sysMsgRemindCfg, new DefaultSimpleCallback(callback));
	}

	@Override
	public boolean GetTaskSysMsgRemind(GetSysMsgRemindParam getSysMsgRemindParam, final IGetTaskSysMsgRemindCallback callback) {
		// Reads back the same SysMsgRemindCfg type that SetTaskSysMsgRemind writes.
		return remindClient.GetTaskSysMsgRemind(getSysMsgRemindParam, new ResultCallback<SysMsgRemindCfg>() {
			@Override
			public void onSuccess(SysMsgRemindCfg result) {
				try {
					if (null != callback) {
						callback.onSuccess(result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				try {
					if (null != callback) {
						callback.onError(error);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean GetCustomGroupSession(int flag, final IGetSessionsCallback callback) {
		// The binder name GetCustomGroupSession maps to the client's GetCustomerSessionList.
		return sessionClient.GetCustomerSessionList(flag, new ResultCallback<List<IMSession>>() {
			@Override
			public void onSuccess(List<IMSession> result) {
				try {
					if (null != callback) {
						callback.onSuccess(result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				try {
					if (null != callback) {
						callback.onError(error);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean GetUserInfo(int corpId,
                               List<User> externalUsers,
                               ISyncUserInfoCallback callback) {
    	// User details for the given users are fetched by the user info client, scoped by corpId.
    	return userInfoClient.GetUserInfo(corpId, externalUsers, new ResultCallback<List<UserDetail>>() {
    		@Override
		    public void onSuccess(List<UserDetail> value) {
    			try {
		    		if (null != callback) {
		    			callback.onSuccess(value);
					}
				} catch (Exception e) {
		    		e.printStackTrace();
				}
		    }

		    @Override
		    public void onError(ErrorMsg error) {
    			try {
    				if (null != callback) {
    					callback.onError(error);
					}
				} catch (Exception e) {
    				e.printStackTrace();
				}
		    }
	    });
    }

	@Override
	public boolean GetCorpInfo(int corpId, List<String> corpIds, final ISyncCorpInfoCallback callback) {
		// Corp details are requested with the caller's corpId plus a list of corp id strings.
		return userInfoClient.GetCorpInfo(corpId, corpIds, new ResultCallback<List<CorpInfo>>() {
			@Override
			public void onSuccess(List<CorpInfo> result) {
				try {
					if (null != callback) {
						callback.onSuccess(result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				try {
					if (null != callback) {
						callback.onError(error);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean SearchMsg(SearchMessageParam param, final ISearchMsgCallback callback) {
		// Here the null check sits outside the try, and only RemoteException from the callback is
		// caught and printed.
		return sessionClient.SearchMessage(param, new ResultCallback<List<SearchMsgItem>>() {
					@Override
					public void onSuccess(List<SearchMsgItem> result) {
						if (null != callback) {
							try {
								callback.onSuccess(result);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						if (null != callback) {
							try {
								callback.onError(error);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	@Override
	public boolean SearchSession(SearchSessionParam searchSessionParam, final ISearchSessionCallback callback) {
		// The raw session search result is passed through without conversion.
		return sessionClient.SearchSession(searchSessionParam, new ResultCallback<RawSearchSessionResult>() {
			@Override
			public void onSuccess(RawSearchSessionResult value) {
				if (null != callback) {
					try {
						callback.onSuccess(value);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				if (null != callback) {
					try {
						callback.onError(error);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public boolean SearchMsgAdvanceSession(MsgAdvanceParam param, final IMsgAdvanceSessionCallback callback) throws RemoteException {
		// Advanced message search: the RawMsgAdvanceSessionResult reaches the caller unchanged.
		return sessionClient.SearchMsgAdvanceSession(param, new ResultCallback<RawMsgAdvanceSessionResult>() {
			@Override
			public void onSuccess(RawMsgAdvanceSessionResult value) {
				if (null != callback) {
					try {
						callback.onSuccess(value);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				if (null != callback) {
					try {
						callback.onError(error);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public boolean SearchAdvanceSession(SearchAdvanceParam param, final ISearchAdvanceSessionCallback callback) throws RemoteException {
		// Advanced session search, with the same pass-through shape as SearchMsgAdvanceSession.
		return sessionClient.SearchAdvanceSession(param, new ResultCallback<RawSearchAdvanceSessionResult>() {
			@Override
			public void onSuccess(RawSearchAdvanceSessionResult value) {
				if (null != callback) {
					try {
						callback.onSuccess(value);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				if (null != callback) {
					try {
						callback.onError(error);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 普通单聊发送技术
	 * @param param 消息体
	 */
	@Override
    public boolean TransportTech(TransportTechParam param, ICallback callback) {
    	// The native client handles this directly, and only success or failure comes back.
    	return mClient.TransportTech(param, new DefaultSimpleCallback(callback));
    }

    /**
	 * 普通群聊发送技术
	 * @param param 消息体
	 */
	@Override
	public boolean GroupTransportTech(GroupTransportTechParam param, ICallback callback) {
    	// Group counterpart of TransportTech, also handled by the native client.
    	return mClient.GroupTransportTech(param, new DefaultSimpleCallback(callback));
    }

    @Override
    public boolean GenerateChannelId(final IGetChannelIdCallback callback) {
	    // The native client generates the channel id and returns it as a String. There is no null
	    // check, so a callback is required.
	    return mClient.GenerateChannelId(new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    callback.onSuccess(result);
                } catch (RemoteException e) {
					e.printStackTrace();
				}
            }

            @Override
            public void onError(ErrorMsg error) {
                try {
                    callback.onError(error);
                } catch (RemoteException e) {
					e.printStackTrace();
				}
            }
        });
    }

    @Override
	public boolean ApplyFriend(User user, String comment, int way, ICallback callback) {
		// The friend request carries the target user, a comment and a way code, forwarded
		// unchanged.
		return userInfoClient.ApplyFriend(user, comment, way, new DefaultSimpleCallback(callback));
	}

	@Override
	public boolean ReplyFriend(ReplyFriendParam param, ICallback callback) {
		// ReplyFriendParam is forwarded as it is; only success or failure comes back.
		return userInfoClient.ReplyFriend(param, new DefaultSimpleCallback(callback));
	}

    @Override
    public boolean GetUserFriend(User user, int pushType, IGetUserFriendsCallback callback) {
		// The friend list is read for one user and push type, then adapted to the two-argument
		// friends callback.
		return userInfoClient.GetFriendList(user, pushType, new ResultCallback<List<UserRelationData>>() {
			@Override
			public void onSuccess(List<UserRelationData> result) {
				try {
					// The second argument is derived from the list: an empty list gives true and,
					// for example, a list of three gives false.
					callback.onSuccess(result, result.isEmpty());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				try {
					callback.onError(error);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
    }

	@Override
	public boolean SearchUserInfo(
			SearchUserRelationInfoParam param
			, final ISearchUserFriendsCallback callback
	) {
		// Search results arrive as a list of OuterUserData and are passed on unchanged. There is
		// no null check, so a callback is required.
		return userInfoClient.SearchUserRelationInfo(param, new ResultCallback<List<OuterUserData>>() {
			@Override
			public void onSuccess(List<OuterUserData> result) {
				try {
					callback.onSuccess(result);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				try {
					callback.onError(error);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
	}

    @Override
    public boolean RemoveFriend(User user, ICallback callback) {
		// Removes one user from the friend list; the outcome goes through DefaultSimpleCallback.
		return userInfoClient.RemoveFriend(user, new DefaultSimpleCallback(callback));
    }

    @Override
    public boolean GetFriendRelation(User user, List<User> users, IGetFriendRelationCallback callback) {
		// Relation data is looked up for the given users relative to the first user argument.
		return userInfoClient.GetFriendRelation(user, users, new ResultCallback<List<UserRelationData>>() {
			@Override
			public void onSuccess(List<UserRelationData> result) {
				try {
					if (null != callback) {
						callback.onSuccess(result);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				try {
					if (null != callback) {
						callback.onError(error);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
    }

	@Override
	public boolean SearchGlobalGroup(String keyword, long exactId, String lastId, long numLimit, final IGroupListCallback callback) {
		// The search request is built here from the flat binder arguments, rather than received as
		// a ready parameter object.
		SearchGroupParam param = new SearchGroupParam();
		// Converts the long to an int through its text form; 20 becomes 20, while 3000000000 makes
		// parseInt throw NumberFormatException before any request is sent.
		param.setPage_number(Integer.parseInt(String.valueOf(numLimit)));
		SearchGroupCondition condition = new SearchGroupCondition();
		condition.setName(keyword);
		condition.setGroup_id(exactId);
		// A null or empty lastId leaves start_id unset on the param. Any other value must be
		// numeric, or Long.parseLong throws NumberFormatException.
		if (!TextUtils.isEmpty(lastId)) {
			param.setStart_id(Long.parseLong(lastId));
		}
		param.setCond(condition);
		return groupClient.SearchGlobalGroup(param, new PageResultCallback<SearchGroupResult>() {
			@Override
			public void onSuccess(List<SearchGroupResult> result, boolean hasMore) {
				// When result is null the adapter returns without invoking the callback, so the
				// caller hears nothing for that response.
				if (null != result) {
					try {
						List<Group> ret = new ArrayList<>();
						for (int i = 0; i < result.size(); i++) {
							SearchGroupResult item = result.get(i);
							Group tmpRet = item.getGroup_info();
							// Entries without group info are skipped. For example, three results
							// with one null group info yield two groups, each carrying its creator
							// name and join flag copied from the search item.
							if (tmpRet != null) {
								tmpRet.setCreateUserName(item.getUser_name());
								tmpRet.setSearchJoinFlag(item.getFlag_join());
								ret.add(tmpRet);
							}
						}
						if (callback != null) {
							callback.onSuccess(ret);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				try {
					if (callback != null) {
						callback.onError(error);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean JoinGroup(long groupId, String reason, String ticket, int type, final ICallback resultCallback) {
		// The Integer result from the group client is dropped; the caller's ICallback only learns
		// about success.
		return groupClient.JoinGroup( groupId, reason, ticket, type, new ResultCallback<Integer>() {
			@Override
			public void onSuccess(Integer value) {
				try {
					if (null != resultCallback) {
						resultCallback.onSuccess();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				try {
					if (null != resultCallback) {
						resultCallback.onError(error);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean GroupApplyReply(long groupId, long fromUserId, String jobId, String refuseReason, String commentId, String cliReqId, final ICallback resultCallback) {
		// Builds the reply parameter from the six flat arguments, one setter per field, before
		// handing it to the group client.
		GroupApplyReplyParam param = new GroupApplyReplyParam();
		param.setGroup_id(groupId);
		param.setFrom_uid(fromUserId);
		param.setJob_id(jobId);
		param.setRefuse_reason(refuseReason);
		param.setComment_id(commentId);
		param.setCli_reqid(cliReqId);
		return groupClient.GroupApplyReply(param, new DefaultSimpleCallback(resultCallback));
	}

	/**
	 * 转发消息
	 */
	@Override
	public boolean ForwardMsg(ForwardMsgParam param, final IForwardMsgCallback callback) {
		// The ForwardMsgResult goes to the caller unchanged; the null check sits outside the try.
		return chatMsgClient.ForwardMsg(param, new ResultCallback<ForwardMsgResult>() {
			@Override
			public void onSuccess(ForwardMsgResult value) {
				if (null != callback) {
					try {
						callback.onSuccess(value);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				if (null != callback) {
					try {
						callback.onError(error);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 获取合并消息
	 */
	@Override
	public boolean GetCombineMsg(GetCombineMsgParam param, final IGetPagedMessageCallback callback) {
		// The merged message content is delivered through the paged callback, with the client's
		// boolean as the second argument.
		return chatMsgClient.GetCombineMsg(param, new PageResultCallback<Message>() {
			@Override
			public void onSuccess(List<Message> value, boolean hasMore) {
				if (null != callback) {
					try {
						callback.onSuccess(value, hasMore);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				if (null != callback) {
					try {
						callback.onError(error);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public boolean GetAppKey(long corpId, final IGetAppKeyCallback callback) {
		// The app key for a corp comes back as a plain String.
		return mClient.GetAppKey(corpId, new ResultCallback<String>() {
			@Override
			public void onSuccess(String value) {
				if (null != callback) {
					try {
						callback.onSuccess(value);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				if (null != callback) {
					try {
						callback.onError(error);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 获取用户签到状态
	 *
	 * @param users 需要查询的用户列表
	 */
	@Override
	public boolean GetCheckInState(List<User> users, final IGetAttendStateCallback callback) {
		// The binder name GetCheckInState maps to the native client's GetAttendState. There is no
		// null check, so a callback is required.
		return mClient.GetAttendState(users, new ResultCallback<GetAttendStateResult>() {
			@Override
			public void onSuccess(GetAttendStateResult value) {
				try {
					callback.onSuccess(value);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				try {
					callback.onError(error);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean SetAppPush(int configType, final ICallback callback) throws RemoteException {
		// Only the config type is sent; the outcome goes through DefaultSimpleCallback.
		return mClient.SetAppPush(configType, new DefaultSimpleCallback(callback));
	}

	@Override
	public boolean UpdateGroupRelInfo(ModGroupRelInfoParam modGroupRelInfoParam, final ICallback callback) {
		// Group related info is updated through the group client, with ModGroupRelInfoParam
		// forwarded as it is.
		return groupClient.UpdateGroupRelInfo(modGroupRelInfoParam, new DefaultSimpleCallback(callback));
	}

	@Override
	public boolean GetAppPush(IGetAppPushConfigCallback ijsCallback) throws RemoteException {
		// The push setting comes back as an Integer and is passed on as it is; the callback must
		// be non-null.
		return mClient.GetAppPush(new ResultCallback<Integer>() {
			@Override
			public void onSuccess(Integer value) {
				try {
					ijsCallback.onSuccess(value);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				try {
					ijsCallback.onError(error);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean GetCorpConfig(String key, int corpId, final IGetCorpConfigCallback callback) {
		// A single config entry is looked up by key and corpId and returned as a CorpConfig.
		return mClient.GetCorpConfig(key, corpId, new ResultCallback<CorpConfig>() {
			@Override
			public void onSuccess(CorpConfig value) {
				try {
					callback.onSuccess(value);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				try {
					callback.onError(error);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取群管理员信息
	 */
	@Override
	public boolean GetGroupAdmin(long groupId, final IGetGroupAdminCallback callback) {
		// Admin info for one group arrives as a GetGroupAdminResult. There is no null check, so a
		// callback is required.
		return groupClient.GetGroupAdmin(groupId, new ResultCallback<GetGroupAdminResult>() {
			@Override
			public void onSuccess(GetGroupAdminResult value) {
				try {
					callback.onSuccess(value);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				try {
					callback.onError(error);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean CreateRepeatMsg(CreateRepeatMsgParam param, final IRepeatMsgCallback callback) throws RemoteException {
		// CreateRepeatMsg and SyncRepeatMsg report through the same IRepeatMsgCallback with a
		// RepeatMsgResult.
		return groupClient.CreateRepeatMsg(param, new ResultCallback<RepeatMsgResult>() {
			@Override
			public void onSuccess(RepeatMsgResult result) {
				try {
					if (null != callback) {
						callback.onSuccess(result);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				try {
					if (null != callback) {
						callback.onError(error);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean SyncRepeatMsg(SyncRepeatMsgParam param, final IRepeatMsgCallback callback) throws RemoteException {
		// Same result shape as CreateRepeatMsg, reached through the group client's SyncRepeatMsg.
		return groupClient.SyncRepeatMsg(param, new ResultCallback<RepeatMsgResult>() {
			@Override
			public void onSuccess(RepeatMsgResult result) {
				try {
					if (null != callback) {
						callback.onSuccess(result);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				try {
					if (null != callback) {
						callback.onError(error);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean SetRepeatMsg(SetRepeatMsgParam param, final ISetRepeatMsgResultCallback callback) throws RemoteException {
		// Catches any Exception but skips the null check, so a null callback ends as a printed
		// NullPointerException.
		return groupClient.SetRepeatMsg(param, new ResultCallback<SetRepeatMsgResult>() {
			@Override
			public void onSuccess(SetRepeatMsgResult result) {
				try {
					callback.onSuccess(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				try {
					callback.onError(error);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean MarkAllMsgRead(MarkAllReadParam markAllReadParam, final ICallback callback) {
		// Mark-all-read goes through the group chat client, even though the param type is not
		// group specific.
		return groupChatMsgClient.MarkAllMsgRead(markAllReadParam, new DefaultSimpleCallback(callback));
	}

	@Override
	public boolean BatDelMsg(BatDelMsgParam batDelMsgParam, final ICallback callback) {
		// Batch deletion runs through the shared chat message client.
		return chatMsgClient.BatDelMsg(batDelMsgParam, new DefaultSimpleCallback(callback));
	}

	@Override
	public boolean GetNotificationConfig(User user, int configType, IGetNotificationConfigCallback callback) {
		// The config is fetched for one user and config type; any exception in the callback,
		// including a null callback, is caught and printed.
		return mClient.GetNotificationConfig(user, configType, new ResultCallback<GetNotificationConfigResult>() {
			@Override
			public void onSuccess(GetNotificationConfigResult value) {
				try {
					callback.onSuccess(value);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				try {
					callback.onError(error);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean SetNotficationConfig(NotificationCfgParam param, final ICallback callback) {
		// The binder name's spelling, SetNotficationConfig, differs from the native client's
		// SetNotificationConfig.
		return mClient.SetNotificationConfig(param, new DefaultSimpleCallback(callback));
	}

	@Override
	public boolean SyncGroupTopMsg(SyncGroupTopMsgParam param, final ISyncGroupTopMsgCallback callback) {
		// Top messages are synced through the chat message client, and the SyncGroupTopMsgResult
		// is passed on unchanged.
		return chatMsgClient.SyncGroupTopMsg(param, new ResultCallback<SyncGroupTopMsgResult>() {
			@Override
			public void onSuccess(SyncGroupTopMsgResult value) {
				if (callback != null) {
					try {
						callback.onSuccess(value);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				if (callback != null) {
					try {
						callback.onError(error);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public boolean SetGroupTopMsg(SetGroupTopMsgParam param, final ISetGroupTopMsgCallback callback) throws RemoteException {
		// Same pass-through shape as SyncGroupTopMsg, with a SetGroupTopMsgResult.
		return chatMsgClient.SetGroupTopMsg(param, new ResultCallback<SetGroupTopMsgResult>() {
			@Override
			public void onSuccess(SetGroupTopMsgResult value) {
				if (callback != null) {
					try {
						callback.onSuccess(value);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				if (callback != null) {
					try {
						callback.onError(error);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public boolean SetUserSelfGroupInfo(SetUserSelfGroupInfoParam param, ICallback callback) {
		// The user's own settings in a group are written through the group client; only success or
		// failure comes back.
		return groupClient.SetUserSelfGroupInfo(param, new DefaultSimpleCallback(callback));
	}

	@Override
	public boolean GetUserSelfGroupInfo(GetUserSelfGroupInfoParam param, IGetUserSelfGroupInfoCallback callback) {
		// Reads back the user's own group settings as a GetUserSelfGroupInfoResult. There is no
		// null check, so a callback is required.
		return groupClient.GetUserSelfGroupInfo(param, new ResultCallback<GetUserSelfGroupInfoResult>() {
			@Override
			public void onSuccess(GetUserSelfGroupInfoResult value) {
				try {
					callback.onSuccess(value);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				try {
					callback.onError(error);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean WithdrawHistory(WithdrawHistoryParam param, final IWithdrawHistoryCallback callback) {
		// The withdraw history comes back as a WithdrawHistoryResult. There is no null check, so a
		// callback is required.
		return chatMsgClient.WithdrawHistory(param, new ResultCallback<WithdrawHistoryResult>() {
			@Override
			public void onSuccess(WithdrawHistoryResult value) {
				try {
					callback.onSuccess(value);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				try {
					callback.onError(error);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean EditMsgRequest(EditMsgRequestParam param, final ICallback callback) throws RemoteException {
		// The message edit is handled by the shared chat message client, and only success or
		// failure is reported.
		return chatMsgClient.EditMsgRequest(param, new DefaultSimpleCallback(callback));
	}

	@Override
	public boolean GetLink(String param, IGetChannelIdCallback callback) {
		// GetLink and GetXiaoeFaq differ only in opcode and name; both go through jsonRequest.
		return jsonRequest(param, SdkOpCode.kOPGetLink, "GetLink", callback);
	}

	@Override
	public boolean GetXiaoeFaq(String param, IGetChannelIdCallback callback) {
		return jsonRequest(param, SdkOpCode.kOPGetXiaoeFaq, "GetXiaoeFaq", callback);
	}

	/** A request whose answer is handed on as its JSON text. */
	private boolean jsonRequest(String param, SdkOpCode opcode, String name, final IGetChannelIdCallback callback) {
		// The param string and opcode go to the native client's generic nativeRequest, and the
		// name string is passed along with them.
		return mClient.nativeRequest(param, opcode, name, new ResultCallback<com.google.gson.JsonObject>() {
			@Override
			public void onSuccess(com.google.gson.JsonObject value) {
				try {
					// Gson's JsonObject.toString() gives compact JSON text, so the caller receives
					// the whole answer as one string. The callback must be non-null.
					callback.onSuccess(value.toString());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				try {
					callback.onError(error);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 设置通知处理器
	 */
	@Override
	public void setNoticeHandler(INoticeHandler handler) {
		// A later call replaces the earlier handler, and passing null clears it.
		this.noticeHandler = handler;
	}

	/**
	 * Not part of the binder interface; other code in this process uses it to reach the handler
	 * that the remote side registered.
	 */
	public INoticeHandler getNoticeHandler() {
		return this.noticeHandler;
	}

	/**
	 * Adapter used wherever a client reports only success or failure. It skips a null ICallback
	 * and catches any Exception, so an error thrown back from the remote side never reaches the
	 * client that invoked it.
	 */
	private static class DefaultSimpleCallback extends com.zalmevel.app.imlib.callback.Callback {
        ICallback callback;

        DefaultSimpleCallback(ICallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess() {
            try {
                if (callback != null) {
                    callback.onSuccess();
                }
            } catch (Exception e) {
				e.printStackTrace();
			}
        }

        @Override
        public void onError(ErrorMsg error) {
            try {
                if (callback != null) {
                    callback.onError(error);
                }
            } catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

    /**
     * Adapter for send calls that take the client's String result and pass it to
     * ISendMessageCallback, with the same null check and catch-all.
     */
    private static class DefaultSendMessageResultCallback
			extends ResultCallback<String> {
        ISendMessageCallback callback;

        DefaultSendMessageResultCallback(ISendMessageCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(String val) {
            try {
                if (callback != null) {
                    callback.onSuccess(val);
                }
            } catch (Exception e) {
				e.printStackTrace();
			}
        }

        @Override
        public void onError(ErrorMsg error) {
            try {
                if (callback != null) {
                    callback.onError(error);
                }
            } catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

    /**
     * Adapter for single message lookups; it serves the single chat, group and system message
     * by-id queries.
     */
    private static class DefaultGetMessageByIdCallback
			extends ResultCallback<Message> {
        IGetMessageByIdCallback callback;

        DefaultGetMessageByIdCallback(IGetMessageByIdCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(Message message) {
            try {
                if (callback != null) {
                    callback.onSuccess(message);
                }
            } catch (Exception e) {
				e.printStackTrace();
			}
        }

        @Override
        public void onError(ErrorMsg error) {
            try {
                if (callback != null) {
                    callback.onError(error);
                }
            } catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

    /**
     * Adapter for paged message results. It catches only RemoteException, so a runtime exception
     * thrown by the callback propagates to the client.
     */
    private static class DefaultPagedMessageCallback
			extends PageResultCallback<Message> {
        IGetPagedMessageCallback callback;

        DefaultPagedMessageCallback(IGetPagedMessageCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(List<Message> result, boolean isEnd) {
            try {
                if (callback != null) {
                    callback.onSuccess(result, isEnd);
                }
            } catch (RemoteException e) {
				e.printStackTrace();
			}
        }

        @Override
        public void onError(ErrorMsg error) {
            try {
                if (callback != null) {
                    callback.onError(error);
                }
            } catch (RemoteException e) {
				e.printStackTrace();
			}
        }
    }

    /**
     * Adapter for group list results, used by GetGroupInfo.
     */
    private static class DefaultGroupListCallback
			extends ResultCallback<List<Group>> {
        IGroupListCallback callback;

        DefaultGroupListCallback(IGroupListCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(List<Group> value) {
            try {
				// Logs before the null check, so the log line shows the callback even when it is
				// null.
				WLog.d(TAG, "get group info success on lib handler, " +
						"callback: " + callback, new Object[0]);
                if (callback != null) {
                    callback.onSuccess(value);
                }
            } catch (Exception e) {
				e.printStackTrace();
			}
        }

        @Override
        public void onError(ErrorMsg error) {
            try {
                if (callback != null) {
                    callback.onError(error);
                }
            } catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

    /**
     * Adapter that passes a single Group to IGroupCallback; CreateGroup uses it.
     */
    private static class DefaultGroupCallback extends ResultCallback<Group> {
        IGroupCallback callback;

        DefaultGroupCallback(IGroupCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(Group value) {
            try {
                if (callback != null) {
                    callback.onSuccess(value);
                }
            } catch (Exception e) {
				e.printStackTrace();
			}
        }

        @Override
        public void onError(ErrorMsg error) {
            try {
                if (callback != null) {
                    callback.onError(error);
                }
            } catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

    /**
     * Adapter for invite and kick results, passing GroupMemberOperateResult to
     * IGroupMemberOperationCallback with the same null check and catch-all as the other adapters.
     */
    private static class DefaultGroupMemberOperationCallback
			extends ResultCallback<
					GroupMemberOperateResult> {
        IGroupMemberOperationCallback
				callback;

        DefaultGroupMemberOperationCallback(
				IGroupMemberOperationCallback
						callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(GroupMemberOperateResult
									  val) {
            try {
                if (callback != null) {
                    callback.onSuccess(val);
                }
            } catch (Exception e) {
				e.printStackTrace();
			}
        }

        @Override
        public void onError(ErrorMsg error) {
            try {
                if (callback != null) {
                    callback.onError(error);
                }
            } catch (Exception e) {
				e.printStackTrace();
			}
        }
    }
}
