/*
 * Declares the IM engine's call surface as one Binder interface. It covers setup and login, single
 * and group messaging, groups and their members, system messages, sessions, search, friends and
 * several configuration calls. Most request methods take a callback object that receives the
 * result; a few return a value directly or are plain notifications. The nested Stub registers an
 * implementation under its descriptor so that asInterface can recover it from an IBinder.
 */
package com.zalmevel.app.imlib;

import android.os.RemoteException;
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
import java.util.List;

/**
 * Binder interface of the IM engine service (ipc.WeaverService, implemented by ipc.LibHandlerStub).
 * AIDL-style interface written as a plain Java Binder class: the app binds the service in its own
 * process, so Stub.asInterface hands back the local object.
 */
public interface IHandler extends android.os.IInterface {
    /**
     * Every method declares RemoteException as Binder interfaces do, even when the object behind
     * it is local.
     */
    boolean getSdkInfo(IGetSdkInfoCallback callback) throws RemoteException;

    /**
     * registerHttpService hands the engine an IHttpService object, and onHttpResponse is the
     * inbound call that carries a response's ids, code and body.
     */
    void registerHttpService(IHttpService service) throws RemoteException;

    void onHttpResponse(long requestId, long responseId, int code, String body) throws RemoteException;

    /**
     * init, unInit, setDebug and SetHttpHost return a boolean directly and take no callback.
     */
    boolean init(String appId, String selfHostDomain, String appAlias, int platformType) throws RemoteException;

    boolean unInit() throws RemoteException;

    boolean SetLoginParams(String tmpAccessToken, String session, TokenRequest tokenInfo, int imType, ICallback callback) throws RemoteException;

    boolean updatePushConfig(String packageName, String pushClientId, ICallback callback) throws RemoteException;

    /**
     * These four getters return their value directly as a String, with no callback.
     */
    String GetCliMsgId() throws RemoteException;

    String GetMaxMsgId() throws RemoteException;

    String GetSerTime() throws RemoteException;

    String GetMinMsgId() throws RemoteException;

    /**
     * Network and app-status changes are reported into the engine as void calls with no callback.
     */
    void OnAppNetworkChange(int netType) throws RemoteException;

    void OnAppStatusChange(int status) throws RemoteException;

    boolean setDebug(boolean isDebug) throws RemoteException;

    boolean SetHttpHost(String hostInfo) throws RemoteException;

    boolean GetUserOnlineStatus(List<User> users , IGetStatusCallback callback) throws RemoteException;

    boolean SetOtherDeviceOffline(long deviceId, ICallback callback) throws RemoteException;

    boolean SetCurrentDeviceStatus(long deviceId,ICallback callback) throws RemoteException;

    /**
     * LoginIm is void and reports only through ILoginCallback, whereas LogoutIm also returns a
     * boolean.
     */
    void LoginIm(int status, ILoginCallback loginCallback) throws RemoteException;

    boolean LogoutIm(ICallback callback) throws RemoteException;

    /**
     * Single-chat calls name the peer by a User or carry it in their param object. Their group
     * counterparts (SendGroupMsg, SaveFailedGroupMsg, GetGroupMsgByMsgId, GetGroupMsg,
     * SetGroupMsgReadStatus) use a long groupId or a param object instead.
     */
    boolean SendSingleMsg(SendSingleMsgParam message, ISendMessageCallback callback) throws RemoteException;

    boolean SaveFailedSingleMsg(SaveFailedMsgParam SaveFailedMsgParam, ICallback callback) throws RemoteException;

    boolean DeleteSavedFailedSingleMsg(User chatUser, String id, ICallback callback) throws RemoteException;

    /**
     * Takes both a client-side and a server-side message id, whereas GetGroupMsgByMsgId takes a
     * single msgId.
     */
    boolean GetSingleMsgByMsgId(User chatUser, String cliMsgId, String svrMsgId, IGetMessageByIdCallback callback) throws RemoteException;

    /**
     * IGetPagedMessageCallback is shared by GetSingleChatMsg, GetGroupMsg, GetSysMsg,
     * GetLocalSingleMsg, GetLocalGroupMsg, GetLocalHistorySysMsg and GetCombineMsg.
     */
    boolean GetSingleChatMsg(GetMsgParam param, IGetPagedMessageCallback callback) throws RemoteException;

