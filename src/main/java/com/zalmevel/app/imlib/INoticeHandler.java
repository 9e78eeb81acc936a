/*
 * Provides a two-way Binder channel through which one side pushes chat, group, system-message,
 * session and login events to a listener that may live in another process. A caller gets an
 * INoticeHandler from Stub.asInterface. In the same process that is the Stub itself; otherwise it
 * is a Proxy that packs each call's arguments into a Parcel behind the interface token and sends
 * it under a numeric transaction code. Stub.onTransact checks the token, rebuilds the arguments,
 * calls the subclass's handler and writes the object and list arguments back into the reply, and
 * the Proxy then copies them into the caller's objects. When the remote side does not handle a
 * code, the Proxy falls back to a process-wide default handler, which setDefaultImpl can install
 * once.
 */
package com.zalmevel.app.imlib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.result.CommMsgData;
import com.zalmevel.app.imlib.callback.result.DelSysMsgResult;
import com.zalmevel.app.imlib.callback.result.GetDingMsgResult;
import com.zalmevel.app.imlib.callback.result.NoticeMsgData;
import com.zalmevel.app.imlib.callback.result.NotifyBatDelMsgResult;
import com.zalmevel.app.imlib.callback.result.NotifyEditMsgRequestResult;
import com.zalmevel.app.imlib.callback.result.NotifyModGroupRelInfoResult;
import com.zalmevel.app.imlib.callback.result.NotifyMsgRelGroupResult;
import com.zalmevel.app.imlib.callback.result.NotifySendAttentionResult;
import com.zalmevel.app.imlib.callback.result.NotifySendStrongRemindMsgResult;
import com.zalmevel.app.imlib.callback.result.NotifySetGroupTopMsgResult;
import com.zalmevel.app.imlib.callback.result.NotifySetUserSelfGroupInfoResult;
import com.zalmevel.app.imlib.callback.result.NotifyWithdrawHistoryResult;
import com.zalmevel.app.imlib.callback.result.RepeatMsgResult;
import com.zalmevel.app.imlib.callback.result.SetGroupAdminResult;
import com.zalmevel.app.imlib.callback.result.SysGroupMarkUnreadByMsgIdResult;
import com.zalmevel.app.imlib.callback.result.SysGroupReadCount;
import com.zalmevel.app.imlib.callback.result.SysMsgDealStatusResult;
import com.zalmevel.app.imlib.callback.result.SysMsgMarkReadByGroupAndTypeResult;
import com.zalmevel.app.imlib.callback.result.SysMsgMarkReadByMsgIdsResult;
import com.zalmevel.app.imlib.callback.result.SysMsgMarkReadByTaskIdResult;
import com.zalmevel.app.imlib.model.CancelWithdrawData;
import com.zalmevel.app.imlib.model.DisturbSession;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.IMSession;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.OtherDeviceLoginData;
import com.zalmevel.app.imlib.model.OtherTeamSession;
import com.zalmevel.app.imlib.model.RemindCfg;
import com.zalmevel.app.imlib.model.SetMsgEmojiReplyNotifyData;
import com.zalmevel.app.imlib.model.Status;
import com.zalmevel.app.imlib.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Listener contract shared by sender and receiver. Through a Proxy every method may throw
 * RemoteException. Each Parcelable or list argument is in-out: after a remote call returns, the
 * caller's object or list is refilled from the copy the handler saw. Primitive and single String
 * arguments travel one way only.
 */
public interface INoticeHandler extends IInterface {
    /**
     * Travels as transaction 26. It is the only callback here whose name begins with a capital
     * letter, so an override must use this exact spelling. Changes the handler makes to the result
     * are copied back into the caller's object.
     */
    void NotifyModGroupRelInfo(NotifyModGroupRelInfoResult result) throws RemoteException;//修改群关联信息

    /**
     * Returns nothing despite its prefix. It is a one-argument event sent as transaction 56, and
     * the handler's copy of the result is written back to the caller after the call.
     */
    void getDingMsgRemind(GetDingMsgResult result) throws RemoteException;//DING消息提醒

    /**
     * Sends only an int code as transaction 54. The reply holds nothing but the exception header,
     * so the handler cannot hand data back to the sender.
     */
    void onAutoLoginFailed(int code) throws RemoteException;//自动登录失败

    /**
     * Takes no arguments, so transaction 53 carries just the interface token. The Proxy still
     * waits for the handler to finish, because it sends without the one-way flag.
     */
    void onAutoLoginSuccess() throws RemoteException;//自动登录成功

    /**
     * Transaction 24 carries one CancelWithdrawData behind a presence flag and echoes it back
     * after the handler runs.
     */
    void onCancelGroupMsgWithDraw(CancelWithdrawData data) throws RemoteException;//取消群消息撤回

    /**
     * Sent as transaction 47 with one flagged CommMsgData, which is refreshed from the reply when
     * the call returns.
     */
    void onCommonMsgReceived(CommMsgData data) throws RemoteException;//接收通用消息

    /**
     * Transaction 63. A null result reaches the handler as null, because the presence flag is 0
     * and no state follows it.
     */
    void onDelSysMsgNotice(DelSysMsgResult result) throws RemoteException;//删除notice

    /**
     * Transaction 51 carries one int. Nothing comes back except the exception header.
     */
    void onDisconnected(int code) throws RemoteException;//连接断开

    /**
     * Transaction 18. On the wire: groupId, then user1 and user2 each behind its own presence
     * flag, then value. Only the two users are echoed, in that order.
     */
    void onGroupApplyReply(long groupId, User user1, User user2, long value) throws RemoteException;//群申请答复

    /**
     * Transaction 16 writes the long and then the String. A null avatar arrives as null, and
     * nothing is echoed.
     */
    void onGroupAvatarChanged(long groupId, String avatar) throws RemoteException;//群头像修改

    /**
     * Transaction 38. The group goes first behind a flag, then the int. Only the group is written
     * back.
     */
    void onGroupChatSessionTop(Group group, int top) throws RemoteException;//群聊会话置顶

    /**
     * Transaction 22 has the same layout as transaction 38: a flagged Group followed by an int
     * that is not echoed.
     */
    void onGroupChatUnreadCount(Group group, int count) throws RemoteException;//群未读数量修改

    /**
     * Transaction 10 writes both longs before the flagged operator. The receiver must read them in
     * that order, and only the operator is echoed.
     */
    void onGroupDestroyed(long groupId, long value, User operator) throws RemoteException;//群销毁

    /**
     * Transaction 13. A flagged Group is followed by the int type, and the group is refreshed from
     * the reply.
     */
    void onGroupInfoChanged(Group group, int type) throws RemoteException;//群信息修改

    /**
     * Transaction 25. The labels go as a string list, so a null list arrives as null and no
     * presence flag is needed. The list the handler ends up with is copied back into the caller's
     * list.
     */
    void onGroupLabelAdd(long groupId, List<String> labels) throws RemoteException;//添加标签

    /**
     * Transaction 27 uses exactly the layout of label add (25). Only the code tells the receiver
     * which of the two to call.
     */
    void onGroupLabelDelete(long groupId, List<String> labels) throws RemoteException;//删除群标签

    /**
     * Transaction 23. Both the Group and the Message carry presence flags and are echoed in
     * argument order.
     */
    void onGroupMsgBlocked(Group group, Message message) throws RemoteException;//群消息被屏蔽

    /**
     * Transaction 28 writes groupId, a typed list of users and the privilege int. Only the list
     * comes back, refilled element by element through User.CREATOR.
     */
    void onGroupMsgPrivilegeChanged(long groupId, List<User> users, int privilege) throws RemoteException;//群消息权限变更

    /**
     * Transaction 21. The boolean travels as int 1 or 0, and only the flagged group is echoed.
     */
    void onGroupMsgReadChanged(Group group, boolean read, int count) throws RemoteException;//群聊已读状态修改

    /**
     * Transaction 6. The order is long, int, flagged User, then the string list. The user and the
     * msgIds list are both written back.
     */
    void onGroupMsgReadStatusChanged(long groupId, int status, User user, List<String> msgIds) throws RemoteException;//群消息已读状态更新

    /**
     * Transaction 3. A flagged Group and then a flagged Message go out, and both are refreshed
     * from the reply.
     */
    void onGroupMsgReceived(Group group, Message message) throws RemoteException;//接收群消息

    /**
     * Transaction 15 sends groupId, type and name. All three are one-way, so the reply is just the
     * header.
     */
    void onGroupNameChanged(long groupId, int type, String name) throws RemoteException;//群名修改

    /**
     * Transaction 11 carries only primitives: a long and two ints. Nothing is echoed.
     */
    void onGroupOnOff(long groupId, int type, int value) throws RemoteException;//群状态变化

    /**
     * Transaction 45. Unlike most group callbacks, the flagged user comes before groupId and
     * content on the wire. Only the user is echoed.
     */
    void onGroupTransportReceived(User user, long groupId, String content) throws RemoteException;//接收群透传消息

    /**
     * Transaction 40 sends one flagged IMSession and refreshes it from the reply.
     */
    void onHomeOtherTeamSessionReceived(IMSession session) throws RemoteException;//接收首页其他团队会话

    /**
     * Transaction 55 carries an OtherDeviceLoginData rather than a plain flag, and echoes it back.
     */
    void onLogout(OtherDeviceLoginData data) throws RemoteException;//退出登录

    /**
     * Takes no arguments. Transaction 59 carries only the token.
     */
    void onMarkAllMsgRead() throws RemoteException;//全部已读

    /**
     * Transaction 48. One flagged NoticeMsgData goes out and is echoed back.
     */
    void onNoticeMsgReceived(NoticeMsgData data) throws RemoteException;//接收通知消息

    /**
     * Transaction 60 sends one flagged NotifyBatDelMsgResult and refreshes it from the reply.
     */
    void onNotifyBatDelMsg(NotifyBatDelMsgResult result) throws RemoteException;//批量删除消息

    /**
     * Transaction 67 shares the RepeatMsgResult layout with set-repeat (68). The receiver
     * dispatches on the code alone.
     */
    void onNotifyCreateRepeatMsg(RepeatMsgResult result) throws RemoteException;//创建重复消息通知

    /**
     * Transaction 71, the highest code. The result goes out behind a flag and comes back the same
     * way.
     */
    void onNotifyEditMsgRequest(NotifyEditMsgRequestResult result) throws RemoteException;//编辑消息

    /**
     * Transaction 58 writes groupId and then a flagged User, and only the user is echoed.
     */
    void onNotifyGroupStatusReply(long groupId, User user) throws RemoteException;//群状态响应

    /**
     * Transaction 57 carries a single flagged NotifyMsgRelGroupResult in both directions.
     */
    void onNotifyMsgRelGroup(NotifyMsgRelGroupResult result) throws RemoteException;//消息关联群通知

    /**
     * Transaction 65 carries a single flagged NotifySendAttentionResult in both directions.
     */
    void onNotifySendAttention(NotifySendAttentionResult result) throws RemoteException;//发送关注通知

    /**
     * Transaction 69. One flagged result object goes out, and its state is copied back after the
     * handler returns.
     */
    void onNotifySendStrongRemindMsg(NotifySendStrongRemindMsgResult result) throws RemoteException;//发送强提醒

    /**
     * Transaction 61. The NotifySetGroupTopMsgResult is round-tripped behind a presence flag.
     */
    void onNotifySetGroupTopMsg(NotifySetGroupTopMsgResult result) throws RemoteException;//设置群置顶消息

    /**
     * Transaction 66. A SetMsgEmojiReplyNotifyData goes out and comes back in the reply.
     */
    void onNotifySetMsgEmojiReply(SetMsgEmojiReplyNotifyData data) throws RemoteException;//通知设置消息表情回复

    /**
     * Transaction 68 has the same layout as create-repeat (67), so swapping the two codes would
     * swap which callback runs.
     */
    void onNotifySetRepeatMsg(RepeatMsgResult result) throws RemoteException;//通知设置重复消息

