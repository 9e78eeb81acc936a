/*
 * Receives notices about messages, groups, system messages, sessions, login and unread counts
 * through separate overridable methods. The notices cover edits, withdrawals, deletions, read
 * marks, group membership and settings, and device status.
 */
package com.zalmevel.app.imlib.callback;

import com.zalmevel.app.imlib.callback.result.CommMsgData;
import com.zalmevel.app.imlib.callback.result.DelSysMsgResult;
import com.zalmevel.app.imlib.callback.result.GetDingMsgResult;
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
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.OtherDeviceLoginInfo;
import com.zalmevel.app.imlib.domain.OtherTeamConversationItem;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UISysMessage;
import com.zalmevel.app.imlib.domain.UiDeviceInfo;
import com.zalmevel.app.imlib.model.CancelWithdrawData;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.SetMsgEmojiReplyNotifyData;
import com.zalmevel.app.imlib.model.User;

import java.util.List;

/**
 * Concrete, with every method body empty, so a listener can be an anonymous subclass that
 * overrides only the notices it needs. Every notice it does not override is ignored.
 */
public class NoticeHandler {
    public void NotifyModGroupRelInfo(NotifyModGroupRelInfoResult notifyModGroupRelInfoResult) {
    }

    public void getDingMsgResult(GetDingMsgResult getDingMsgResult) {
    }

    public void onAppPushConfigChanged(int config) {
    }

    public void onAutoLoginFailed(int subCode) {
    }

    public void onCancelGroupMsgWithDraw(CancelWithdrawData rel) {
    }

    public void onCommonMsgReceived(CommMsgData commMsgData) {
    }

    public void onDelSysMsgNotice(DelSysMsgResult delSysMsgResult) {
    }

    public void onDisturbConfigChanged(ChatTarget chatTarget, boolean preventDisturb) {
    }

    /**
     * Group-level notices identify the group by a long groupId and usually an int type, so a
     * handler can tell apart groups that share an id across types.
     */
    public void onGroupAnnounceChanged(long groupId, int type, String announce) {
    }

    public void onGroupAvatarChanged(long groupId, int type, String avatar) {
    }

    /**
     * Gives the unread count for one group, while onSysChatUnreadCount reports system-chat counts
     * and onUnreadSumChanged reports a single total, so badge code may need all three.
     */
    public void onGroupChatUnreadCount(long groupId, int unreadCount) {
    }

    public void onGroupDestroyed(long groupId, long createAt, User operator) {
    }

    public void onGroupInfoChanged(GroupInfo groupInfo, int type) {
    }

    public void onGroupMsgBlocked(UIMessage uIMessage, ChatTarget chatTarget) {
    }

    /**
     * isClear and unreadCount arrive together, so a handler can zero the count or set it to the
     * given value from one notice.
     */
    public void onGroupMsgReadChanged(long groupId, int type, boolean isClear, int unreadCount) {
    }

    /**
     * Lists the message ids whose read status changed for the given user, which allows updates per
     * message rather than per group.
     */
    public void onGroupMsgReadStatusChanged(long groupId, int type, User user, List<String> msgIds) {
    }

    public void onGroupNameChanged(long groupId, int type, String name) {
    }

    public void onGroupOnOff(long groupId, int type, int value) {
    }

    public void onGroupTransportReceived(User user, long groupId, String content) {
    }

    public void onLogout(OtherDeviceLoginInfo otherDeviceLoginInfo) {
    }

    public void onMarkAllMsgRead() {
    }

    public void onMessageReceived(UIMessage uIMessage, ChatTarget chatTarget) {
    }

    public void onNotifyBatDelMsg(NotifyBatDelMsgResult notifyBatDelMsgResult) {
    }

    public void onNotifyCreateRepeatMsg(RepeatMsgResult repeatMsgResult) {
    }

    public void onNotifyEditMsgRequest(NotifyEditMsgRequestResult notifyEditMsgRequestResult) {
    }

    public void onNotifyGroupStatusReply(long groupId, User user) {
    }

    public void onNotifyMsgRelGroup(NotifyMsgRelGroupResult notifyMsgRelGroupResult) {
    }

    public void onNotifySendAttention(NotifySendAttentionResult notifySendAttentionResult) {
    }