    boolean SetSingleMsgReadStatus(SetMsgReadStatusParam param, ICallback callback) throws RemoteException;

    boolean CreateGroup(CreateGroupParam param, IGroupCallback callback) throws RemoteException;

    boolean DestroyGroup(long groupId, ICallback callback) throws RemoteException;

    /**
     * InviteToGroup, KickGroupMember and SetGroupAdmin all take a GroupMemberOperateParam. The
     * first two report through IGroupMemberOperationCallback, while SetGroupAdmin reports only
     * through an ICallback.
     */
    boolean InviteToGroup(GroupMemberOperateParam param, IGroupMemberOperationCallback callback) throws RemoteException;

    boolean ExitGroup(long groupId, ICallback callback) throws RemoteException;

    boolean KickGroupMember(GroupMemberOperateParam param, IGroupMemberOperationCallback callback) throws RemoteException;

    boolean ModifyGroupInfo(ModifyGroupInfoParam param, ICallback callback) throws RemoteException;

    boolean SetGroupAdmin(GroupMemberOperateParam param, ICallback groupCallback) throws RemoteException;

    boolean SetGroupOnOff(long groupId, int groupType, int groupValue, ICallback callback) throws RemoteException;

    boolean SetGroupMaxNum(long groupId, long iMaxNum, ICallback callback) throws RemoteException;

    /**
     * IGroupListCallback is shared by GetGroupList, GetGroupInfo and SearchGlobalGroup.
     */
    boolean GetGroupList(int status, int num, long iStart, int flag, IGroupListCallback callback) throws RemoteException;

    boolean GetGroupMemberList(int flag, long groupId, int num, int start, IGroupMemberListCallback callback) throws RemoteException;

    /**
     * GetGroupInfo, GetAnonymous, CheckJoinGroup, IsGroupMember and GetSysGroupInfo each take
     * several ids in one long[].
     */
    boolean GetGroupInfo(int flag, long[] groupIds, IGroupListCallback callback) throws RemoteException;

    boolean GetAnonymous(long[] groupIds, IGetAnonymousCallback callback) throws RemoteException;

    /**
     * SendSingleMsg, SendGroupMsg and SendDingMsg all answer through ISendMessageCallback.
     */
    boolean SendGroupMsg(SendGroupMsgParam param, ISendMessageCallback callback) throws RemoteException;

    boolean SendDingMsg(SendDingMsgParam param , ISendMessageCallback callback) throws RemoteException;

    boolean SaveFailedGroupMsg(SaveFailedMsgParam SaveFailedMsgParam, ICallback callback) throws RemoteException;

    boolean DeleteFailedGroupMsg(long groupId, String cliMsgId, ICallback callback) throws RemoteException;

    boolean GetGroupMsgByMsgId(long groupId, String msgId, IGetMessageByIdCallback callback) throws RemoteException;

    boolean GetGroupMsg(GetMsgParam param, IGetPagedMessageCallback callback) throws RemoteException;

    boolean GetGroupUserAttention(GroupUserAttentionParam ffGroupUserAttentionParam , IGroupUserAttentionCallback callback) throws RemoteException;

    boolean SetGroupMsgReadStatus(SetMsgReadStatusParam param, ICallback callback) throws RemoteException;

    /**
     * The group and single read-status queries take the same GetMsgReadStatusParam type and answer
     * through the same IGetMsgReadStatusCallback.
     */
    boolean GetGroupMsgReadStatus(GetMsgReadStatusParam param, IGetMsgReadStatusCallback callback) throws RemoteException;

    boolean GetGroupMsgReadDetail(GetMsgReadStatusDetailParam param, IGroupMsgReadDetailCallback callback) throws RemoteException;

    boolean GetSysMsg(GetSysMsgParam param, IGetPagedMessageCallback callback) throws RemoteException;

    boolean GetSysMsgByMsgId(GetSysMsgType param, String msgId, IGetMessageByIdCallback callback) throws RemoteException;

    boolean GetSysGroupInfo(int type, int flag, long[] applyIds, IGetSysGroupInfoCallback callback) throws RemoteException;

    boolean SetSysMsgReadStatus(SetSysMsgReadStatusParam param, ISetSysMsgReadStatusCallback callback) throws RemoteException;