    /**
     * Transaction 64 round-trips one NotifySetUserSelfGroupInfoResult.
     */
    void onNotifySetUserSelfGroupInfo(NotifySetUserSelfGroupInfoResult result) throws RemoteException;//通知设置用户自身群信息

    /**
     * Transaction 70 round-trips one NotifyWithdrawHistoryResult.
     */
    void onNotifyWithdrawHistory(NotifyWithdrawHistoryResult result) throws RemoteException;//历史撤回通知

    /**
     * Transaction 41. One flagged OtherTeamSession is sent and echoed.
     */
    void onOtherTeamSessionChanged(OtherTeamSession session) throws RemoteException;//其他团队会话变更

    /**
     * Transaction 37 carries a single int, and nothing but the header returns.
     */
    void onOtherTeamSessionTop(int top) throws RemoteException;//其他团队会话置顶

    /**
     * Transaction 20 uses the same layout as the invite callback (17): flagged Group, flagged
     * operator, then a typed User list. All three are echoed.
     */
    void onPeopleBeKickGroup(Group group, User operator, List<User> users) throws RemoteException;//群人被踢

    /**
     * Transaction 19 sends a flagged Group and a flagged User, and both are refreshed from the
     * reply.
     */
    void onPeopleExitGroup(Group group, User user) throws RemoteException;//群人退出通知

    /**
     * Transaction 17. The group and operator carry presence flags, and the users list encodes its
     * own null. All three come back in the same order.
     */
    void onPeopleInvited(Group group, User operator, List<User> users) throws RemoteException;//群人被邀请通知

    /**
     * Takes no arguments. Transaction 52 is just the token, and the Proxy waits for the handler to
     * finish.
     */
    void onProcessAutoLogin() throws RemoteException;//自动登录

    /**
     * Transaction 42 writes the int first and then the flagged DisturbSession. Only the session is
     * echoed.
     */
    void onRemindCfgChange(int type, DisturbSession session) throws RemoteException;//提醒配置变更

    /**
     * Transaction 50 carries one int one way.
     */
    void onSetAppPush(int push) throws RemoteException;//应用push

    /**
     * Transaction 14 round-trips one SetGroupAdminResult behind a presence flag.
     */
    void onSetGroupAdminNotify(SetGroupAdminResult result) throws RemoteException;//设置管理员通知

    /**
     * Transaction 12 carries two longs. The reply carries only the exception header.
     */
    void onSetGroupMaxNum(long groupId, long maxNum) throws RemoteException;//设置群最大数

    /**
     * Transaction 7. The order is int, flagged User, then the boolean as int 1 or 0. Only the user
     * is echoed.
     */
    void onSingleChatMarkRead(int type, User user, boolean read) throws RemoteException;//单聊已阅读标志

    /**
     * Transaction 9 writes a flagged User, a string list and a single String. The user and the
     * list come back, but the single msgId does not.
     */
    void onSingleChatMarkReadByMsgId(User user, List<String> msgIds, String msgId) throws RemoteException;//单聊已读消息id

    /**
     * Transaction 36 sends int, flagged User, int, and only the user is echoed.
     */
    void onSingleChatSessionTop(int type, User user, int top) throws RemoteException;//单聊置顶

    /**
     * Transaction 8 has the same layout as transaction 36: int, flagged User, int count. Only the
     * user returns.
     */
    void onSingleChatSetUnread(int type, User user, int count) throws RemoteException;//单聊设置未读

    /**
     * Transaction 2. The flagged User precedes the flagged Message, and both are echoed in that
     * order.
     */
    void onSingleMsgReceived(User user, Message message) throws RemoteException;//单聊接收消息

    /**
     * Transaction 1, the lowest code. One flagged Status goes out and is refreshed from the reply.
     */
    void onStatusChanged(Status status) throws RemoteException;//状态发生变化

    /**
     * Transaction 33 carries a long and an int one way.
     */
    void onSysChatUnreadCount(long groupId, int count) throws RemoteException;//系统组未读数量修改

    /**
     * Takes no arguments. Transaction 34 carries only the token.
     */
    void onSysMsgAllMarkRead() throws RemoteException;//系统消息全部已读

    /**
     * Transaction 62 round-trips one SysMsgDealStatusResult.
     */
    void onSysMsgDealStatus(SysMsgDealStatusResult result) throws RemoteException;//Notice处理完成状态变化

    /**
     * Transaction 32. Although the parameter is named count, it is a SysGroupReadCount object,
     * sent behind a presence flag and echoed.
     */
    void onSysMsgMarkReadByGroup(SysGroupReadCount count) throws RemoteException;//系统消息通过组标记已读

    /**
     * Transaction 31 round-trips one SysMsgMarkReadByGroupAndTypeResult.
     */
    void onSysMsgMarkReadByGroupAndType(SysMsgMarkReadByGroupAndTypeResult result) throws RemoteException;//系统消息通过类型和组标记已读

    /**
     * Transaction 30 carries a SysMsgMarkReadByTaskIdResult in both directions.
     */
    void onSysMsgMarkReadByTargetId(SysMsgMarkReadByTaskIdResult result) throws RemoteException;//系统消息通过id标记已读

    /**
     * Transaction 29 round-trips one SysMsgMarkReadByMsgIdsResult.
     */
    void onSysMsgMarkReadStatusByMsgIds(SysMsgMarkReadByMsgIdsResult result) throws RemoteException;//以MsgIds形式标记已读

    /**
     * Transaction 35 round-trips one SysGroupMarkUnreadByMsgIdResult.
     */
    void onSysMsgMarkUnreadByMsgId(SysGroupMarkUnreadByMsgIdResult result) throws RemoteException;//通过msgId标记unread

    /**
     * Transaction 43. A flagged Group, the long and a flagged RemindCfg go out. Group and cfg are
     * echoed in that order, and the long is not.
     */
    void onSysMsgRemindCfgChange(Group group, long value, RemindCfg cfg) throws RemoteException;//系统提醒配置变更

    /**
     * Transaction 39 carries a long and an int one way.
     */
    void onSysMsgSessionTop(long groupId, int top) throws RemoteException;//在系统信息会话中置顶

    /**
     * Transaction 5 has the same layout as system-message received (4). Only the code separates a
     * modification from a new arrival.
     */
    void onSystemMsgModified(Message message) throws RemoteException;//修改系统消息

    /**
     * Transaction 4. One flagged Message goes out and is refreshed from the reply.
     */
    void onSystemMsgReceived(Message message) throws RemoteException;//接收系统消息

    /**
     * Transaction 49 writes userId before the flagged User. Only the user is echoed.
     */
    void onUserInfoUpdate(long userId, User user) throws RemoteException;//用户信息更新

    /**
     * Transaction 46. The flagged user and friend are echoed in argument order.
     */
    void onUserRemoveFriend(User user, User friend) throws RemoteException;//用户删除朋友

    /**
     * Transaction 44 writes a flagged User and then the content String. Only the user returns.
     */
    void onUserTransportReceived(User user, String content) throws RemoteException;//用户透传消息

    /**
     * Receiving side of the channel. A subclass implements the callbacks and passes asBinder() to
     * the sending process. Each incoming transaction is decoded in onTransact and routed to the
     * matching method on this object, on whichever thread Binder delivers it.
     */
    public abstract static class Stub extends Binder implements INoticeHandler {
        /**
         * Interface token. Every token write and check in this file repeats this exact string
         * literally, so changing any one copy alone makes enforceInterface reject the calls that
         * use it.
         */
        private static final String DESCRIPTOR = "com.zalmevel.app.imlib.INoticeHandler";
        /**
         * Transaction codes shared by Stub and Proxy. Each method owns one code, and together they
         * run from 1 to 71 with no gaps. Both processes must be built with the same numbering: a
         * code the receiver does not list falls to Binder's default handling, and the sender's
         * transact then returns false.
         */
        static final int TRANSACTION_NotifyModGroupRelInfo = 26;
        static final int TRANSACTION_getDingMsgRemind = 56;
        static final int TRANSACTION_onAutoLoginFailed = 54;
        static final int TRANSACTION_onAutoLoginSuccess = 53;
        static final int TRANSACTION_onCancelGroupMsgWithDraw = 24;
        static final int TRANSACTION_onCommonMsgReceived = 47;
        static final int TRANSACTION_onDelSysMsgNotice = 63;
        static final int TRANSACTION_onDisconnected = 51;
        static final int TRANSACTION_onGroupApplyReply = 18;
        static final int TRANSACTION_onGroupAvatarChanged = 16;
        static final int TRANSACTION_onGroupChatSessionTop = 38;
        static final int TRANSACTION_onGroupChatUnreadCount = 22;
        static final int TRANSACTION_onGroupDestroyed = 10;
        static final int TRANSACTION_onGroupInfoChanged = 13;
        static final int TRANSACTION_onGroupLabelAdd = 25;
        static final int TRANSACTION_onGroupLabelDelete = 27;
        static final int TRANSACTION_onGroupMsgBlocked = 23;
        static final int TRANSACTION_onGroupMsgPrivilegeChanged = 28;
        static final int TRANSACTION_onGroupMsgReadChanged = 21;
        static final int TRANSACTION_onGroupMsgReadStatusChanged = 6;
        static final int TRANSACTION_onGroupMsgReceived = 3;
        static final int TRANSACTION_onGroupNameChanged = 15;
        static final int TRANSACTION_onGroupOnOff = 11;
        static final int TRANSACTION_onGroupTransportReceived = 45;
        static final int TRANSACTION_onHomeOtherTeamSessionReceived = 40;
        static final int TRANSACTION_onLogout = 55;
        static final int TRANSACTION_onMarkAllMsgRead = 59;
        static final int TRANSACTION_onNoticeMsgReceived = 48;
        static final int TRANSACTION_onNotifyBatDelMsg = 60;
        /**
         * Codes 67 and 68 both carry a RepeatMsgResult in the same layout, so this number is all
         * that tells the receiver which callback to run.
         */
        static final int TRANSACTION_onNotifyCreateRepeatMsg = 67;
        static final int TRANSACTION_onNotifyEditMsgRequest = 71;
        static final int TRANSACTION_onNotifyGroupStatusReply = 58;
        static final int TRANSACTION_onNotifyMsgRelGroup = 57;
        static final int TRANSACTION_onNotifySendAttention = 65;
        static final int TRANSACTION_onNotifySendStrongRemindMsg = 69;
        static final int TRANSACTION_onNotifySetGroupTopMsg = 61;
        static final int TRANSACTION_onNotifySetMsgEmojiReply = 66;
        static final int TRANSACTION_onNotifySetRepeatMsg = 68;
        static final int TRANSACTION_onNotifySetUserSelfGroupInfo = 64;
        static final int TRANSACTION_onNotifyWithdrawHistory = 70;
        static final int TRANSACTION_onOtherTeamSessionChanged = 41;
        static final int TRANSACTION_onOtherTeamSessionTop = 37;
        static final int TRANSACTION_onPeopleBeKickGroup = 20;
        static final int TRANSACTION_onPeopleExitGroup = 19;
        static final int TRANSACTION_onPeopleInvited = 17;
        static final int TRANSACTION_onProcessAutoLogin = 52;
        static final int TRANSACTION_onRemindCfgChange = 42;
        static final int TRANSACTION_onSetAppPush = 50;
        static final int TRANSACTION_onSetGroupAdminNotify = 14;
        static final int TRANSACTION_onSetGroupMaxNum = 12;
        static final int TRANSACTION_onSingleChatMarkRead = 7;
        static final int TRANSACTION_onSingleChatMarkReadByMsgId = 9;
        static final int TRANSACTION_onSingleChatSessionTop = 36;
        static final int TRANSACTION_onSingleChatSetUnread = 8;
        static final int TRANSACTION_onSingleMsgReceived = 2;
        static final int TRANSACTION_onStatusChanged = 1;
        static final int TRANSACTION_onSysChatUnreadCount = 33;
        static final int TRANSACTION_onSysMsgAllMarkRead = 34;
        static final int TRANSACTION_onSysMsgDealStatus = 62;
        static final int TRANSACTION_onSysMsgMarkReadByGroup = 32;
        static final int TRANSACTION_onSysMsgMarkReadByGroupAndType = 31;
        static final int TRANSACTION_onSysMsgMarkReadByTargetId = 30;
        static final int TRANSACTION_onSysMsgMarkReadStatusByMsgIds = 29;
        static final int TRANSACTION_onSysMsgMarkUnreadByMsgId = 35;
        static final int TRANSACTION_onSysMsgRemindCfgChange = 43;
        static final int TRANSACTION_onSysMsgSessionTop = 39;
        static final int TRANSACTION_onSystemMsgModified = 5;
        static final int TRANSACTION_onSystemMsgReceived = 4;
        static final int TRANSACTION_onUserInfoUpdate = 49;
        static final int TRANSACTION_onUserRemoveFriend = 46;
        static final int TRANSACTION_onUserTransportReceived = 44;

