/*
 * Keeps one static table that maps an int code to a factory for the CallbackParser that reads it.
 * The static initializer fills the table once, and afterwards it is only read. Request opcodes and
 * notice codes go into the same table through two put overloads, so both kinds are looked up the
 * same way. getParser finds the code and calls its factory, returning a new parser or null. Many
 * codes share one parser class, and the generic parsers are bound to a result class through a
 * lambda instead of a constructor reference.
 */
package com.zalmevel.app.imlib.sdk;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.parser.CommonDataParser;
import com.zalmevel.app.imlib.callback.parser.CommonListParser;
import com.zalmevel.app.imlib.callback.parser.SimpleCallbackParser;
import com.zalmevel.app.imlib.callback.result.GetSdkInfoResult;
import com.zalmevel.app.imlib.callback.result.GroupMemberOperateResult;
import com.zalmevel.app.imlib.callback.result.SysGroupReadCount;
import com.zalmevel.app.imlib.callback.result.SysMsgTypeResult;
import com.zalmevel.app.imlib.model.CorpInfo;
import com.zalmevel.app.imlib.model.DisturbSession;
import com.zalmevel.app.imlib.model.OuterUserData;
import com.zalmevel.app.imlib.model.SearchMsgItem;
import com.zalmevel.app.imlib.model.UserCustomInfo;
import com.zalmevel.app.imlib.model.UserRelationData;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Which parser reads the engine's answer to each request opcode (SdkOpCode) and each server
 * notice (SdkNoticeCode). A new parser is made for every answer: parsers keep the callback of the
 * request they answer.
 */
public final class ParserMap {
    /**
     * Keys are int codes boxed to Integer, so a lookup with a plain int from either enum matches
     * by value. Values are Suppliers, not parsers, so concurrent answers never share one parser's
     * state. HashMap is unsynchronized, but only the static initializer writes it, and the JVM's
     * class initialization makes those writes visible to every thread that later uses the class.
     */
    private static final Map<Integer, Supplier<CallbackParser>> PARSERS = new HashMap<>();

    /**
     * Private constructor: the class offers only static lookups and is never instantiated.
     */
    private ParserMap() {
    }

    /**
     * Stores under opcode.getCode(). If two entries give the same code, HashMap.put keeps only the
     * later one, so the order in the static block decides which parser wins.
     */
    private static void put(SdkOpCode opcode, Supplier<CallbackParser> parser) {
        PARSERS.put(opcode.getCode(), parser);
    }

    /**
     * Overload for raw int codes; the notice section uses it with SdkNoticeCode.getCode(), since
     * no put takes that enum type.
     */
    private static void put(int code, Supplier<CallbackParser> parser) {
        PARSERS.put(code, parser);
    }