    boolean SetSysMsgUnReadStatus(long corpId, List<String> msgIds, ISetSysMsgUnReadStatusCallback callback) throws RemoteException;

    boolean SendStrongRemindMsg(SendStrongRemindMsgParam param, ICallback callback) throws RemoteException;

    boolean SendTopMenuUnReadMsg(TopMenuUnReadMsgModel model, IGetStringCallback callback) throws RemoteException;

    boolean ClearGroupMsg(long groupId, ICallback callback) throws RemoteException;

    boolean CancelGroupMessageWithDraw(long groupId, String msgId, ICallback callback) throws RemoteException;

    /**
     * Adding and removing attention take the same OpAttentionParam type.
     */
    boolean AddUserAttention(OpAttentionParam param, ICallback callback) throws RemoteException;

    boolean DelUserAttention(OpAttentionParam param, ICallback callback) throws RemoteException;

    /**
     * IGetChannelIdCallback also carries the answers of GenerateChannelId, GetLink and
     * GetXiaoeFaq.
     */
    boolean GetGroupToken(int type, long groupId, IGetChannelIdCallback callback) throws RemoteException;

    boolean GroupStatusReply(GroupStatusReplyParam param, IGroupStatusReplyCallback callback) throws RemoteException;

    boolean ApplyGroupStatus(ApplyGroupStatusParam param, IApplyGroupStatusCallback callback) throws RemoteException;

    boolean GroupSyncAll(GroupSyncAllParam param, IGroupSyncAllCallback callback) throws RemoteException;

    boolean CheckJoinGroup(long[] groupIds, ICheckJoinGroupCallback callback) throws RemoteException;

    boolean GetRelGroupList(RelGroupListParam param, IGetRelGroupListCallback callback) throws RemoteException;

    boolean MsgRelGroup(MsgRelGroupParam param, ICallback callback) throws RemoteException;

    boolean SetMsgEmojiReply(SetMsgEmojiReplyParam param, ICallback callback) throws RemoteException;

    boolean GetMsgEmojiReplyData(GetMsgEmojiReplyParam param, IMsgEmojiReplyCallback callback) throws RemoteException;

    boolean GetMsgEmojiReplyByPageData(GetMsgEmojiReplyByPageParam param, IMsgEmojiReplyByPageCallback callback) throws RemoteException;

    boolean MsgRelGroupId(MsgRelGroupIdParam param, ICallback callback) throws RemoteException;

    boolean GetRelGroupInfo(RelGroupInfoParam param, IGetRelGroupInfoCallback callback) throws RemoteException;

    boolean GetEntityGroupInfo(List<String> entityIds, IGetEntityGroupInfoCallback callback) throws RemoteException;

    boolean GetGroupStatus(String entityId, IGetGroupStatusCallback callback) throws RemoteException;

    boolean ClearSingleMsg(User chatUser, ICallback callback) throws RemoteException;

    /**
     * IGetSessionsCallback is shared by GetSession, GetCorpSessionList, GetSessionByPage,
     * GetViewSession, GetViewSessionByPage and GetCustomGroupSession. GetSessionByPage adds a
     * String lastId and a num to GetSession's flag, and GetViewSessionByPage adds lastId to
     * GetViewSession's arguments.
     */
    boolean GetSession(int flag, IGetSessionsCallback callback) throws RemoteException;

    boolean GetCorpSessionList(int corpId, IGetSessionsCallback callback) throws RemoteException;

    boolean GetSessionByPage(int flag, String lastId, int num, IGetSessionsCallback callback) throws RemoteException;

    boolean GetViewSession(int corpId, int viewId, int num, IGetSessionsCallback callback) throws RemoteException;

    boolean GetViewSessionByPage(int corpId, int viewId, String lastId, int num, IGetSessionsCallback callback) throws RemoteException;

    boolean DeleteSession(SessionParam param, ICallback callback) throws RemoteException;

    boolean SetSessionStatus(SetSessionStatusParam param, ISetSessionStatusCallback callback) throws RemoteException;

    /**
     * Paired with InitLocalHistoryViewGroupMsg, which names the chat by groupId instead of a User;
     * both answer through InitLocalDataResultCallback.
     */
    boolean InitLocalHistoryViewSingleMsg(User chatUser, int need_return_size, int[] return_page_index, InitLocalDataResultCallback callback) throws RemoteException;