        /**
         * attachInterface registers this object under the token so that queryLocalInterface on the
         * same binder returns it. Without it, asInterface would wrap even an in-process handler in
         * a Proxy, and every call would go through parcels.
         */
        public Stub() {
            this.attachInterface(this, "com.zalmevel.app.imlib.INoticeHandler");
        }

        /**
         * Turns a raw binder into a handler. For a binder whose Stub lives in this process, the
         * Stub itself comes back and calls become plain method calls. For a binder from another
         * process, a new Proxy is created on each call.
         */
        public static INoticeHandler asInterface(IBinder obj) {
            // A null binder gives null, so callers must check before use.
            if (obj == null) {
                return null;
            } else {
                // Finds a local interface only when a Stub in this process attached this exact
                // descriptor to the binder.
                IInterface iin = obj.queryLocalInterface("com.zalmevel.app.imlib.INoticeHandler");
                // The instanceof test guards the cast. If the local interface is not an
                // INoticeHandler, the binder is treated as remote and wrapped in a Proxy.
                return iin != null && iin instanceof INoticeHandler ? (INoticeHandler) iin : new Proxy(obj);
            }
        }

        /**
         * Runs on the receiving side for every incoming call. Each case follows one order: verify
         * the token, read the arguments exactly as the Proxy wrote them, call the handler, write
         * the no-exception header, then write each Parcelable or list argument back so the caller
         * can refresh its copies. Returning true tells Binder the code was handled. An exception
         * from the handler skips writeNoException and the echo writes.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // These two locals are declared outside the switch, and each is assigned in its own
            // case before use.
            Status _arg0;
            DelSysMsgResult _arg065;
            // Dispatch is by code only. The order of the cases does not matter, but every code
            // must map to the callback the Proxy meant.
            switch (code) {
                case TRANSACTION_onStatusChanged:
                    // enforceInterface reads the token the Proxy wrote first and throws
                    // SecurityException when it differs, so a parcel meant for another interface
                    // never reaches the handler.
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    // A leading int says whether the Parcelable follows. The Proxy writes 1 before
                    // a present object, which is rebuilt here through Status.CREATOR, and 0 for
                    // null, which is passed to the handler as null.
                    if (data.readInt() != 0) {
                        _arg0 = Status.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }

                    this.onStatusChanged(_arg0);
                    // Must come before any echo data, because the Proxy calls readException before
                    // reading anything else from the reply.
                    reply.writeNoException();
                    // Writes the status back with flag 1 (return-value mode) so the Proxy can
                    // refresh the caller's object. The handler cannot replace this local
                    // reference, so the flag sent back always matches the one received, and the
                    // Proxy calls readFromParcel only when the caller passed a non-null object.
                    if (_arg0 != null) {
                        reply.writeInt(1);
                        _arg0.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    // True marks the code as handled, so the sender's transact returns true and no
                    // default fallback runs.
                    return true;
                // Request layout: flagged User, then flagged Message. The reply echoes them in the
                // same order. Example: a User with a null Message produces a reply of header, 1,
                // the user's state, 0.
                case TRANSACTION_onSingleMsgReceived:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    User _arg00;
                    if (data.readInt() != 0) {
                        _arg00 = User.CREATOR.createFromParcel(data);
                    } else {
                        _arg00 = null;
                    }

                    Message _arg1;
                    if (data.readInt() != 0) {
                        _arg1 = Message.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }

                    this.onSingleMsgReceived(_arg00, _arg1);
                    reply.writeNoException();
                    if (_arg00 != null) {
                        reply.writeInt(1);
                        _arg00.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    if (_arg1 != null) {
                        reply.writeInt(1);
                        _arg1.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Same layout as the single-chat case, with a Group in place of the User. Group
                // and message are echoed in order.
                case TRANSACTION_onGroupMsgReceived:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    Group _arg01;
                    if (data.readInt() != 0) {
                        _arg01 = Group.CREATOR.createFromParcel(data);
                    } else {
                        _arg01 = null;
                    }

                    Message _arg11;
                    if (data.readInt() != 0) {
                        _arg11 = Message.CREATOR.createFromParcel(data);
                    } else {
                        _arg11 = null;
                    }

                    this.onGroupMsgReceived(_arg01, _arg11);
                    reply.writeNoException();
                    if (_arg01 != null) {
                        reply.writeInt(1);
                        _arg01.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    if (_arg11 != null) {
                        reply.writeInt(1);
                        _arg11.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // One flagged Message is read, handed over and written back.
                case TRANSACTION_onSystemMsgReceived:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    Message _arg062;
                    if (data.readInt() != 0) {
                        _arg062 = Message.CREATOR.createFromParcel(data);
                    } else {
                        _arg062 = null;
                    }

                    this.onSystemMsgReceived(_arg062);
                    reply.writeNoException();
                    if (_arg062 != null) {
                        reply.writeInt(1);
                        _arg062.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Same layout as the previous case. Only the code decides whether the modified or
                // the received callback runs.
                case TRANSACTION_onSystemMsgModified:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    Message _arg063;
                    if (data.readInt() != 0) {
                        _arg063 = Message.CREATOR.createFromParcel(data);
                    } else {
                        _arg063 = null;
                    }

                    this.onSystemMsgModified(_arg063);
                    reply.writeNoException();
                    if (_arg063 != null) {
                        reply.writeInt(1);
                        _arg063.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Reads groupId, the status int, a flagged User and a string list, in that order.
                // The user and the list are echoed.
                case TRANSACTION_onGroupMsgReadStatusChanged:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    long _arg02 = data.readLong();
                    int _arg12 = data.readInt();
                    User _arg2;
                    if (data.readInt() != 0) {
                        _arg2 = User.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }

                    // createStringArrayList returns null when the sender wrote a null list (length
                    // -1), and a new list otherwise.
                    ArrayList _arg3 = data.createStringArrayList();
                    this.onGroupMsgReadStatusChanged(_arg02, _arg12, _arg2, _arg3);
                    reply.writeNoException();
                    if (_arg2 != null) {
                        reply.writeInt(1);
                        _arg2.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    // Sends the list back as the handler left it. The Proxy then refills the
                    // caller's msgIds list from these strings.
                    reply.writeStringList(_arg3);
                    return true;
                // Reads type, a flagged User and a boolean. Only the user goes back.
                case TRANSACTION_onSingleChatMarkRead:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    int _arg03 = data.readInt();
                    User _arg13;
                    if (data.readInt() != 0) {
                        _arg13 = User.CREATOR.createFromParcel(data);
                    } else {
                        _arg13 = null;
                    }

                    boolean _arg22;
                    // Any nonzero int counts as true. The Proxy writes 1 for true and 0 for false.
                    if (data.readInt() != 0) {
                        _arg22 = true;
                    } else {
                        _arg22 = false;
                    }

                    this.onSingleChatMarkRead(_arg03, _arg13, _arg22);
                    reply.writeNoException();
                    if (_arg13 != null) {
                        reply.writeInt(1);
                        _arg13.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Reads int type, a flagged User and the int count. Only the user is echoed.
                case TRANSACTION_onSingleChatSetUnread:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    int _arg04 = data.readInt();
                    User _arg14;
                    if (data.readInt() != 0) {
                        _arg14 = User.CREATOR.createFromParcel(data);
                    } else {
                        _arg14 = null;
                    }

                    int _arg23 = data.readInt();
                    this.onSingleChatSetUnread(_arg04, _arg14, _arg23);
                    reply.writeNoException();
                    if (_arg14 != null) {
                        reply.writeInt(1);
                        _arg14.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Reads a flagged User, a string list and one String. The single msgId is not
                // echoed, while the user and the list are.
                case TRANSACTION_onSingleChatMarkReadByMsgId:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    User _arg05;
                    if (data.readInt() != 0) {
                        _arg05 = User.CREATOR.createFromParcel(data);
                    } else {
                        _arg05 = null;
                    }

                    ArrayList _arg15 = data.createStringArrayList();
                    String _arg24 = data.readString();
                    this.onSingleChatMarkReadByMsgId(_arg05, _arg15, _arg24);
                    reply.writeNoException();
                    if (_arg05 != null) {
                        reply.writeInt(1);
                        _arg05.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    reply.writeStringList(_arg15);
                    return true;
                // The two longs sit before the flagged operator on the wire. Swapping the reads
                // would shift every later value.
                case TRANSACTION_onGroupDestroyed:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    long _arg06 = data.readLong();
                    long _arg16 = data.readLong();
                    User _arg25;
                    if (data.readInt() != 0) {
                        _arg25 = User.CREATOR.createFromParcel(data);
                    } else {
                        _arg25 = null;
                    }

                    this.onGroupDestroyed(_arg06, _arg16, _arg25);
                    reply.writeNoException();
                    if (_arg25 != null) {
                        reply.writeInt(1);
                        _arg25.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Primitives only, so after the handler returns the reply holds nothing but the
                // header.
                case TRANSACTION_onGroupOnOff:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    long _arg07 = data.readLong();
                    int _arg17 = data.readInt();
                    int _arg26 = data.readInt();
                    this.onGroupOnOff(_arg07, _arg17, _arg26);
                    reply.writeNoException();
                    return true;
                // Reads two longs, groupId then maxNum, and sends back only the header.
                case TRANSACTION_onSetGroupMaxNum:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    long _arg08 = data.readLong();
                    long _arg18 = data.readLong();
                    this.onSetGroupMaxNum(_arg08, _arg18);
                    reply.writeNoException();
                    return true;
                // Reads the flagged Group and then the int type. The group is echoed.
                case TRANSACTION_onGroupInfoChanged:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    Group _arg09;
                    if (data.readInt() != 0) {
                        _arg09 = Group.CREATOR.createFromParcel(data);
                    } else {
                        _arg09 = null;
                    }

                    int _arg19 = data.readInt();
                    this.onGroupInfoChanged(_arg09, _arg19);
                    reply.writeNoException();
                    if (_arg09 != null) {
                        reply.writeInt(1);
                        _arg09.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // One flagged SetGroupAdminResult is round-tripped.
                case TRANSACTION_onSetGroupAdminNotify:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    SetGroupAdminResult _arg010;
                    if (data.readInt() != 0) {
                        _arg010 = SetGroupAdminResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg010 = null;
                    }

                    this.onSetGroupAdminNotify(_arg010);
                    reply.writeNoException();
                    if (_arg010 != null) {
                        reply.writeInt(1);
                        _arg010.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Reads groupId, type and name. readString gives null when the sender wrote null.
                // Nothing is echoed.
                case TRANSACTION_onGroupNameChanged:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    long _arg011 = data.readLong();
                    int _arg110 = data.readInt();
                    String _arg27 = data.readString();
                    this.onGroupNameChanged(_arg011, _arg110, _arg27);
                    reply.writeNoException();
                    return true;
                // Reads the long and the String, and returns only the header.
                case TRANSACTION_onGroupAvatarChanged:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    long _arg012 = data.readLong();
                    String _arg111 = data.readString();
                    this.onGroupAvatarChanged(_arg012, _arg111);
                    reply.writeNoException();
                    return true;
                // Reads a flagged Group, a flagged operator and a typed User list. All three are
                // echoed in the same order.
                case TRANSACTION_onPeopleInvited:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    Group _arg013;
                    if (data.readInt() != 0) {
                        _arg013 = Group.CREATOR.createFromParcel(data);
                    } else {
                        _arg013 = null;
                    }

                    User _arg112;
                    if (data.readInt() != 0) {
                        _arg112 = User.CREATOR.createFromParcel(data);
                    } else {
                        _arg112 = null;
                    }

                    // Each element is rebuilt through User.CREATOR. A list written as null arrives
                    // as null.
                    ArrayList _arg28 = data.createTypedArrayList(User.CREATOR);
                    this.onPeopleInvited(_arg013, _arg112, _arg28);
                    reply.writeNoException();
                    if (_arg013 != null) {
                        reply.writeInt(1);
                        _arg013.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    if (_arg112 != null) {
                        reply.writeInt(1);
                        _arg112.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    // Echoes the users list as the handler left it. The Proxy refills the caller's
                    // list from it.
                    reply.writeTypedList(_arg28);
                    return true;
                // Reads groupId, two flagged Users and a trailing long. Only the users are echoed,
                // each behind its own flag.
                case TRANSACTION_onGroupApplyReply:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    long _arg014 = data.readLong();
                    User _arg113;
                    if (data.readInt() != 0) {
                        _arg113 = User.CREATOR.createFromParcel(data);
                    } else {
                        _arg113 = null;
                    }

                    User _arg29;
                    if (data.readInt() != 0) {
                        _arg29 = User.CREATOR.createFromParcel(data);
                    } else {
                        _arg29 = null;
                    }

                    long _arg3_1 = data.readLong();
                    this.onGroupApplyReply(_arg014, _arg113, _arg29, _arg3_1);
                    reply.writeNoException();
                    if (_arg113 != null) {
                        reply.writeInt(1);
                        _arg113.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    if (_arg29 != null) {
                        reply.writeInt(1);
                        _arg29.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Reads a flagged Group and a flagged User, and echoes both.
                case TRANSACTION_onPeopleExitGroup:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    Group _arg015;
                    if (data.readInt() != 0) {
                        _arg015 = Group.CREATOR.createFromParcel(data);
                    } else {
                        _arg015 = null;
                    }

                    User _arg114;
                    if (data.readInt() != 0) {
                        _arg114 = User.CREATOR.createFromParcel(data);
                    } else {
                        _arg114 = null;
                    }

                    this.onPeopleExitGroup(_arg015, _arg114);
                    reply.writeNoException();
                    if (_arg015 != null) {
                        reply.writeInt(1);
                        _arg015.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    if (_arg114 != null) {
                        reply.writeInt(1);
                        _arg114.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Uses the invite case's layout: flagged Group, flagged operator, typed User list.
                // All three are written back.
                case TRANSACTION_onPeopleBeKickGroup:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    Group _arg016;
                    if (data.readInt() != 0) {
                        _arg016 = Group.CREATOR.createFromParcel(data);
                    } else {
                        _arg016 = null;
                    }

                    User _arg115;
                    if (data.readInt() != 0) {
                        _arg115 = User.CREATOR.createFromParcel(data);
                    } else {
                        _arg115 = null;
                    }

                    ArrayList _arg210 = data.createTypedArrayList(User.CREATOR);
                    this.onPeopleBeKickGroup(_arg016, _arg115, _arg210);
                    reply.writeNoException();
                    if (_arg016 != null) {
                        reply.writeInt(1);
                        _arg016.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    if (_arg115 != null) {
                        reply.writeInt(1);
                        _arg115.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    reply.writeTypedList(_arg210);
                    return true;
                // Reads a flagged Group, a boolean (nonzero means true) and an int count. Only the
                // group is echoed.
                case TRANSACTION_onGroupMsgReadChanged:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    Group _arg017;
                    if (data.readInt() != 0) {
                        _arg017 = Group.CREATOR.createFromParcel(data);
                    } else {
                        _arg017 = null;
                    }

                    boolean _arg116 = data.readInt() != 0;
                    int _arg211 = data.readInt();
                    this.onGroupMsgReadChanged(_arg017, _arg116, _arg211);
                    reply.writeNoException();
                    if (_arg017 != null) {
                        reply.writeInt(1);
                        _arg017.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Reads a flagged Group and an int count, and echoes the group.
                case TRANSACTION_onGroupChatUnreadCount:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    Group _arg018;
                    if (data.readInt() != 0) {
                        _arg018 = Group.CREATOR.createFromParcel(data);
                    } else {
                        _arg018 = null;
                    }

                    int _arg117 = data.readInt();
                    this.onGroupChatUnreadCount(_arg018, _arg117);
                    reply.writeNoException();
                    if (_arg018 != null) {
                        reply.writeInt(1);
                        _arg018.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Reads and echoes a flagged Group followed by a flagged Message.
                case TRANSACTION_onGroupMsgBlocked:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    Group _arg019;
                    if (data.readInt() != 0) {
                        _arg019 = Group.CREATOR.createFromParcel(data);
                    } else {
                        _arg019 = null;
                    }

                    Message _arg118;
                    if (data.readInt() != 0) {
                        _arg118 = Message.CREATOR.createFromParcel(data);
                    } else {
                        _arg118 = null;
                    }

                    this.onGroupMsgBlocked(_arg019, _arg118);
                    reply.writeNoException();
                    if (_arg019 != null) {
                        reply.writeInt(1);
                        _arg019.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    if (_arg118 != null) {
                        reply.writeInt(1);
                        _arg118.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // One flagged CancelWithdrawData is round-tripped.
                case TRANSACTION_onCancelGroupMsgWithDraw:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    CancelWithdrawData _arg020;
                    if (data.readInt() != 0) {
                        _arg020 = CancelWithdrawData.CREATOR.createFromParcel(data);
                    } else {
                        _arg020 = null;
                    }

                    this.onCancelGroupMsgWithDraw(_arg020);
                    reply.writeNoException();
                    if (_arg020 != null) {
                        reply.writeInt(1);
                        _arg020.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Reads groupId and the labels list, then echoes the list so the caller sees the
                // handler's version.
                case TRANSACTION_onGroupLabelAdd:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    long _arg021 = data.readLong();
                    ArrayList _arg119 = data.createStringArrayList();
                    this.onGroupLabelAdd(_arg021, _arg119);
                    reply.writeNoException();
                    reply.writeStringList(_arg119);
                    return true;
                // One flagged NotifyModGroupRelInfoResult is round-tripped under code 26.
                case TRANSACTION_NotifyModGroupRelInfo:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    NotifyModGroupRelInfoResult _arg022;
                    if (data.readInt() != 0) {
                        _arg022 = NotifyModGroupRelInfoResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg022 = null;
                    }

                    this.NotifyModGroupRelInfo(_arg022);
                    reply.writeNoException();
                    if (_arg022 != null) {
                        reply.writeInt(1);
                        _arg022.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Same layout as label add, under a different code.
                case TRANSACTION_onGroupLabelDelete:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    long _arg023 = data.readLong();
                    ArrayList _arg120 = data.createStringArrayList();
                    this.onGroupLabelDelete(_arg023, _arg120);
                    reply.writeNoException();
                    reply.writeStringList(_arg120);
                    return true;
                // Reads groupId, a typed User list and the privilege int. The list needs no
                // separate presence flag because its length encodes null. Only the list is echoed.
                case TRANSACTION_onGroupMsgPrivilegeChanged:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    long _arg024 = data.readLong();
                    ArrayList _arg121 = data.createTypedArrayList(User.CREATOR);
                    int _arg212 = data.readInt();
                    this.onGroupMsgPrivilegeChanged(_arg024, _arg121, _arg212);
                    reply.writeNoException();
                    reply.writeTypedList(_arg121);
                    return true;
                // One flagged SysMsgMarkReadByMsgIdsResult is round-tripped.
                case TRANSACTION_onSysMsgMarkReadStatusByMsgIds:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    SysMsgMarkReadByMsgIdsResult _arg025;
                    if (data.readInt() != 0) {
                        _arg025 = SysMsgMarkReadByMsgIdsResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg025 = null;
                    }

                    this.onSysMsgMarkReadStatusByMsgIds(_arg025);
                    reply.writeNoException();
                    if (_arg025 != null) {
                        reply.writeInt(1);
                        _arg025.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // One flagged SysMsgMarkReadByTaskIdResult is round-tripped.
                case TRANSACTION_onSysMsgMarkReadByTargetId:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    SysMsgMarkReadByTaskIdResult _arg026;
                    if (data.readInt() != 0) {
                        _arg026 = SysMsgMarkReadByTaskIdResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg026 = null;
                    }

                    this.onSysMsgMarkReadByTargetId(_arg026);
                    reply.writeNoException();
                    if (_arg026 != null) {
                        reply.writeInt(1);
                        _arg026.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // One flagged SysMsgMarkReadByGroupAndTypeResult is round-tripped.
                case TRANSACTION_onSysMsgMarkReadByGroupAndType:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    SysMsgMarkReadByGroupAndTypeResult _arg027;
                    if (data.readInt() != 0) {
                        _arg027 = SysMsgMarkReadByGroupAndTypeResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg027 = null;
                    }

                    this.onSysMsgMarkReadByGroupAndType(_arg027);
                    reply.writeNoException();
                    if (_arg027 != null) {
                        reply.writeInt(1);
                        _arg027.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // One flagged SysGroupReadCount is round-tripped.
                case TRANSACTION_onSysMsgMarkReadByGroup:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    SysGroupReadCount _arg028;
                    if (data.readInt() != 0) {
                        _arg028 = SysGroupReadCount.CREATOR.createFromParcel(data);
                    } else {
                        _arg028 = null;
                    }

                    this.onSysMsgMarkReadByGroup(_arg028);
                    reply.writeNoException();
                    if (_arg028 != null) {
                        reply.writeInt(1);
                        _arg028.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Reads groupId and count, and returns only the header.
                case TRANSACTION_onSysChatUnreadCount:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    long _arg029 = data.readLong();
                    int _arg122 = data.readInt();
                    this.onSysChatUnreadCount(_arg029, _arg122);
                    reply.writeNoException();
                    return true;
                // Carries no arguments. The token check is the only read.
                case TRANSACTION_onSysMsgAllMarkRead:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    this.onSysMsgAllMarkRead();
                    reply.writeNoException();
                    return true;
                // One flagged SysGroupMarkUnreadByMsgIdResult is round-tripped.
                case TRANSACTION_onSysMsgMarkUnreadByMsgId:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    SysGroupMarkUnreadByMsgIdResult _arg030;
                    if (data.readInt() != 0) {
                        _arg030 = SysGroupMarkUnreadByMsgIdResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg030 = null;
                    }

                    this.onSysMsgMarkUnreadByMsgId(_arg030);
                    reply.writeNoException();
                    if (_arg030 != null) {
                        reply.writeInt(1);
                        _arg030.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Reads type, a flagged User and the top int. The user is echoed.
                case TRANSACTION_onSingleChatSessionTop:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    int _arg031 = data.readInt();
                    User _arg123;
                    if (data.readInt() != 0) {
                        _arg123 = User.CREATOR.createFromParcel(data);
                    } else {
                        _arg123 = null;
                    }

                    int _arg213 = data.readInt();
                    this.onSingleChatSessionTop(_arg031, _arg123, _arg213);
                    reply.writeNoException();
                    if (_arg123 != null) {
                        reply.writeInt(1);
                        _arg123.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Reads one int and returns only the header.
                case TRANSACTION_onOtherTeamSessionTop:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    int _arg032 = data.readInt();
                    this.onOtherTeamSessionTop(_arg032);
                    reply.writeNoException();
                    return true;
                // Reads a flagged Group and an int, and echoes the group.
                case TRANSACTION_onGroupChatSessionTop:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    Group _arg033;
                    if (data.readInt() != 0) {
                        _arg033 = Group.CREATOR.createFromParcel(data);
                    } else {
                        _arg033 = null;
                    }

                    int _arg124 = data.readInt();
                    this.onGroupChatSessionTop(_arg033, _arg124);
                    reply.writeNoException();
                    if (_arg033 != null) {
                        reply.writeInt(1);
                        _arg033.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Reads a long and an int, and returns only the header.
                case TRANSACTION_onSysMsgSessionTop:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    long _arg034 = data.readLong();
                    int _arg125 = data.readInt();
                    this.onSysMsgSessionTop(_arg034, _arg125);
                    reply.writeNoException();
                    return true;
                // One flagged IMSession is round-tripped.
                case TRANSACTION_onHomeOtherTeamSessionReceived:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    IMSession _arg035;
                    if (data.readInt() != 0) {
                        _arg035 = IMSession.CREATOR.createFromParcel(data);
                    } else {
                        _arg035 = null;
                    }

                    this.onHomeOtherTeamSessionReceived(_arg035);
                    reply.writeNoException();
                    if (_arg035 != null) {
                        reply.writeInt(1);
                        _arg035.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // One flagged OtherTeamSession is round-tripped.
                case TRANSACTION_onOtherTeamSessionChanged:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    OtherTeamSession _arg036;
                    if (data.readInt() != 0) {
                        _arg036 = OtherTeamSession.CREATOR.createFromParcel(data);
                    } else {
                        _arg036 = null;
                    }

                    this.onOtherTeamSessionChanged(_arg036);
                    reply.writeNoException();
                    if (_arg036 != null) {
                        reply.writeInt(1);
                        _arg036.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // The int type comes before the flagged DisturbSession. Only the session is
                // echoed.
                case TRANSACTION_onRemindCfgChange:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    int _arg037 = data.readInt();
                    DisturbSession _arg126;
                    if (data.readInt() != 0) {
                        _arg126 = DisturbSession.CREATOR.createFromParcel(data);
                    } else {
                        _arg126 = null;
                    }

                    this.onRemindCfgChange(_arg037, _arg126);
                    reply.writeNoException();
                    if (_arg126 != null) {
                        reply.writeInt(1);
                        _arg126.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Reads a flagged Group, a long and a flagged RemindCfg. The long separates the
                // two presence flags, so the read order is fixed. Group and cfg are echoed in that
                // order.
                case TRANSACTION_onSysMsgRemindCfgChange:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    Group _arg038;
                    if (data.readInt() != 0) {
                        _arg038 = Group.CREATOR.createFromParcel(data);
                    } else {
                        _arg038 = null;
                    }

                    long _arg127 = data.readLong();
                    RemindCfg _arg214;
                    if (data.readInt() != 0) {
                        _arg214 = RemindCfg.CREATOR.createFromParcel(data);
                    } else {
                        _arg214 = null;
                    }

                    this.onSysMsgRemindCfgChange(_arg038, _arg127, _arg214);
                    reply.writeNoException();
                    if (_arg038 != null) {
                        reply.writeInt(1);
                        _arg038.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    if (_arg214 != null) {
                        reply.writeInt(1);
                        _arg214.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Reads a flagged User and then the content String. Only the user is echoed.
                case TRANSACTION_onUserTransportReceived:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    User _arg039;
                    if (data.readInt() != 0) {
                        _arg039 = User.CREATOR.createFromParcel(data);
                    } else {
                        _arg039 = null;
                    }

                    String _arg128 = data.readString();
                    this.onUserTransportReceived(_arg039, _arg128);
                    reply.writeNoException();
                    if (_arg039 != null) {
                        reply.writeInt(1);
                        _arg039.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Reads the flagged User first, then groupId and content. Only the user is echoed.
                case TRANSACTION_onGroupTransportReceived:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    User _arg040;
                    if (data.readInt() != 0) {
                        _arg040 = User.CREATOR.createFromParcel(data);
                    } else {
                        _arg040 = null;
                    }

                    long _arg129 = data.readLong();
                    String _arg215 = data.readString();
                    this.onGroupTransportReceived(_arg040, _arg129, _arg215);
                    reply.writeNoException();
                    if (_arg040 != null) {
                        reply.writeInt(1);
                        _arg040.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Reads and echoes two flagged Users, user then friend.
                case TRANSACTION_onUserRemoveFriend:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    User _arg041;
                    if (data.readInt() != 0) {
                        _arg041 = User.CREATOR.createFromParcel(data);
                    } else {
                        _arg041 = null;
                    }

                    User _arg130;
                    if (data.readInt() != 0) {
                        _arg130 = User.CREATOR.createFromParcel(data);
                    } else {
                        _arg130 = null;
                    }

                    this.onUserRemoveFriend(_arg041, _arg130);
                    reply.writeNoException();
                    if (_arg041 != null) {
                        reply.writeInt(1);
                        _arg041.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    if (_arg130 != null) {
                        reply.writeInt(1);
                        _arg130.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // One flagged CommMsgData is round-tripped.
                case TRANSACTION_onCommonMsgReceived:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    CommMsgData _arg042;
                    if (data.readInt() != 0) {
                        _arg042 = CommMsgData.CREATOR.createFromParcel(data);
                    } else {
                        _arg042 = null;
                    }

                    this.onCommonMsgReceived(_arg042);
                    reply.writeNoException();
                    if (_arg042 != null) {
                        reply.writeInt(1);
                        _arg042.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // One flagged NoticeMsgData is round-tripped.
                case TRANSACTION_onNoticeMsgReceived:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    NoticeMsgData _arg043;
                    if (data.readInt() != 0) {
                        _arg043 = NoticeMsgData.CREATOR.createFromParcel(data);
                    } else {
                        _arg043 = null;
                    }

                    this.onNoticeMsgReceived(_arg043);
                    reply.writeNoException();
                    if (_arg043 != null) {
                        reply.writeInt(1);
                        _arg043.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Reads userId and then a flagged User. The user is echoed.
                case TRANSACTION_onUserInfoUpdate:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    long _arg044 = data.readLong();
                    User _arg131;
                    if (data.readInt() != 0) {
                        _arg131 = User.CREATOR.createFromParcel(data);
                    } else {
                        _arg131 = null;
                    }

                    this.onUserInfoUpdate(_arg044, _arg131);
                    reply.writeNoException();
                    if (_arg131 != null) {
                        reply.writeInt(1);
                        _arg131.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Reads one int and returns only the header.
                case TRANSACTION_onSetAppPush:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    int _arg045 = data.readInt();
                    this.onSetAppPush(_arg045);
                    reply.writeNoException();
                    return true;
                // Reads the disconnect code and returns only the header.
                case TRANSACTION_onDisconnected:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    int _arg046 = data.readInt();
                    this.onDisconnected(_arg046);
                    reply.writeNoException();
                    return true;
                // Carries no arguments. The reply is just the header.
                case TRANSACTION_onProcessAutoLogin:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    this.onProcessAutoLogin();
                    reply.writeNoException();
                    return true;
                // Carries no arguments. The reply is just the header.
                case TRANSACTION_onAutoLoginSuccess:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    this.onAutoLoginSuccess();
                    reply.writeNoException();
                    return true;
                // Reads the failure code and returns only the header.
                case TRANSACTION_onAutoLoginFailed:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    int _arg047 = data.readInt();
                    this.onAutoLoginFailed(_arg047);
                    reply.writeNoException();
                    return true;
                // One flagged OtherDeviceLoginData is round-tripped.
                case TRANSACTION_onLogout:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    OtherDeviceLoginData _arg048;
                    if (data.readInt() != 0) {
                        _arg048 = OtherDeviceLoginData.CREATOR.createFromParcel(data);
                    } else {
                        _arg048 = null;
                    }

                    this.onLogout(_arg048);
                    reply.writeNoException();
                    if (_arg048 != null) {
                        reply.writeInt(1);
                        _arg048.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // One flagged GetDingMsgResult is round-tripped.
                case TRANSACTION_getDingMsgRemind:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    GetDingMsgResult _arg049;
                    if (data.readInt() != 0) {
                        _arg049 = GetDingMsgResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg049 = null;
                    }

                    this.getDingMsgRemind(_arg049);
                    reply.writeNoException();
                    if (_arg049 != null) {
                        reply.writeInt(1);
                        _arg049.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // One flagged NotifyMsgRelGroupResult is round-tripped.
                case TRANSACTION_onNotifyMsgRelGroup:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    NotifyMsgRelGroupResult _arg050;
                    if (data.readInt() != 0) {
                        _arg050 = NotifyMsgRelGroupResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg050 = null;
                    }

                    this.onNotifyMsgRelGroup(_arg050);
                    reply.writeNoException();
                    if (_arg050 != null) {
                        reply.writeInt(1);
                        _arg050.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Reads groupId and then a flagged User. The user is echoed.
                case TRANSACTION_onNotifyGroupStatusReply:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    long _arg051 = data.readLong();
                    User _arg132;
                    if (data.readInt() != 0) {
                        _arg132 = User.CREATOR.createFromParcel(data);
                    } else {
                        _arg132 = null;
                    }

                    this.onNotifyGroupStatusReply(_arg051, _arg132);
                    reply.writeNoException();
                    if (_arg132 != null) {
                        reply.writeInt(1);
                        _arg132.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Carries no arguments. The reply is just the header.
                case TRANSACTION_onMarkAllMsgRead:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    this.onMarkAllMsgRead();
                    reply.writeNoException();
                    return true;
                // One flagged NotifyBatDelMsgResult is round-tripped.
                case TRANSACTION_onNotifyBatDelMsg:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    NotifyBatDelMsgResult _arg052;
                    if (data.readInt() != 0) {
                        _arg052 = NotifyBatDelMsgResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg052 = null;
                    }

                    this.onNotifyBatDelMsg(_arg052);
                    reply.writeNoException();
                    if (_arg052 != null) {
                        reply.writeInt(1);
                        _arg052.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // One flagged NotifySetGroupTopMsgResult is round-tripped.
                case TRANSACTION_onNotifySetGroupTopMsg:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    NotifySetGroupTopMsgResult _arg053;
                    if (data.readInt() != 0) {
                        _arg053 = NotifySetGroupTopMsgResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg053 = null;
                    }

                    this.onNotifySetGroupTopMsg(_arg053);
                    reply.writeNoException();
                    if (_arg053 != null) {
                        reply.writeInt(1);
                        _arg053.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // One flagged SysMsgDealStatusResult is round-tripped.
                case TRANSACTION_onSysMsgDealStatus:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    SysMsgDealStatusResult _arg054;
                    if (data.readInt() != 0) {
                        _arg054 = SysMsgDealStatusResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg054 = null;
                    }

                    this.onSysMsgDealStatus(_arg054);
                    reply.writeNoException();
                    if (_arg054 != null) {
                        reply.writeInt(1);
                        _arg054.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Fills the _arg065 declared before the switch, and otherwise matches the other
                // single-object cases.
                case TRANSACTION_onDelSysMsgNotice:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    if (data.readInt() != 0) {
                        _arg065 = DelSysMsgResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg065 = null;
                    }

                    this.onDelSysMsgNotice(_arg065);
                    reply.writeNoException();
                    if (_arg065 != null) {
                        reply.writeInt(1);
                        _arg065.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // One flagged NotifySetUserSelfGroupInfoResult is round-tripped.
                case TRANSACTION_onNotifySetUserSelfGroupInfo:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    NotifySetUserSelfGroupInfoResult _arg055;
                    if (data.readInt() != 0) {
                        _arg055 = NotifySetUserSelfGroupInfoResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg055 = null;
                    }

                    this.onNotifySetUserSelfGroupInfo(_arg055);
                    reply.writeNoException();
                    if (_arg055 != null) {
                        reply.writeInt(1);
                        _arg055.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // One flagged NotifySendAttentionResult is round-tripped.
                case TRANSACTION_onNotifySendAttention:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    NotifySendAttentionResult _arg056;
                    if (data.readInt() != 0) {
                        _arg056 = NotifySendAttentionResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg056 = null;
                    }

                    this.onNotifySendAttention(_arg056);
                    reply.writeNoException();
                    if (_arg056 != null) {
                        reply.writeInt(1);
                        _arg056.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // One flagged SetMsgEmojiReplyNotifyData is round-tripped.
                case TRANSACTION_onNotifySetMsgEmojiReply:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    SetMsgEmojiReplyNotifyData _arg057;
                    if (data.readInt() != 0) {
                        _arg057 = SetMsgEmojiReplyNotifyData.CREATOR.createFromParcel(data);
                    } else {
                        _arg057 = null;
                    }

                    this.onNotifySetMsgEmojiReply(_arg057);
                    reply.writeNoException();
                    if (_arg057 != null) {
                        reply.writeInt(1);
                        _arg057.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Reads a RepeatMsgResult and routes it to the create callback. Code 68 routes the
                // same layout to the set callback.
                case TRANSACTION_onNotifyCreateRepeatMsg:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    RepeatMsgResult _arg058;
                    if (data.readInt() != 0) {
                        _arg058 = RepeatMsgResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg058 = null;
                    }

                    this.onNotifyCreateRepeatMsg(_arg058);
                    reply.writeNoException();
                    if (_arg058 != null) {
                        reply.writeInt(1);
                        _arg058.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Reads a RepeatMsgResult and routes it to the set callback.
                case TRANSACTION_onNotifySetRepeatMsg:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    RepeatMsgResult _arg059;
                    if (data.readInt() != 0) {
                        _arg059 = RepeatMsgResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg059 = null;
                    }

                    this.onNotifySetRepeatMsg(_arg059);
                    reply.writeNoException();
                    if (_arg059 != null) {
                        reply.writeInt(1);
                        _arg059.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // One flagged NotifySendStrongRemindMsgResult is round-tripped.
                case TRANSACTION_onNotifySendStrongRemindMsg:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    NotifySendStrongRemindMsgResult _arg060;
                    if (data.readInt() != 0) {
                        _arg060 = NotifySendStrongRemindMsgResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg060 = null;
                    }

                    this.onNotifySendStrongRemindMsg(_arg060);
                    reply.writeNoException();
                    if (_arg060 != null) {
                        reply.writeInt(1);
                        _arg060.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // One flagged NotifyWithdrawHistoryResult is round-tripped.
                case TRANSACTION_onNotifyWithdrawHistory:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    NotifyWithdrawHistoryResult _arg061;
                    if (data.readInt() != 0) {
                        _arg061 = NotifyWithdrawHistoryResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg061 = null;
                    }

                    this.onNotifyWithdrawHistory(_arg061);
                    reply.writeNoException();
                    if (_arg061 != null) {
                        reply.writeInt(1);
                        _arg061.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // One flagged NotifyEditMsgRequestResult is round-tripped.
                case TRANSACTION_onNotifyEditMsgRequest:
                    data.enforceInterface("com.zalmevel.app.imlib.INoticeHandler");
                    NotifyEditMsgRequestResult _arg064;
                    if (data.readInt() != 0) {
                        _arg064 = NotifyEditMsgRequestResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg064 = null;
                    }

                    this.onNotifyEditMsgRequest(_arg064);
                    reply.writeNoException();
                    if (_arg064 != null) {
                        reply.writeInt(1);
                        _arg064.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // IBinder's standard descriptor query carries no token, so there is no
                // enforceInterface here. The reply is the token string alone, with no exception
                // header.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.zalmevel.app.imlib.INoticeHandler");
                    return true;
                // Codes not listed above go to Binder's own handling. That handling answers
                // framework-defined codes and reports anything else as unhandled, which makes the
                // Proxy fall back to its default implementation.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Installs the fallback that every Proxy in this process uses when the remote side reports
         * a code as unhandled. Only the first non-null handler sticks. A second call, or a call
         * with null, leaves the field as it is and returns false, and nothing here clears it.
         */
        public static boolean setDefaultImpl(INoticeHandler impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        /**
         * Returns the fallback, or null if none was installed. Each Proxy method checks it only
         * after a transact returns false.
         */
        public static INoticeHandler getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Returns this object, so the Stub itself is what gets sent across processes.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Sender side used when the handler lives in another process. It holds only the remote
         * binder and turns each call into one blocking transaction.
         */
        private static class Proxy implements INoticeHandler {
            /**
             * Static, so a single fallback serves every Proxy regardless of which binder it wraps.
             */
            public static INoticeHandler sDefaultImpl;
            /**
             * The binder every transaction goes to. It is set once in the constructor and never
             * changed.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Returns the remote binder, so passing this Proxy on hands over the original
             * handler's binder rather than a new one.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Answers locally with the token and makes no transaction.
             */
            public String getInterfaceDescriptor() {
                return "com.zalmevel.app.imlib.INoticeHandler";
            }

            /**
             * Example of the pattern every Proxy method follows. Write the token, then the
             * arguments with presence flags, and send code 1. If the receiver rejects the code,
             * use the default handler. Otherwise rethrow any reported exception and refresh the
             * caller's Status from the echoed state.
             */
            public void onStatusChanged(Status status) throws RemoteException {
                // Both parcels come from Parcel's pool. The finally block returns them on every
                // path, including the early fallback return and a thrown exception.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    // The token must come first, because the receiver's enforceInterface reads it
                    // before any argument.
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    // Flag 1 followed by the object's state, written in plain argument mode (0). A
                    // null status sends only 0.
                    if (status != null) {
                        _data.writeInt(1);
                        status.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Flags 0 makes the call two-way, so it blocks until the handler returns and
                    // the reply is filled. It returns false only when the receiver did not handle
                    // the code.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onStatusChanged, _data, _reply, 0);
                    // The fallback runs only when a default handler exists. Without one, an
                    // unhandled code leaves the reply empty, so readException and the flag read
                    // below see zeros and the call returns quietly.
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onStatusChanged(status);
                        return;
                    }

                    // Rethrows in this thread any exception the receiving side wrote into the
                    // reply, for example the SecurityException from a token mismatch.
                    _reply.readException();
                    // The reply flag mirrors the request flag, so readFromParcel runs only when
                    // the caller passed a non-null status.
                    if (_reply.readInt() != 0) {
                        status.readFromParcel(_reply);
                    }
                } finally {
                    // Recycling in finally keeps the pooled parcels from leaking when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 2 with a flagged user and a flagged message. After the call, each
             * non-null argument is refreshed from the reply in the same order it was written.
             */
            public void onSingleMsgReceived(User user, Message message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (user != null) {
                        _data.writeInt(1);
                        user.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onSingleMsgReceived, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSingleMsgReceived(user, message);
                        return;
                    }

                    _reply.readException();
                    // First echo flag belongs to the user, the second to the message. Reading them
                    // out of order would feed one object's state into the other.
                    if (_reply.readInt() != 0) {
                        user.readFromParcel(_reply);
                    }

                    if (_reply.readInt() != 0) {
                        message.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 3: flagged group, then flagged message. Both are refreshed from the reply
             * in that order.
             */
            public void onGroupMsgReceived(Group group, Message message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (group != null) {
                        _data.writeInt(1);
                        group.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onGroupMsgReceived, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onGroupMsgReceived(group, message);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        group.readFromParcel(_reply);
                    }

                    if (_reply.readInt() != 0) {
                        message.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 4 with one flagged message and refreshes it from the reply.
             */
            public void onSystemMsgReceived(Message message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onSystemMsgReceived, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSystemMsgReceived(message);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        message.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Same body as the received variant except for code 5, which makes the receiver run
             * the modified callback instead.
             */
            public void onSystemMsgModified(Message message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onSystemMsgModified, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSystemMsgModified(message);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        message.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 6: groupId, status, flagged user, then msgIds as a string list. The reply
             * refreshes the user and then refills msgIds.
             */
            public void onGroupMsgReadStatusChanged(long groupId, int status, User user, List<String> msgIds) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    _data.writeLong(groupId);
                    _data.writeInt(status);
                    if (user != null) {
                        _data.writeInt(1);
                        user.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // writeStringList writes a length and each string, or -1 for a null list.
                    _data.writeStringList(msgIds);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onGroupMsgReadStatusChanged, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onGroupMsgReadStatusChanged(groupId, status, user, msgIds);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        user.readFromParcel(_reply);
                    }

                    // Refills the caller's msgIds with the strings the handler side sent back, so
                    // ids the handler added or removed show up here.
                    _reply.readStringList(msgIds);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 7: type, flagged user, and read as an int. Only the user is refreshed
             * afterwards.
             */
            public void onSingleChatMarkRead(int type, User user, boolean read) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    _data.writeInt(type);
                    if (user != null) {
                        _data.writeInt(1);
                        user.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // The boolean goes as 1 or 0, and the receiver treats any nonzero value as
                    // true.
                    _data.writeInt(read ? 1 : 0);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onSingleChatMarkRead, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSingleChatMarkRead(type, user, read);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        user.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 8: type, flagged user, count. Only the user comes back.
             */
            public void onSingleChatSetUnread(int type, User user, int count) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    _data.writeInt(type);
                    if (user != null) {
                        _data.writeInt(1);
                        user.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeInt(count);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onSingleChatSetUnread, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSingleChatSetUnread(type, user, count);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        user.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 9 with a flagged user, the msgIds list and the single msgId. The user and
             * the list are refreshed from the reply, and msgId is one-way.
             */
            public void onSingleChatMarkReadByMsgId(User user, List<String> msgIds, String msgId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (user != null) {
                        _data.writeInt(1);
                        user.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeStringList(msgIds);
                    _data.writeString(msgId);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onSingleChatMarkReadByMsgId, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSingleChatMarkReadByMsgId(user, msgIds, msgId);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        user.readFromParcel(_reply);
                    }

                    // Refills the caller's msgIds from the handler's copy. This read must follow
                    // the user's flag, matching the receiver's write order.
                    _reply.readStringList(msgIds);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 10: groupId, value, then the flagged operator. Only the operator is
             * refreshed.
             */
            public void onGroupDestroyed(long groupId, long value, User operator) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    _data.writeLong(groupId);
                    _data.writeLong(value);
                    if (operator != null) {
                        _data.writeInt(1);
                        operator.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onGroupDestroyed, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onGroupDestroyed(groupId, value, operator);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        operator.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 11 with three primitives. After the exception check there is nothing to
             * read back.
             */
            public void onGroupOnOff(long groupId, int type, int value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    _data.writeLong(groupId);
                    _data.writeInt(type);
                    _data.writeInt(value);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onGroupOnOff, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onGroupOnOff(groupId, type, value);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 12 with groupId and maxNum. The reply carries only the exception header.
             */
            public void onSetGroupMaxNum(long groupId, long maxNum) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    _data.writeLong(groupId);
                    _data.writeLong(maxNum);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onSetGroupMaxNum, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSetGroupMaxNum(groupId, maxNum);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 13: flagged group, then type. The group is refreshed from the reply.
             */
            public void onGroupInfoChanged(Group group, int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (group != null) {
                        _data.writeInt(1);
                        group.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeInt(type);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onGroupInfoChanged, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onGroupInfoChanged(group, type);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        group.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 14 with one flagged result and refreshes it after the call.
             */
            public void onSetGroupAdminNotify(SetGroupAdminResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onSetGroupAdminNotify, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSetGroupAdminNotify(result);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 15: groupId, type, name. Nothing is read back after readException.
             */
            public void onGroupNameChanged(long groupId, int type, String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    _data.writeLong(groupId);
                    _data.writeInt(type);
                    _data.writeString(name);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onGroupNameChanged, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onGroupNameChanged(groupId, type, name);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 16: groupId and avatar. A null avatar arrives as null on the receiver.
             */
            public void onGroupAvatarChanged(long groupId, String avatar) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    _data.writeLong(groupId);
                    _data.writeString(avatar);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onGroupAvatarChanged, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onGroupAvatarChanged(groupId, avatar);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 17: flagged group, flagged operator, then users as a typed list. The
             * reply refreshes group and operator and then refills users.
             */
            public void onPeopleInvited(Group group, User operator, List<User> users) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (group != null) {
                        _data.writeInt(1);
                        group.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (operator != null) {
                        _data.writeInt(1);
                        operator.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // writeTypedList writes the count and each element's state, or -1 for a null
                    // list. The receiver rebuilds the elements through User.CREATOR.
                    _data.writeTypedList(users);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onPeopleInvited, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onPeopleInvited(group, operator, users);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        group.readFromParcel(_reply);
                    }

                    if (_reply.readInt() != 0) {
                        operator.readFromParcel(_reply);
                    }

                    // Refills the caller's users list from the handler's copy, element by element
                    // through User.CREATOR.
                    _reply.readTypedList(users, User.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 18: groupId, flagged user1, flagged user2, value. The two users are
             * refreshed in that order, and the longs are one-way.
             */
            public void onGroupApplyReply(long groupId, User user1, User user2, long value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    _data.writeLong(groupId);
                    if (user1 != null) {
                        _data.writeInt(1);
                        user1.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (user2 != null) {
                        _data.writeInt(1);
                        user2.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeLong(value);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onGroupApplyReply, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onGroupApplyReply(groupId, user1, user2, value);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        user1.readFromParcel(_reply);
                    }

                    if (_reply.readInt() != 0) {
                        user2.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 19 with a flagged group and a flagged user, and refreshes both.
             */
            public void onPeopleExitGroup(Group group, User user) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (group != null) {
                        _data.writeInt(1);
                        group.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (user != null) {
                        _data.writeInt(1);
                        user.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onPeopleExitGroup, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onPeopleExitGroup(group, user);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        group.readFromParcel(_reply);
                    }

                    if (_reply.readInt() != 0) {
                        user.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 20, laid out exactly like the invite call: flagged group, flagged
             * operator, typed users list. All three are refreshed from the reply.
             */
            public void onPeopleBeKickGroup(Group group, User operator, List<User> users) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (group != null) {
                        _data.writeInt(1);
                        group.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (operator != null) {
                        _data.writeInt(1);
                        operator.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeTypedList(users);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onPeopleBeKickGroup, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onPeopleBeKickGroup(group, operator, users);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        group.readFromParcel(_reply);
                    }

                    if (_reply.readInt() != 0) {
                        operator.readFromParcel(_reply);
                    }

                    _reply.readTypedList(users, User.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 21: flagged group, read as 1 or 0, then count. Only the group is
             * refreshed.
             */
            public void onGroupMsgReadChanged(Group group, boolean read, int count) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (group != null) {
                        _data.writeInt(1);
                        group.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeInt(read ? 1 : 0);
                    _data.writeInt(count);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onGroupMsgReadChanged, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onGroupMsgReadChanged(group, read, count);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        group.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 22: flagged group and count. The group is refreshed afterwards.
             */
            public void onGroupChatUnreadCount(Group group, int count) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (group != null) {
                        _data.writeInt(1);
                        group.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeInt(count);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onGroupChatUnreadCount, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onGroupChatUnreadCount(group, count);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        group.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 23 with a flagged group and a flagged message, and refreshes both in
             * order.
             */
            public void onGroupMsgBlocked(Group group, Message message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (group != null) {
                        _data.writeInt(1);
                        group.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onGroupMsgBlocked, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onGroupMsgBlocked(group, message);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        group.readFromParcel(_reply);
                    }

                    if (_reply.readInt() != 0) {
                        message.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 24 with one flagged CancelWithdrawData and refreshes it from the reply.
             */
            public void onCancelGroupMsgWithDraw(CancelWithdrawData data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onCancelGroupMsgWithDraw, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onCancelGroupMsgWithDraw(data);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        data.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 25: groupId and labels as a string list. The caller's labels list is
             * refilled from the handler's copy.
             */
            public void onGroupLabelAdd(long groupId, List<String> labels) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    _data.writeLong(groupId);
                    _data.writeStringList(labels);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onGroupLabelAdd, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onGroupLabelAdd(groupId, labels);
                        return;
                    }

                    _reply.readException();
                    _reply.readStringList(labels);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 26 with one flagged result and refreshes it after the call.
             */
            public void NotifyModGroupRelInfo(NotifyModGroupRelInfoResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_NotifyModGroupRelInfo, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().NotifyModGroupRelInfo(result);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 27 in the same layout as the label-add call. The labels list is refilled
             * afterwards.
             */
            public void onGroupLabelDelete(long groupId, List<String> labels) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    _data.writeLong(groupId);
                    _data.writeStringList(labels);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onGroupLabelDelete, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onGroupLabelDelete(groupId, labels);
                        return;
                    }

                    _reply.readException();
                    _reply.readStringList(labels);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 28: groupId, users as a typed list, privilege. Only the users list is
             * refilled from the reply.
             */
            public void onGroupMsgPrivilegeChanged(long groupId, List<User> users, int privilege) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    _data.writeLong(groupId);
                    _data.writeTypedList(users);
                    _data.writeInt(privilege);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onGroupMsgPrivilegeChanged, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onGroupMsgPrivilegeChanged(groupId, users, privilege);
                        return;
                    }

                    _reply.readException();
                    _reply.readTypedList(users, User.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 29 with one flagged result and refreshes it after the call.
             */
            public void onSysMsgMarkReadStatusByMsgIds(SysMsgMarkReadByMsgIdsResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onSysMsgMarkReadStatusByMsgIds, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSysMsgMarkReadStatusByMsgIds(result);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 30 with one flagged SysMsgMarkReadByTaskIdResult and refreshes it.
             */
            public void onSysMsgMarkReadByTargetId(SysMsgMarkReadByTaskIdResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onSysMsgMarkReadByTargetId, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSysMsgMarkReadByTargetId(result);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 31 with one flagged result and refreshes it after the call.
             */
            public void onSysMsgMarkReadByGroupAndType(SysMsgMarkReadByGroupAndTypeResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onSysMsgMarkReadByGroupAndType, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSysMsgMarkReadByGroupAndType(result);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 32 with the flagged SysGroupReadCount and refreshes it from the reply.
             */
            public void onSysMsgMarkReadByGroup(SysGroupReadCount count) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (count != null) {
                        _data.writeInt(1);
                        count.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onSysMsgMarkReadByGroup, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSysMsgMarkReadByGroup(count);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        count.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 33: groupId and count. Nothing comes back beyond the exception check.
             */
            public void onSysChatUnreadCount(long groupId, int count) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    _data.writeLong(groupId);
                    _data.writeInt(count);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onSysChatUnreadCount, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSysChatUnreadCount(groupId, count);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 34 with only the token. The call still waits for the handler because it
             * is two-way.
             */
            public void onSysMsgAllMarkRead() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onSysMsgAllMarkRead, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSysMsgAllMarkRead();
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 35 with one flagged result and refreshes it after the call.
             */
            public void onSysMsgMarkUnreadByMsgId(SysGroupMarkUnreadByMsgIdResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onSysMsgMarkUnreadByMsgId, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSysMsgMarkUnreadByMsgId(result);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 36: type, flagged user, top. Only the user is refreshed.
             */
            public void onSingleChatSessionTop(int type, User user, int top) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    _data.writeInt(type);
                    if (user != null) {
                        _data.writeInt(1);
                        user.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeInt(top);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onSingleChatSessionTop, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSingleChatSessionTop(type, user, top);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        user.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 37 with one int and reads back only the exception header.
             */
            public void onOtherTeamSessionTop(int top) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    _data.writeInt(top);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onOtherTeamSessionTop, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onOtherTeamSessionTop(top);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 38: flagged group, then top. The group is refreshed afterwards.
             */
            public void onGroupChatSessionTop(Group group, int top) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (group != null) {
                        _data.writeInt(1);
                        group.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeInt(top);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onGroupChatSessionTop, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onGroupChatSessionTop(group, top);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        group.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 39: groupId and top, both one-way.
             */
            public void onSysMsgSessionTop(long groupId, int top) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    _data.writeLong(groupId);
                    _data.writeInt(top);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onSysMsgSessionTop, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSysMsgSessionTop(groupId, top);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 40 with a flagged IMSession and refreshes it from the reply.
             */
            public void onHomeOtherTeamSessionReceived(IMSession session) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (session != null) {
                        _data.writeInt(1);
                        session.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onHomeOtherTeamSessionReceived, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onHomeOtherTeamSessionReceived(session);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        session.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 41 with a flagged OtherTeamSession and refreshes it from the reply.
             */
            public void onOtherTeamSessionChanged(OtherTeamSession session) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (session != null) {
                        _data.writeInt(1);
                        session.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onOtherTeamSessionChanged, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onOtherTeamSessionChanged(session);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        session.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 42: type, then the flagged session. Only the session is refreshed.
             */
            public void onRemindCfgChange(int type, DisturbSession session) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    _data.writeInt(type);
                    if (session != null) {
                        _data.writeInt(1);
                        session.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onRemindCfgChange, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onRemindCfgChange(type, session);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        session.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 43: flagged group, value, flagged cfg. The reply holds two echo flags,
             * read in the order group then cfg.
             */
            public void onSysMsgRemindCfgChange(Group group, long value, RemindCfg cfg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (group != null) {
                        _data.writeInt(1);
                        group.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeLong(value);
                    if (cfg != null) {
                        _data.writeInt(1);
                        cfg.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onSysMsgRemindCfgChange, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSysMsgRemindCfgChange(group, value, cfg);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        group.readFromParcel(_reply);
                    }

                    if (_reply.readInt() != 0) {
                        cfg.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 44: flagged user, then content. Only the user is refreshed.
             */
            public void onUserTransportReceived(User user, String content) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (user != null) {
                        _data.writeInt(1);
                        user.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeString(content);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onUserTransportReceived, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onUserTransportReceived(user, content);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        user.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 45: flagged user, groupId, content. Only the user is refreshed.
             */
            public void onGroupTransportReceived(User user, long groupId, String content) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (user != null) {
                        _data.writeInt(1);
                        user.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeLong(groupId);
                    _data.writeString(content);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onGroupTransportReceived, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onGroupTransportReceived(user, groupId, content);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        user.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 46 with flagged user and friend, and refreshes both in that order.
             */
            public void onUserRemoveFriend(User user, User friend) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (user != null) {
                        _data.writeInt(1);
                        user.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (friend != null) {
                        _data.writeInt(1);
                        friend.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onUserRemoveFriend, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onUserRemoveFriend(user, friend);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        user.readFromParcel(_reply);
                    }

                    if (_reply.readInt() != 0) {
                        friend.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 47 with one flagged CommMsgData and refreshes it after the call.
             */
            public void onCommonMsgReceived(CommMsgData data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onCommonMsgReceived, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onCommonMsgReceived(data);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        data.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 48 with one flagged NoticeMsgData and refreshes it after the call.
             */
            public void onNoticeMsgReceived(NoticeMsgData data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onNoticeMsgReceived, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNoticeMsgReceived(data);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        data.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 49: userId, then the flagged user. The user is refreshed afterwards.
             */
            public void onUserInfoUpdate(long userId, User user) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    _data.writeLong(userId);
                    if (user != null) {
                        _data.writeInt(1);
                        user.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onUserInfoUpdate, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onUserInfoUpdate(userId, user);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        user.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 50 with one int, and only the exception header is checked.
             */
            public void onSetAppPush(int push) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    _data.writeInt(push);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onSetAppPush, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSetAppPush(push);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 51 with the disconnect code and checks only the exception header.
             */
            public void onDisconnected(int code) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    _data.writeInt(code);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onDisconnected, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onDisconnected(code);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 52 with just the token.
             */
            public void onProcessAutoLogin() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onProcessAutoLogin, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onProcessAutoLogin();
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 53 with just the token.
             */
            public void onAutoLoginSuccess() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onAutoLoginSuccess, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onAutoLoginSuccess();
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 54 with the failure code and checks only the exception header.
             */
            public void onAutoLoginFailed(int code) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    _data.writeInt(code);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onAutoLoginFailed, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onAutoLoginFailed(code);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 55 with a flagged OtherDeviceLoginData and refreshes it from the reply.
             */
            public void onLogout(OtherDeviceLoginData data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onLogout, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onLogout(data);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        data.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 56 with one flagged GetDingMsgResult and refreshes it after the call.
             */
            public void getDingMsgRemind(GetDingMsgResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_getDingMsgRemind, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().getDingMsgRemind(result);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 57 with one flagged result and refreshes it after the call.
             */
            public void onNotifyMsgRelGroup(NotifyMsgRelGroupResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onNotifyMsgRelGroup, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNotifyMsgRelGroup(result);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 58: groupId, then the flagged user. Only the user is refreshed.
             */
            public void onNotifyGroupStatusReply(long groupId, User user) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    _data.writeLong(groupId);
                    if (user != null) {
                        _data.writeInt(1);
                        user.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onNotifyGroupStatusReply, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNotifyGroupStatusReply(groupId, user);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        user.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 59 with just the token and waits for the handler.
             */
            public void onMarkAllMsgRead() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onMarkAllMsgRead, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onMarkAllMsgRead();
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 60 with one flagged result and refreshes it after the call.
             */
            public void onNotifyBatDelMsg(NotifyBatDelMsgResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onNotifyBatDelMsg, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNotifyBatDelMsg(result);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 61 with one flagged result and refreshes it after the call.
             */
            public void onNotifySetGroupTopMsg(NotifySetGroupTopMsgResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onNotifySetGroupTopMsg, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNotifySetGroupTopMsg(result);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 62 with one flagged result and refreshes it after the call.
             */
            public void onSysMsgDealStatus(SysMsgDealStatusResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onSysMsgDealStatus, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSysMsgDealStatus(result);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 63 with one flagged DelSysMsgResult and refreshes it after the call.
             */
            public void onDelSysMsgNotice(DelSysMsgResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onDelSysMsgNotice, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onDelSysMsgNotice(result);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 64 with one flagged result and refreshes it after the call.
             */
            public void onNotifySetUserSelfGroupInfo(NotifySetUserSelfGroupInfoResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onNotifySetUserSelfGroupInfo, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNotifySetUserSelfGroupInfo(result);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 65 with one flagged result and refreshes it after the call.
             */
            public void onNotifySendAttention(NotifySendAttentionResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onNotifySendAttention, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNotifySendAttention(result);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 66 with one flagged SetMsgEmojiReplyNotifyData and refreshes it after the
             * call.
             */
            public void onNotifySetMsgEmojiReply(SetMsgEmojiReplyNotifyData data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onNotifySetMsgEmojiReply, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNotifySetMsgEmojiReply(data);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        data.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 67 with a flagged RepeatMsgResult. The set call below sends the same
             * layout under code 68.
             */
            public void onNotifyCreateRepeatMsg(RepeatMsgResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onNotifyCreateRepeatMsg, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNotifyCreateRepeatMsg(result);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 68 with a flagged RepeatMsgResult and refreshes it after the call.
             */
            public void onNotifySetRepeatMsg(RepeatMsgResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onNotifySetRepeatMsg, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNotifySetRepeatMsg(result);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 69 with one flagged result and refreshes it after the call.
             */
            public void onNotifySendStrongRemindMsg(NotifySendStrongRemindMsgResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onNotifySendStrongRemindMsg, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNotifySendStrongRemindMsg(result);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 70 with one flagged result and refreshes it after the call.
             */
            public void onNotifyWithdrawHistory(NotifyWithdrawHistoryResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onNotifyWithdrawHistory, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNotifyWithdrawHistory(result);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends code 71, the highest code, with one flagged result, and refreshes it after the
             * call.
             */
            public void onNotifyEditMsgRequest(NotifyEditMsgRequestResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zalmevel.app.imlib.INoticeHandler");
                    if (result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onNotifyEditMsgRequest, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNotifyEditMsgRequest(result);
                        return;
                    }

                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }

    // No-op implementation of every callback.
    public static class Default implements INoticeHandler {
        /**
         * Installed through setDefaultImpl, this absorbs a rejected code 26 and leaves the
         * caller's result object as it was.
         */
        public void NotifyModGroupRelInfo(NotifyModGroupRelInfoResult result) throws RemoteException {
        }

        /**
         * Has no binder, so it can serve as the in-process fallback for setDefaultImpl but cannot
         * be sent to another process.
         */
        public IBinder asBinder() {
            return null;
        }

        /**
         * Absorbs a rejected code 56. The caller's GetDingMsgResult is not modified.
         */
        public void getDingMsgRemind(GetDingMsgResult result) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 54. The int code is dropped.
         */
        public void onAutoLoginFailed(int code) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 53, which carries no data.
         */
        public void onAutoLoginSuccess() throws RemoteException {
        }

        /**
         * Absorbs a rejected code 24 and leaves the caller's CancelWithdrawData untouched.
         */
        public void onCancelGroupMsgWithDraw(CancelWithdrawData data) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 47 and leaves the CommMsgData as the caller built it.
         */
        public void onCommonMsgReceived(CommMsgData data) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 63 without touching the result.
         */
        public void onDelSysMsgNotice(DelSysMsgResult result) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 51. The disconnect code is dropped.
         */
        public void onDisconnected(int code) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 18. Neither user object changes.
         */
        public void onGroupApplyReply(long groupId, User user1, User user2, long value) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 16. Nothing here would be echoed anyway.
         */
        public void onGroupAvatarChanged(long groupId, String avatar) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 38 and leaves the group as passed.
         */
        public void onGroupChatSessionTop(Group group, int top) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 22 and leaves the group as passed.
         */
        public void onGroupChatUnreadCount(Group group, int count) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 10. The operator is not refreshed.
         */
        public void onGroupDestroyed(long groupId, long value, User operator) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 13 and leaves the group as passed.
         */
        public void onGroupInfoChanged(Group group, int type) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 25. The caller's labels list keeps its contents.
         */
        public void onGroupLabelAdd(long groupId, List<String> labels) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 27. The labels list keeps its contents.
         */
        public void onGroupLabelDelete(long groupId, List<String> labels) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 23. Group and message stay as passed.
         */
        public void onGroupMsgBlocked(Group group, Message message) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 28. The users list keeps its contents.
         */
        public void onGroupMsgPrivilegeChanged(long groupId, List<User> users, int privilege) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 21 and leaves the group as passed.
         */
        public void onGroupMsgReadChanged(Group group, boolean read, int count) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 6. Neither the user nor msgIds changes.
         */
        public void onGroupMsgReadStatusChanged(long groupId, int status, User user, List<String> msgIds) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 3. Group and message stay as passed.
         */
        public void onGroupMsgReceived(Group group, Message message) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 15. All its arguments are one-way.
         */
        public void onGroupNameChanged(long groupId, int type, String name) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 11. All its arguments are primitives.
         */
        public void onGroupOnOff(long groupId, int type, int value) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 45 and leaves the user as passed.
         */
        public void onGroupTransportReceived(User user, long groupId, String content) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 40 and leaves the IMSession untouched.
         */
        public void onHomeOtherTeamSessionReceived(IMSession session) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 55 and leaves the login data untouched.
         */
        public void onLogout(OtherDeviceLoginData data) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 59, which carries no data.
         */
        public void onMarkAllMsgRead() throws RemoteException {
        }

        /**
         * Absorbs a rejected code 48 and leaves the NoticeMsgData untouched.
         */
        public void onNoticeMsgReceived(NoticeMsgData data) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 60 without touching the result.
         */
        public void onNotifyBatDelMsg(NotifyBatDelMsgResult result) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 67 without touching the RepeatMsgResult.
         */
        public void onNotifyCreateRepeatMsg(RepeatMsgResult result) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 71 without touching the result.
         */
        public void onNotifyEditMsgRequest(NotifyEditMsgRequestResult result) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 58 and leaves the user as passed.
         */
        public void onNotifyGroupStatusReply(long groupId, User user) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 57 without touching the result.
         */
        public void onNotifyMsgRelGroup(NotifyMsgRelGroupResult result) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 65 without touching the result.
         */
        public void onNotifySendAttention(NotifySendAttentionResult result) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 69 without touching the result.
         */
        public void onNotifySendStrongRemindMsg(NotifySendStrongRemindMsgResult result) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 61 without touching the result.
         */
        public void onNotifySetGroupTopMsg(NotifySetGroupTopMsgResult result) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 66 and leaves the emoji-reply data untouched.
         */
        public void onNotifySetMsgEmojiReply(SetMsgEmojiReplyNotifyData data) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 68 without touching the RepeatMsgResult.
         */
        public void onNotifySetRepeatMsg(RepeatMsgResult result) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 64 without touching the result.
         */
        public void onNotifySetUserSelfGroupInfo(NotifySetUserSelfGroupInfoResult result) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 70 without touching the result.
         */
        public void onNotifyWithdrawHistory(NotifyWithdrawHistoryResult result) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 41 and leaves the OtherTeamSession untouched.
         */
        public void onOtherTeamSessionChanged(OtherTeamSession session) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 37. The int is dropped.
         */
        public void onOtherTeamSessionTop(int top) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 20. Group, operator and users list stay as passed.
         */
        public void onPeopleBeKickGroup(Group group, User operator, List<User> users) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 19. Group and user stay as passed.
         */
        public void onPeopleExitGroup(Group group, User user) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 17. Group, operator and users list stay as passed.
         */
        public void onPeopleInvited(Group group, User operator, List<User> users) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 52, which carries no data.
         */
        public void onProcessAutoLogin() throws RemoteException {
        }

        /**
         * Absorbs a rejected code 42 and leaves the DisturbSession untouched.
         */
        public void onRemindCfgChange(int type, DisturbSession session) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 50. The push value is dropped.
         */
        public void onSetAppPush(int push) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 14 without touching the result.
         */
        public void onSetGroupAdminNotify(SetGroupAdminResult result) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 12. Both longs are dropped.
         */
        public void onSetGroupMaxNum(long groupId, long maxNum) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 7 and leaves the user as passed.
         */
        public void onSingleChatMarkRead(int type, User user, boolean read) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 9. The user and msgIds keep their contents.
         */
        public void onSingleChatMarkReadByMsgId(User user, List<String> msgIds, String msgId) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 36 and leaves the user as passed.
         */
        public void onSingleChatSessionTop(int type, User user, int top) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 8 and leaves the user as passed.
         */
        public void onSingleChatSetUnread(int type, User user, int count) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 2. User and message stay as passed.
         */
        public void onSingleMsgReceived(User user, Message message) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 1 and leaves the Status untouched.
         */
        public void onStatusChanged(Status status) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 33. Both values are dropped.
         */
        public void onSysChatUnreadCount(long groupId, int count) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 34, which carries no data.
         */
        public void onSysMsgAllMarkRead() throws RemoteException {
        }

        /**
         * Absorbs a rejected code 62 without touching the result.
         */
        public void onSysMsgDealStatus(SysMsgDealStatusResult result) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 32 and leaves the SysGroupReadCount untouched.
         */
        public void onSysMsgMarkReadByGroup(SysGroupReadCount count) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 31 without touching the result.
         */
        public void onSysMsgMarkReadByGroupAndType(SysMsgMarkReadByGroupAndTypeResult result) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 30 without touching the result.
         */
        public void onSysMsgMarkReadByTargetId(SysMsgMarkReadByTaskIdResult result) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 29 without touching the result.
         */
        public void onSysMsgMarkReadStatusByMsgIds(SysMsgMarkReadByMsgIdsResult result) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 35 without touching the result.
         */
        public void onSysMsgMarkUnreadByMsgId(SysGroupMarkUnreadByMsgIdResult result) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 43. Group and cfg stay as passed.
         */
        public void onSysMsgRemindCfgChange(Group group, long value, RemindCfg cfg) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 39. Both values are dropped.
         */
        public void onSysMsgSessionTop(long groupId, int top) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 5 and leaves the message as passed.
         */
        public void onSystemMsgModified(Message message) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 4 and leaves the message as passed.
         */
        public void onSystemMsgReceived(Message message) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 49 and leaves the user as passed.
         */
        public void onUserInfoUpdate(long userId, User user) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 46. User and friend stay as passed.
         */
        public void onUserRemoveFriend(User user, User friend) throws RemoteException {
        }

        /**
         * Absorbs a rejected code 44 and leaves the user as passed.
         */
        public void onUserTransportReceived(User user, String content) throws RemoteException {
        }
    }
}