    public void onNotifySendStrongRemindMsg(NotifySendStrongRemindMsgResult notifySendStrongRemindMsgResult) {
    }

    public void onNotifySetGroupTopMsg(NotifySetGroupTopMsgResult notifySetGroupTopMsgResult) {
    }

    public void onNotifySetUserSelfGroupInfo(NotifySetUserSelfGroupInfoResult notifySetUserSelfGroupInfoResult) {
    }

    public void onNotifyWithdrawHistory(NotifyWithdrawHistoryResult notifyWithdrawHistoryResult) {
    }

    public void onOtherTeamSessionTop(int top) {
    }

    public void onOtherTeamSessionUpdate(OtherTeamConversationItem otherTeamConversationItem) {
    }

    /**
     * Carries the group, a User and a list of Users, and onPeopleInvited uses the same shape;
     * onPeopleExitGroup carries one User and no list.
     */
    public void onPeopleBeKickGroup(Group group, User user, List<User> list) {
    }

    public void onPeopleExitGroup(Group group, User user) {
    }

    public void onPeopleInvited(Group group, User user, List<User> list) {
    }

    public void onSessionTopStatusChanged(ChatTarget chatTarget, int top) {
    }

    public void onSetGroupAdmin(SetGroupAdminResult setGroupAdminResult) {
    }

    public void onSetGroupMaxNum(long groupId, long maxNum) {
    }

    /**
     * Overloaded with the next method, and overriding one does not catch the other. This version
     * carries specific message ids; the other carries a session type and a clearUnread flag.
     */
    public void onSingleChatMarkRead(User user, List<String> msgIds) {
    }

    public void onSingleChatMarkRead(int sessionType, User user, boolean clearUnread) {
    }

    /**
     * Sets an absolute unread count for a single-chat session, unlike onSingleChatMarkRead, which
     * only flags messages or clears the count.
     */
    public void onSingleChatSetUnReadCount(int sessionType, User user, int unreadCount) {
    }

    public void onNotifySetMsgEmojiReply(SetMsgEmojiReplyNotifyData data) {
    }

    public void onNotifySetRepeatMsg(RepeatMsgResult repeatMsgResult) {
    }

    public void onStatusChanged(User user, UiDeviceInfo uiDeviceInfo) {
    }

    public void onSysChatUnreadCount(long groupId, int unreadCount) {
    }

    /**
     * Takes no arguments and signals only that system group info is available, so the handler must
     * fetch any data itself.
     */
    public void onSysGroupInfoReady() {
    }

    public void onSysMsgAllMarkRead() {
    }

    public void onSysMsgDealStatus(SysMsgDealStatusResult sysMsgDealStatusResult) {
    }

    public void onSysMsgMarkReadByGroup(SysGroupReadCount sysGroupReadCount) {
    }

    public void onSysMsgMarkReadByGroupAndType(SysMsgMarkReadByGroupAndTypeResult sysMsgMarkReadByGroupAndTypeResult) {
    }

    public void onSysMsgMarkReadByTargetId(SysMsgMarkReadByTaskIdResult sysMsgMarkReadByTaskIdResult) {
    }

    /**
     * The four onSysMsgMarkRead variants and onSysMsgAllMarkRead cover marking by group, group and
     * type, target id, message ids, or everything, each with its own result type.
     */
    public void onSysMsgMarkReadStatusByMsgIds(SysMsgMarkReadByMsgIdsResult sysMsgMarkReadByMsgIdsResult) {
    }

    /**
     * Unlike the mark-read notices, this one reports system messages marked back to unread by
     * message id.
     */
    public void onSysMsgMarkUnreadByMsgId(SysGroupMarkUnreadByMsgIdResult sysGroupMarkUnreadByMsgIdResult) {
    }

    public void onSysMsgModified(UISysMessage uISysMessage) {
    }

    /**
     * onSysMsgReceived covers a new system message and onSysMsgModified covers an update to one
     * already delivered, so a list may need both to stay current.
     */
    public void onSysMsgReceived(UISysMessage uISysMessage) {
    }

    public void onUnreadSumChanged(int sum) {
    }

    public void onUserRemoveFriend(User user, User friend) {
    }

    public void onUserTransportReceived(User user, String content) {
    }
}