    /**
     * Paired with GetLocalHistoryViewGroupMsgPageIndex in the same way; both take a message id and
     * answer through IGetLocalChatCallback.
     */
    boolean GetLocalHistoryViewSingleMsgPageIndex(User chatUser, String msgId, IGetLocalChatCallback callback) throws RemoteException;

    boolean InitLocalHistoryViewGroupMsg(long groupId, int need_return_page_size, int[] return_page_index, InitLocalDataResultCallback callback) throws RemoteException;

    boolean GetLocalHistoryViewGroupMsgPageIndex(long groupId, String msgId, IGetLocalChatCallback callback) throws RemoteException;

    boolean GetLocalSingleMsg(GetLocalMsgParam getLocalMsgParam, IGetPagedMessageCallback callback) throws RemoteException;

    boolean GetLocalGroupMsg(GetLocalMsgParam getLocalMsgParam, IGetPagedMessageCallback callback) throws RemoteException;

    boolean GetLocalHistorySysMsg(GetLocalSysMsgParam getLocalSysMsgParam, IGetPagedMessageCallback callback) throws RemoteException;

    boolean WithdrawMsg(WithdrawMsgParam withdrawMsgParam, ICallback callback) throws RemoteException;

    boolean IsGroupMember(int type, long[] groupIds, IIsGroupMemberCallback callback) throws RemoteException;

    boolean ModifyGroupAvatar(long groupId, String iconUrl, ICallback callback) throws RemoteException;

    boolean GetSingleMsgReadStatus(GetMsgReadStatusParam param, IGetMsgReadStatusCallback callback) throws RemoteException;

    boolean GetGroupOperNote(long groupId, int type, long noteId, IGetGroupOperNoteCallback callback) throws RemoteException;

    boolean SetMsgRemind(SetMsgRemindParam param, ICallback callback) throws RemoteException;

    boolean GetMsgRemind(int corpId, IGetMsgRemindCfgCallback callback) throws RemoteException;

    boolean SetTaskSysMsgRemind(SysMsgRemindCfg sysMsgRemindCfg, ICallback callback) throws RemoteException;

    boolean GetTaskSysMsgRemind(GetSysMsgRemindParam getSysMsgRemindParam, IGetTaskSysMsgRemindCallback callback) throws RemoteException;

    boolean GetCustomGroupSession(int flag, IGetSessionsCallback callback) throws RemoteException;

    boolean GetUserInfo(int corpId, List<User> externalUsers, ISyncUserInfoCallback callback) throws RemoteException;

    boolean GetCorpInfo(int corpId, List<String> corpIds, ISyncCorpInfoCallback callback) throws RemoteException;

    boolean SearchMsg(SearchMessageParam param, ISearchMsgCallback callback) throws RemoteException;

    boolean SearchSession(SearchSessionParam searchSessionParam, ISearchSessionCallback callback) throws RemoteException;

    boolean SearchMsgAdvanceSession(MsgAdvanceParam param, IMsgAdvanceSessionCallback callback) throws RemoteException;

    boolean SearchAdvanceSession(SearchAdvanceParam param, ISearchAdvanceSessionCallback callback) throws RemoteException;

    boolean TransportTech(TransportTechParam param, ICallback callback) throws RemoteException;

    boolean GroupTransportTech(GroupTransportTechParam param, ICallback callback) throws RemoteException;

    boolean GenerateChannelId(IGetChannelIdCallback callback) throws RemoteException;

    boolean ApplyFriend(User user, String comment, int way, ICallback callback) throws RemoteException;

    boolean ReplyFriend(ReplyFriendParam param, ICallback callback) throws RemoteException;

    boolean GetUserFriend(User user, int pushType, IGetUserFriendsCallback callback) throws RemoteException;

    boolean SearchUserInfo(SearchUserRelationInfoParam param , ISearchUserFriendsCallback callback) throws RemoteException;

    boolean RemoveFriend(User user, ICallback callback) throws RemoteException;

    boolean GetFriendRelation(User user, List<User> users, IGetFriendRelationCallback callback) throws RemoteException;

    boolean SearchGlobalGroup(String keyword, long exactId, String lastId, long numLimit, IGroupListCallback callback) throws RemoteException;

    boolean JoinGroup(long groupId, String reason, String ticket, int type, ICallback resultCallback) throws RemoteException;