    static {
        // requests
        put(SdkOpCode.kOPSetLoginParams, SimpleCallbackParser::new);
        // Together with kOPSetLoginParams just before it, every entry through kOPRemoveFriend uses
        // SimpleCallbackParser. Changing that class affects all of these answers at once.
        put(SdkOpCode.kOPUpdateExtends, SimpleCallbackParser::new);
        put(SdkOpCode.kOPSetOtherDevOffline, SimpleCallbackParser::new);
        put(SdkOpCode.kOPSetStatusChange, SimpleCallbackParser::new);
        put(SdkOpCode.kOPLogout, SimpleCallbackParser::new);
        put(SdkOpCode.kOPSetAppPush, SimpleCallbackParser::new);
        put(SdkOpCode.kOPSetNotificationConfig, SimpleCallbackParser::new);
        put(SdkOpCode.kOPTransportTech, SimpleCallbackParser::new);
        put(SdkOpCode.kOPGroupTransportTech, SimpleCallbackParser::new);
        put(SdkOpCode.kOPSetMsgRemind, SimpleCallbackParser::new);
        put(SdkOpCode.kOPSetTaskSysMsgRemind, SimpleCallbackParser::new);
        put(SdkOpCode.kOPDeleteSession, SimpleCallbackParser::new);
        put(SdkOpCode.kOPWithdrawMsg, SimpleCallbackParser::new);
        put(SdkOpCode.KOPBatDelMsg, SimpleCallbackParser::new);
        put(SdkOpCode.kOPEditMsgRequest, SimpleCallbackParser::new);
        put(SdkOpCode.kOPSetSingleMsgReadStatus, SimpleCallbackParser::new);
        put(SdkOpCode.kOPSaveFailedSingleMsg, SimpleCallbackParser::new);
        put(SdkOpCode.kOPSaveFailedGroupMsg, SimpleCallbackParser::new);
        put(SdkOpCode.kOPDeleteSavedFailedSingleMsg, SimpleCallbackParser::new);
        put(SdkOpCode.kOPDeleteFailedGroupMsg, SimpleCallbackParser::new);
        put(SdkOpCode.kOPClearLocalHistorySingleMsg, SimpleCallbackParser::new);
        put(SdkOpCode.kOPClearLocalHistoryGroupMsg, SimpleCallbackParser::new);
        put(SdkOpCode.kOPSetAllSessionStatus, SimpleCallbackParser::new);
        put(SdkOpCode.kOPDestroyGroup, SimpleCallbackParser::new);
        put(SdkOpCode.kOPExitGroup, SimpleCallbackParser::new);
        put(SdkOpCode.kOPModifyGroupInfo, SimpleCallbackParser::new);
        put(SdkOpCode.kOPSetGroupAdmin, SimpleCallbackParser::new);
        put(SdkOpCode.kOPModifyGroupAvatar, SimpleCallbackParser::new);
        put(SdkOpCode.kOPSetGroupOnOff, SimpleCallbackParser::new);
        put(SdkOpCode.kOPSetMaxNum, SimpleCallbackParser::new);
        put(SdkOpCode.kOPGroupApplyReply, SimpleCallbackParser::new);
        put(SdkOpCode.kOPSetGroupMsgPrivilege, SimpleCallbackParser::new);
        put(SdkOpCode.kOPDelGroupMsgPrivilege, SimpleCallbackParser::new);
        put(SdkOpCode.kOPModGroupRelInfo, SimpleCallbackParser::new);
        put(SdkOpCode.kOPAddUserAttention, SimpleCallbackParser::new);
        put(SdkOpCode.kOPDelUserAttention, SimpleCallbackParser::new);
        put(SdkOpCode.kOPMsgRelGroupId, SimpleCallbackParser::new);
        put(SdkOpCode.kOPMsgRelGroup, SimpleCallbackParser::new);
        put(SdkOpCode.KOPSetUserSelfGroupInfo, SimpleCallbackParser::new);
        put(SdkOpCode.kOPSendStrongRemindMsg, SimpleCallbackParser::new);
        put(SdkOpCode.kOPSendCommMsg, SimpleCallbackParser::new);
        put(SdkOpCode.kOPSendNoticeMsg, SimpleCallbackParser::new);
        put(SdkOpCode.kOPUpdateUserInfo, SimpleCallbackParser::new);
        put(SdkOpCode.kOPApplyFriend, SimpleCallbackParser::new);
        put(SdkOpCode.kOPReplyFriend, SimpleCallbackParser::new);
        put(SdkOpCode.kOPRemoveFriend, SimpleCallbackParser::new);
        // From here to kOPGetUserInfo, each parser class is named by its full package path rather
        // than an import.
        put(SdkOpCode.kOPSetGroupMsgReadStatus, com.zalmevel.app.imlib.callback.parser.groupchat.SetGroupMsgReadStatusParser::new);
        put(SdkOpCode.kOPCancelGroupMsgWD, com.zalmevel.app.imlib.callback.parser.groupchat.CancelGroupMsgWithdrawParser::new);
        // Login and online-status answers use login-package parsers, the same package that reads
        // the logout, status-change and login-status notices further down.
        put(SdkOpCode.kOPLogin, com.zalmevel.app.imlib.callback.parser.login.LoginCallbackParser::new);
        put(SdkOpCode.kOPGetUserOnlineStatus, com.zalmevel.app.imlib.callback.parser.login.GetStatusCallbackParser::new);
        put(SdkOpCode.kOPGetAppKey, com.zalmevel.app.imlib.callback.parser.GetAppKeyParser::new);
        put(SdkOpCode.kOPGetCheckInState, com.zalmevel.app.imlib.callback.parser.GetAttendStateParser::new);
        put(SdkOpCode.kOPGetAppPush, com.zalmevel.app.imlib.callback.parser.GetAppPushCallbackParser::new);
        put(SdkOpCode.kOPGetCorpConfig, com.zalmevel.app.imlib.callback.parser.GetCorpConfigCallbackParser::new);
        put(SdkOpCode.kOPGetNotificationConfig, com.zalmevel.app.imlib.callback.parser.GetNotificationConfigParser::new);
        put(SdkOpCode.kOPGetCallId, com.zalmevel.app.imlib.callback.parser.GetCallIdCallbackParser::new);
        put(SdkOpCode.kOPGetGroupToken, com.zalmevel.app.imlib.callback.parser.GetGroupTokenCallbackParser::new);
        put(SdkOpCode.kOPForwardMsg, com.zalmevel.app.imlib.callback.parser.ForwardMsgParser::new);
        // kOPGetCombineMsg shares GetPagedMessageParser with the six paged history opcodes below,
        // so all seven answers are read by one class.
        put(SdkOpCode.kOPGetCombineMsg, com.zalmevel.app.imlib.callback.parser.GetPagedMessageParser::new);
        put(SdkOpCode.KOPSyncGroupTopMsg, com.zalmevel.app.imlib.callback.parser.SyncGroupTopMsgParser::new);
        put(SdkOpCode.KOPSetGroupTopMsg, com.zalmevel.app.imlib.callback.parser.SetGroupTopMsgParser::new);
        put(SdkOpCode.KOPWithdrawHistory, com.zalmevel.app.imlib.callback.parser.WithdrawHistoryCallbackParser::new);
        // Group, ding and single sends share SendMsgCallbackParser from the groupchat package, so
        // one class reads all three send answers.
        put(SdkOpCode.kOPSendGroupMsg, com.zalmevel.app.imlib.callback.parser.groupchat.SendMsgCallbackParser::new);
        put(SdkOpCode.kOPSendDingMsg, com.zalmevel.app.imlib.callback.parser.groupchat.SendMsgCallbackParser::new);
        put(SdkOpCode.kOPSendSingleMsg, com.zalmevel.app.imlib.callback.parser.groupchat.SendMsgCallbackParser::new);
        put(SdkOpCode.kOPGetGroupMsg, com.zalmevel.app.imlib.callback.parser.GetPagedMessageParser::new);
        put(SdkOpCode.kOPGetGroupMsgByKind, com.zalmevel.app.imlib.callback.parser.GetPagedMessageParser::new);
        put(SdkOpCode.kOPGetSingleMsg, com.zalmevel.app.imlib.callback.parser.GetPagedMessageParser::new);
        put(SdkOpCode.kOPGetSingleMsgByKind, com.zalmevel.app.imlib.callback.parser.GetPagedMessageParser::new);
        put(SdkOpCode.kOPGetLocalGroupMsg, com.zalmevel.app.imlib.callback.parser.GetPagedMessageParser::new);
        put(SdkOpCode.kOPGetLocalSingleMsg, com.zalmevel.app.imlib.callback.parser.GetPagedMessageParser::new);
        // Fetch-by-id for group, single and system messages share GetMsgByMsgIdParser; read status
        // for group and single share the next parser, while the group read detail has a class of
        // its own.
        put(SdkOpCode.kOPGetGroupMsgByMsgid, com.zalmevel.app.imlib.callback.parser.GetMsgByMsgIdParser::new);
        put(SdkOpCode.kOPGetSingleMsgByMsgid, com.zalmevel.app.imlib.callback.parser.GetMsgByMsgIdParser::new);
        put(SdkOpCode.kOPGetSysMsgByMsgid, com.zalmevel.app.imlib.callback.parser.GetMsgByMsgIdParser::new);
        put(SdkOpCode.kOPGetGroupMsgReadStatus, com.zalmevel.app.imlib.callback.parser.GetMsgReadStatusByMsgIdCallbackParser::new);
        put(SdkOpCode.kOPGetSingleMsgReadStatus, com.zalmevel.app.imlib.callback.parser.GetMsgReadStatusByMsgIdCallbackParser::new);
        put(SdkOpCode.kOPGetGroupMsgReadDetail, com.zalmevel.app.imlib.callback.parser.groupchat.GetGroupMsgReadDetailByMsgIdCallbackParser::new);
        // Both local-history init opcodes share InitLocalDataCallbackParser, and the get opcode
        // that follows has its own parser.
        put(SdkOpCode.kOPInitLocalHistoryViewGroupMsg, com.zalmevel.app.imlib.callback.parser.InitLocalDataCallbackParser::new);
        put(SdkOpCode.kOPInitLocalHistoryViewSingleMsg, com.zalmevel.app.imlib.callback.parser.InitLocalDataCallbackParser::new);
        put(SdkOpCode.kOPGetLocalHistoryViewGroupMsg, com.zalmevel.app.imlib.callback.parser.GetLocalDataCallbackParser::new);
        put(SdkOpCode.kOPGetAnonymous, com.zalmevel.app.imlib.callback.parser.GetAnonymousParser::new);
        // Each entry from here through kOPGetGroupShareLink maps to a groupchat-package parser,
        // one class per opcode, except that kOPGetAllGroupLabel and kOPGetGroupLabel share
        // GetAllGroupLabelCallbackParser.
        put(SdkOpCode.kOPCreateGroup, com.zalmevel.app.imlib.callback.parser.groupchat.CreateGroupCallbackParser::new);
        put(SdkOpCode.kOPInviteToGroup, com.zalmevel.app.imlib.callback.parser.groupchat.InviteToGroupCallbackParser::new);
        put(SdkOpCode.kOPGetGroupAdmin, com.zalmevel.app.imlib.callback.parser.groupchat.GetGroupAdminCallbackParser::new);
        put(SdkOpCode.kOPGetGroupInfo, com.zalmevel.app.imlib.callback.parser.groupchat.GetGroupInfoCallbackParser::new);
        put(SdkOpCode.kOPIsGroupMember, com.zalmevel.app.imlib.callback.parser.groupchat.IsGroupMemberCallbackParser::new);
        put(SdkOpCode.kOPGetGroupOperNote, com.zalmevel.app.imlib.callback.parser.groupchat.GetGroupOperateNoteCallbackParser::new);
        put(SdkOpCode.kOPGetGroupOperRel, com.zalmevel.app.imlib.callback.parser.groupchat.GetGroupOperateUsersCallbackParser::new);
        put(SdkOpCode.kOPGetGroupList, com.zalmevel.app.imlib.callback.parser.groupchat.GetGroupListCallbackParser::new);
        put(SdkOpCode.kOPGetGroupMemberList, com.zalmevel.app.imlib.callback.parser.groupchat.GetGroupMemberListCallbackParser::new);
        put(SdkOpCode.kOPSearchGlobalGroup, com.zalmevel.app.imlib.callback.parser.groupchat.SearchGroupCallbackParser::new);
        put(SdkOpCode.kOPJoinGroup, com.zalmevel.app.imlib.callback.parser.groupchat.JoinGroupCallbackParser::new);
        put(SdkOpCode.kOPDelGroupLabel, com.zalmevel.app.imlib.callback.parser.groupchat.AddGroupLabelCallbackParser::new);
        put(SdkOpCode.kOPGetAllGroupLabel, com.zalmevel.app.imlib.callback.parser.groupchat.GetAllGroupLabelCallbackParser::new);
        put(SdkOpCode.kOPGetGroupLabel, com.zalmevel.app.imlib.callback.parser.groupchat.GetAllGroupLabelCallbackParser::new);
        put(SdkOpCode.kOPGetGroupShareLink, com.zalmevel.app.imlib.callback.parser.groupchat.GetGroupShareLinkCallbackParser::new);
        // These lookups and the apply/reply pair take parsers from the top-level parser package,
        // not groupchat; kOPGroupStatusReply and the kNotiGroupStatusReply notice use different
        // classes.
        put(SdkOpCode.kOPGetGroupStatus, com.zalmevel.app.imlib.callback.parser.GetGroupStatusCallbackParser::new);
        put(SdkOpCode.kOPGetEntityGroupInfo, com.zalmevel.app.imlib.callback.parser.GetEntityGroupInfoCallbackParser::new);
        put(SdkOpCode.kOPGetGroupUserAttention, com.zalmevel.app.imlib.callback.parser.GetGroupUserAttentionCallbackParser::new);
        put(SdkOpCode.kOPGetRelGroupInfo, com.zalmevel.app.imlib.callback.parser.GetRelGroupInfoCallbackParser::new);
        put(SdkOpCode.kOPApplyGroupStatus, com.zalmevel.app.imlib.callback.parser.ApplyGroupStatusCallbackParser::new);
        put(SdkOpCode.kOPGroupStatusReply, com.zalmevel.app.imlib.callback.parser.GroupStatusReplyCallbackParser::new);
        // Setting emoji replies, full sync and paged sync each have their own groupchat parser;
        // the notice for set emoji reply is read by yet another class.
        put(SdkOpCode.kOPSetMsgEmojiReply, com.zalmevel.app.imlib.callback.parser.groupchat.SetGroupMsgEmojiReplayCallbackParser::new);
        put(SdkOpCode.kOPSyncMsgEmojiReply, com.zalmevel.app.imlib.callback.parser.groupchat.GetSyncMsgEmojiReplyCallbackParser::new);
        put(SdkOpCode.kOPSyncMsgEmojiReplyByPage, com.zalmevel.app.imlib.callback.parser.groupchat.GetSyncMsgEmojiReplyByPageCallbackParser::new);
        // Opcode names must match SdkOpCode exactly, including the capital K some of them start
        // with, such as KOPGetUserSelfGroupInfo.
        put(SdkOpCode.kOPGroupSyncAll, com.zalmevel.app.imlib.callback.parser.SyncGroupAllCallbackParser::new);
        put(SdkOpCode.kOPCheckJoinGroup, com.zalmevel.app.imlib.callback.parser.CheckJoinGroupCallbackParser::new);
        put(SdkOpCode.kOPGetRelGroupList, com.zalmevel.app.imlib.callback.parser.GetRelGroupListCallbackParser::new);
        put(SdkOpCode.KOPGetUserSelfGroupInfo, com.zalmevel.app.imlib.callback.parser.GetUserSelfGroupInfoParser::new);
        // Repeat-message create, sync and set each map to their own groupchat parser; the create
        // and set notices have separate Notify parsers in the notice section.
        put(SdkOpCode.kOPCreateRepeatMsg, com.zalmevel.app.imlib.callback.parser.groupchat.CreateRepeatMsgCallbackParser::new);
        put(SdkOpCode.kOPSyncRepeatMsg, com.zalmevel.app.imlib.callback.parser.groupchat.SyncRepeatMsgCallbackParser::new);
        put(SdkOpCode.kOPSetRepeatMsg, com.zalmevel.app.imlib.callback.parser.groupchat.SetRepeatMsgCallbackParser::new);
        // Reading the reminder config uses a remind-package parser; the kNotiSetMsgRemind notice
        // also uses that package, with a different class.
        put(SdkOpCode.kOPGetTaskSysMsgRemind, com.zalmevel.app.imlib.callback.parser.remind.GetSysMsgRemindCfgCallbackParser::new);
        // Five session-list opcodes (home, page, home view, page view, customer) share
        // GetSessionCallbackParser; kOPGetOtherSessionList, right after them, takes
        // GetOtherTeamSessionParser instead.
        put(SdkOpCode.kOPGetHomeSessionList, com.zalmevel.app.imlib.callback.parser.session.GetSessionCallbackParser::new);
        put(SdkOpCode.kOPGetPageSessionList, com.zalmevel.app.imlib.callback.parser.session.GetSessionCallbackParser::new);
        put(SdkOpCode.kOPGetHomeViewSessionList, com.zalmevel.app.imlib.callback.parser.session.GetSessionCallbackParser::new);
        put(SdkOpCode.kOPGetPageViewSessionList, com.zalmevel.app.imlib.callback.parser.session.GetSessionCallbackParser::new);
        put(SdkOpCode.kOPGetCustomerSessionList, com.zalmevel.app.imlib.callback.parser.session.GetSessionCallbackParser::new);
        put(SdkOpCode.kOPGetOtherSessionList, com.zalmevel.app.imlib.callback.parser.session.GetOtherTeamSessionParser::new);
        put(SdkOpCode.kOPSetSessionStatus, com.zalmevel.app.imlib.callback.parser.session.SetSessionStatusCallbackParser::new);
        put(SdkOpCode.kOPSearchSession, com.zalmevel.app.imlib.callback.parser.session.SearchSessionParser::new);
        put(SdkOpCode.kOPSearchAdvance, com.zalmevel.app.imlib.callback.parser.session.SearchAdvanceSessionParser::new);
        put(SdkOpCode.kOPMsgAdvSearch, com.zalmevel.app.imlib.callback.parser.session.MsgAdvanceSearchSessionParser::new);
        // kOPGetSysMsg and kOPGetLocalHistorySysMsg use separate parsers from the sys package.
        put(SdkOpCode.kOPGetSysMsg, com.zalmevel.app.imlib.callback.parser.sys.GetSysMsgCallbackParser::new);
        put(SdkOpCode.kOPGetLocalHistorySysMsg, com.zalmevel.app.imlib.callback.parser.sys.GetLocalSysMsgCallbackParser::new);
        put(SdkOpCode.kOPSendTripartiteApplicationUnReadMsg, com.zalmevel.app.imlib.callback.parser.sys.TopMenuUnReadCallbackParser::new);
        // kOPGetCidUserInfo and kOPGetUserInfo use separate userinfo parsers; kNotiUpdateUserInfo
        // uses a third class from the same package.
        put(SdkOpCode.kOPGetCidUserInfo, com.zalmevel.app.imlib.callback.parser.userinfo.GetCidUserInfoCallbackParser::new);
        put(SdkOpCode.kOPGetUserInfo, com.zalmevel.app.imlib.callback.parser.userinfo.GetUserInfoParser::new);
        // The remaining request entries use the generic CommonDataParser or CommonListParser, each
        // given a result class. A lambda is needed because a constructor reference cannot pass
        // that class argument.
        put(SdkOpCode.kOPGetSdkInfo, () -> new CommonDataParser<>(GetSdkInfoResult.class));
        // kOPKickGroupMember reads a GroupMemberOperateResult with the generic data parser, unlike
        // kOPInviteToGroup above, which has a dedicated parser.
        put(SdkOpCode.kOPKickGroupMember, () -> new CommonDataParser<>(GroupMemberOperateResult.class));
        put(SdkOpCode.kOPGetMsgRemind, () -> new CommonListParser<>(DisturbSession.class));
        put(SdkOpCode.kOPSearchMsg, () -> new CommonListParser<>(SearchMsgItem.class));
        // Marking read uses CommonListParser while marking unread on the next entry uses
        // CommonDataParser, both over SysGroupReadCount, so the two answers are read into
        // different shapes.
        put(SdkOpCode.kOPSetSysMsgReadStatus, () -> new CommonListParser<>(SysGroupReadCount.class));
        put(SdkOpCode.kOPSetSysMsgUnReadStatus, () -> new CommonDataParser<>(SysGroupReadCount.class));
        put(SdkOpCode.kOPGetSysGroupInfo, () -> new CommonDataParser<>(SysMsgTypeResult.class));
        put(SdkOpCode.kOPGetCustomInfo, () -> new CommonListParser<>(UserCustomInfo.class));
        put(SdkOpCode.kOPGetCorpInfo, () -> new CommonListParser<>(CorpInfo.class));
        // kOPGetFriendList and kOPGetFriendRelation both read UserRelationData through
        // CommonListParser.
        put(SdkOpCode.kOPGetFriendList, () -> new CommonListParser<>(UserRelationData.class));
        put(SdkOpCode.kOPSearchUserRelationInfo, () -> new CommonListParser<>(OuterUserData.class));
        put(SdkOpCode.kOPGetFriendRelation, () -> new CommonListParser<>(UserRelationData.class));
        // Two entries keep the answer as a Gson JsonObject, leaving its fields for the caller to
        // pick out.
        put(SdkOpCode.kOPGetLink, () -> new CommonDataParser<>(com.google.gson.JsonObject.class));
        put(SdkOpCode.kOPGetXiaoeFaq, () -> new CommonDataParser<>(com.google.gson.JsonObject.class));

        // server notices
        put(SdkNoticeCode.kNotiLogout.getCode(), com.zalmevel.app.imlib.callback.parser.login.NotifyLogoutParser::new);
        // Notices, starting with kNotiLogout just before this entry, are keyed through the int
        // overload. They run after the requests, so a notice code equal to an opcode's code would
        // replace that request's parser.
        put(SdkNoticeCode.kNotiUserStatusChange.getCode(), com.zalmevel.app.imlib.callback.parser.login.NotifyUserStatusChangedParser::new);
        // Sending and withdrawing a single-chat message both go through NotifySingleChatMsgParser,
        // just as kNotiSendGroupMsg and kNotiWithdrawGroupMsg share NotifyGroupChatMsgParser.
        put(SdkNoticeCode.kNotiSendSingleMsg.getCode(), com.zalmevel.app.imlib.callback.parser.singlechat.NotifySingleChatMsgParser::new);
        put(SdkNoticeCode.kNotiWithdrawSingleMsg.getCode(), com.zalmevel.app.imlib.callback.parser.singlechat.NotifySingleChatMsgParser::new);
        put(SdkNoticeCode.kNotiSetSingleMsgReadStatus.getCode(), com.zalmevel.app.imlib.callback.parser.singlechat.NotifySingleChatMarkReadByMsgIdParser::new);
        put(SdkNoticeCode.kNotiEditMsg.getCode(), com.zalmevel.app.imlib.callback.parser.NotifyEditMsgParser::new);
        // Group notices from here through kNotiWithdrawHistory each map to a groupchat Notify
        // parser, one class per code except the group send and withdraw pair.
        put(SdkNoticeCode.kNotiInviteToGroup.getCode(), com.zalmevel.app.imlib.callback.parser.groupchat.NotifyInviteToGroupParser::new);
        put(SdkNoticeCode.kNotiExitGroup.getCode(), com.zalmevel.app.imlib.callback.parser.groupchat.NotifyExitGroupParser::new);
        put(SdkNoticeCode.kNotiKickGroupMember.getCode(), com.zalmevel.app.imlib.callback.parser.groupchat.NotifyKickGroupMemberParser::new);
        put(SdkNoticeCode.kNotiModifyGroupInfo.getCode(), com.zalmevel.app.imlib.callback.parser.groupchat.NotifyGroupInfoChangeParser::new);
        put(SdkNoticeCode.kNotiSetGroupAdmin.getCode(), com.zalmevel.app.imlib.callback.parser.groupchat.NotifySetGroupAdminCallbackParser::new);
        put(SdkNoticeCode.kNotiModifyGroupAvatar.getCode(), com.zalmevel.app.imlib.callback.parser.groupchat.NotifyGroupAvatarParser::new);
        put(SdkNoticeCode.kNotiGroupApplyReply.getCode(), com.zalmevel.app.imlib.callback.parser.groupchat.NotifyGroupApplyReplyParser::new);
        put(SdkNoticeCode.kNotiSetGroupOnOff.getCode(), com.zalmevel.app.imlib.callback.parser.groupchat.NotifySetGroupOnOffParser::new);
        put(SdkNoticeCode.kNotiDestroyGroup.getCode(), com.zalmevel.app.imlib.callback.parser.groupchat.NotifyDestroyGroupParser::new);
        put(SdkNoticeCode.kNotiSetGroupMsgPrivilege.getCode(), com.zalmevel.app.imlib.callback.parser.groupchat.NotifySetGroupMsgPrivilegeParser::new);
        put(SdkNoticeCode.kNotiSetMaxNum.getCode(), com.zalmevel.app.imlib.callback.parser.groupchat.NotifySetMaxNumParser::new);
        put(SdkNoticeCode.kNotiGroupStatusReply.getCode(), com.zalmevel.app.imlib.callback.parser.groupchat.NotifyGroupStatusReplyParser::new);
        put(SdkNoticeCode.kNotiMsgRelGroup.getCode(), com.zalmevel.app.imlib.callback.parser.groupchat.NotifyMsgRelGroupParser::new);
        put(SdkNoticeCode.KNotiSetUserSelfGroupInfo.getCode(), com.zalmevel.app.imlib.callback.parser.groupchat.NotifySetUserSelfGroupInfoParser::new);
        put(SdkNoticeCode.kNotiModGroupRelInfo.getCode(), com.zalmevel.app.imlib.callback.parser.groupchat.NotifyModGroupRelInfoParser::new);
        put(SdkNoticeCode.kNotiSendGroupMsg.getCode(), com.zalmevel.app.imlib.callback.parser.groupchat.NotifyGroupChatMsgParser::new);
        put(SdkNoticeCode.kNotiWithdrawGroupMsg.getCode(), com.zalmevel.app.imlib.callback.parser.groupchat.NotifyGroupChatMsgParser::new);
        put(SdkNoticeCode.kNotiSetGroupMsgReadStatus.getCode(), com.zalmevel.app.imlib.callback.parser.groupchat.NotifySetGroupMsgReadStatusByMsgIdParser::new);
        put(SdkNoticeCode.kNotiCancelGroupMsgWD.getCode(), com.zalmevel.app.imlib.callback.parser.groupchat.NotifyCancelGroupMsgWithdrawParser::new);
        put(SdkNoticeCode.kNotiSetGroupTopMsg.getCode(), com.zalmevel.app.imlib.callback.parser.groupchat.NotifySetGroupTopMsgParser::new);
        put(SdkNoticeCode.kNotiCreateRepeatMsg.getCode(), com.zalmevel.app.imlib.callback.parser.groupchat.NotifyCreateRepeatMsgParser::new);
        put(SdkNoticeCode.kNotiSetRepeatMsg.getCode(), com.zalmevel.app.imlib.callback.parser.groupchat.NotifySetRepeatMsgParser::new);
        put(SdkNoticeCode.kNotiSendAttention.getCode(), com.zalmevel.app.imlib.callback.parser.groupchat.NotifySendAttentionParser::new);
        put(SdkNoticeCode.kNotiWithdrawHistory.getCode(), com.zalmevel.app.imlib.callback.parser.groupchat.NotifyWithdrawHistoryParser::new);
        // System-message notices use sys-package parsers, except kNotiSysMsgDealStatus, which uses
        // a groupchat parser.
        put(SdkNoticeCode.kNotiSysMsg.getCode(), com.zalmevel.app.imlib.callback.parser.sys.NotifySystemMsgParser::new);
        put(SdkNoticeCode.kNotiModifySysMsg.getCode(), com.zalmevel.app.imlib.callback.parser.sys.NotifySystemMsgModifiedParser::new);
        put(SdkNoticeCode.kNotiSetSysMsgReadStatus.getCode(), com.zalmevel.app.imlib.callback.parser.sys.NotifySysMsgReadStatusChangedParser::new);
        put(SdkNoticeCode.kNotiSetSysMsgUnReadStatus.getCode(), com.zalmevel.app.imlib.callback.parser.sys.NotifySysMsgMarkUnReadParser::new);
        // Common, notice and strong-remind messages each have their own top-level Notify parser,
        // while their three send opcodes share SimpleCallbackParser.
        put(SdkNoticeCode.kNotiSendCommMsg.getCode(), com.zalmevel.app.imlib.callback.parser.NotifyCommMsgReceivedParser::new);
        put(SdkNoticeCode.kNotiSendNoticeMsg.getCode(), com.zalmevel.app.imlib.callback.parser.NotifyNoticeMsgReceivedParser::new);
        put(SdkNoticeCode.kNotiSendStrongRemindMsg.getCode(), com.zalmevel.app.imlib.callback.parser.NotifySendStrongRemindMsgParser::new);
        put(SdkNoticeCode.kNotiDeleteSysMsg.getCode(), com.zalmevel.app.imlib.callback.parser.sys.NotifyDelSysMsgParser::new);
        put(SdkNoticeCode.kNotiSysMsgDealStatus.getCode(), com.zalmevel.app.imlib.callback.parser.groupchat.NotifySysMsgDealStatusParser::new);
        // Session notices use the session package for a status change and an update; the
        // set-all-status notice uses MarkAllMsgParser from the top-level package.
        put(SdkNoticeCode.kNotiSetSessionStatus.getCode(), com.zalmevel.app.imlib.callback.parser.session.NotifySessionStatusChanged::new);
        put(SdkNoticeCode.kNotiUpdateSession.getCode(), com.zalmevel.app.imlib.callback.parser.session.NotifyOtherTeamSessionChangedParser::new);
        put(SdkNoticeCode.kNotiSetAllSessionStatus.getCode(), com.zalmevel.app.imlib.callback.parser.MarkAllMsgParser::new);
        put(SdkNoticeCode.kNotiSetMsgRemind.getCode(), com.zalmevel.app.imlib.callback.parser.remind.NotifyRemindCfgChanged::new);
        // kNotiGetDingMsgRemind goes to GetDingMsgParser, while the kOPSendDingMsg answer uses
        // SendMsgCallbackParser.
        put(SdkNoticeCode.kNotiGetDingMsgRemind.getCode(), com.zalmevel.app.imlib.callback.parser.GetDingMsgParser::new);
        put(SdkNoticeCode.kNotiBatDelMsg.getCode(), com.zalmevel.app.imlib.callback.parser.groupchat.NotifyBatDelMsgParser::new);
        put(SdkNoticeCode.kNotiSetMsgEmojiReply.getCode(), com.zalmevel.app.imlib.callback.parser.groupchat.NotifySetGroupMsgEmojiReplayParser::new);
        put(SdkNoticeCode.kNotiUpdateUserInfo.getCode(), com.zalmevel.app.imlib.callback.parser.userinfo.NotifyUserInfoUpdateParser::new);
        // Friend removal has a notice parser in the friends package; the friend apply, reply and
        // remove requests all use SimpleCallbackParser.
        put(SdkNoticeCode.kNotiUserRemoveFriend.getCode(), com.zalmevel.app.imlib.callback.parser.friends.NotifyUserRemoveFriend::new);
        put(SdkNoticeCode.kNotiConnectLoginStatusReport.getCode(), com.zalmevel.app.imlib.callback.parser.login.NotifyLoginStatusParser::new);
        put(SdkNoticeCode.kNotiSetAppPush.getCode(), com.zalmevel.app.imlib.callback.parser.NotifySetAppPushParser::new);
        // kNotiTransportTech and kNotiGroupTransportTech share NotifyTransportTechParser, just as
        // their two request opcodes share SimpleCallbackParser.
        put(SdkNoticeCode.kNotiTransportTech.getCode(), com.zalmevel.app.imlib.callback.parser.NotifyTransportTechParser::new);
        put(SdkNoticeCode.kNotiGroupTransportTech.getCode(), com.zalmevel.app.imlib.callback.parser.NotifyTransportTechParser::new);
    }

    /** Parser for the answer or notice with this code, or null when none reads it. */
    public static CallbackParser getParser(int code) {
        // Looks up the boxed code; a code that was never registered, such as one for an enum
        // constant not added above, yields null here.
        Supplier<CallbackParser> parser = PARSERS.get(code);
        // get() runs the factory on each call, so two calls with kOPLogout's code return two
        // distinct SimpleCallbackParser objects. A null return means no parser reads the code, and
        // the caller must check for it.
        return parser == null ? null : parser.get();
    }
}