    boolean GroupApplyReply(long groupId, long fromUserId, String jobId, String refuseReason, String commentId, String cliReqId, ICallback resultCallback) throws RemoteException;

    boolean ForwardMsg(ForwardMsgParam param, IForwardMsgCallback callback) throws RemoteException;

    boolean GetCombineMsg(GetCombineMsgParam param, IGetPagedMessageCallback callback) throws RemoteException;

    boolean GetAppKey(long corpId, IGetAppKeyCallback callback) throws RemoteException;

    boolean GetCheckInState(List<User> users, IGetAttendStateCallback callback) throws RemoteException;

    boolean SetAppPush(int configType, ICallback callback) throws RemoteException;

    boolean UpdateGroupRelInfo(ModGroupRelInfoParam modGroupRelInfoParam, ICallback callback) throws RemoteException;

    boolean GetAppPush(IGetAppPushConfigCallback ijsCallback) throws RemoteException;

    boolean GetCorpConfig(String key, int corpId, IGetCorpConfigCallback callback) throws RemoteException;

    boolean GetGroupAdmin(long groupId, IGetGroupAdminCallback callback) throws RemoteException;

    /**
     * CreateRepeatMsg and SyncRepeatMsg share IRepeatMsgCallback, while SetRepeatMsg has its own
     * result callback.
     */
    boolean CreateRepeatMsg(CreateRepeatMsgParam param, IRepeatMsgCallback callback) throws RemoteException;

    boolean SyncRepeatMsg(SyncRepeatMsgParam param, IRepeatMsgCallback callback) throws RemoteException;

    boolean SetRepeatMsg(SetRepeatMsgParam param, ISetRepeatMsgResultCallback callback) throws RemoteException;

    boolean MarkAllMsgRead(MarkAllReadParam markAllReadParam, ICallback callback) throws RemoteException;

    boolean BatDelMsg(BatDelMsgParam batDelMsgParam, ICallback callback) throws RemoteException;

    boolean GetNotificationConfig(User user, int configType, IGetNotificationConfigCallback callback) throws RemoteException;

    boolean SetNotficationConfig(NotificationCfgParam param, ICallback callback) throws RemoteException;

    boolean SyncGroupTopMsg(SyncGroupTopMsgParam param, ISyncGroupTopMsgCallback callback) throws RemoteException;

    boolean SetGroupTopMsg(SetGroupTopMsgParam param, ISetGroupTopMsgCallback callback) throws RemoteException;

    boolean SetUserSelfGroupInfo(SetUserSelfGroupInfoParam param, ICallback callback) throws RemoteException;

    boolean GetUserSelfGroupInfo(GetUserSelfGroupInfoParam param, IGetUserSelfGroupInfoCallback callback) throws RemoteException;

    boolean WithdrawHistory(WithdrawHistoryParam param, IWithdrawHistoryCallback callback) throws RemoteException;

    boolean EditMsgRequest(EditMsgRequestParam param, ICallback callback) throws RemoteException;
    /** A web page of the IM server ({linkType, param}); the answer's JSON carries its url. */
    boolean GetLink(String param, IGetChannelIdCallback callback) throws RemoteException;
    /** The assistant's answers to a message; the answer's JSON is a FaqData. */
    boolean GetXiaoeFaq(String param, IGetChannelIdCallback callback) throws RemoteException;

    /**
     * Installs the INoticeHandler object; like the other void setters, it takes no callback.
     */
    void setNoticeHandler(INoticeHandler handler) throws RemoteException;

    /**
     * Base for the engine-side implementation: a Binder that registers itself on construction and
     * returns itself from asBinder.
     */
    abstract class Stub extends android.os.Binder implements IHandler {
        /**
         * Key under which attachInterface registers the object and queryLocalInterface looks it
         * up, so both must use this same string.
         */
        private static final String DESCRIPTOR = "com.zalmevel.app.imlib.IHandler";

        public Stub() {
            // Registers this object as the local interface of its own Binder, which is what lets
            // asInterface find it without a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IHandler asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Returns the object attached under DESCRIPTOR. A binder with no local interface under
            // this descriptor, such as one from another process, yields null rather than a proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IHandler ? (IHandler) iin : null;
        }

        @Override
        public android.os.IBinder asBinder() {
            // The stub is its own Binder, so the interface's binder is this object.
            return this;
        }
    }
}
