/*
 * Enumerates the notice kinds the SDK reports, each bound to a fixed int code read through
 * getCode. Codes are grouped in blocks by area: 100 login state, 150 single-chat messages, 200
 * groups, 250 group messages, 300 system messages, 350 sessions, 400 reminders, 500 member info,
 * 550 friends, 600 robots, schedules and notes, and 650 status, topic and transport notices.
 */
package com.zalmevel.app.imlib.sdk;

public enum SdkNoticeCode {

    kNotiLogout(100),
    kNotiUserStatusChange(101),

    // 单聊消息
    kNotiSendSingleMsg(150),
    kNotiSetSingleMsgReadStatus(151),
    kNotiWithdrawSingleMsg(152),
    kNotiForwardMsg(153),
    kNotiEditMsg(154),

    // 群聊
    kNotiCreateGroup(200),
    kNotiInviteToGroup(201),
    kNotiExitGroup(202),
    kNotiKickGroupMember(203),
    kNotiModifyGroupInfo(204),
    kNotiSetGroupAdmin(205),
    kNotiModifyGroupAvatar(206),
    kNotiSetGroupRSOnOff(207),
    kNotiGroupApplyReply(208),
    kNotiSetGroupOnOff(209),
    kNotiDestroyGroup(210),
    kNotiSetGroupMsgPrivilege(211),
    kNotiDelGroupMsgPrivilege(212),
    kNotiDelGroupLabel(214),
    kNotiSetMaxNum(215),
    kNotiGroupStatusReply(220),
    kNotiMsgRelGroup(221),
    KNotiSetUserSelfGroupInfo(222),
    /**
     * Declared after 222 although its code is 213, so ordinal() and values() order differ from
     * code order; compare constants by getCode, not by ordinal.
     */
    kNotiModGroupRelInfo(213),

    // 群聊消息
    kNotiSendGroupMsg(250),
    kNotiWithdrawGroupMsg(251),
    kNotiSetGroupMsgReadStatus(252),
    kNotiCancelGroupMsgWD(253),
    kNotiSetGroupTopMsg(254),
    kNotiCreateRepeatMsg(255),
    kNotiSetRepeatMsg(256),
    //群聊消息通知，@所有人
    kNotiSendAttention(257),
    kNotiWithdrawHistory(258),
    kUpdateIdentityNotice(259),
    // 系统消息
    kNotiSysMsg(300),
    kNotiModifySysMsg(301),
    kNotiUndoMsg(302),
    kNotiSetSysMsgReadStatus(303),
    kNotiSetSysMsgUnReadStatus(304),
    kNotiSendCommMsg(305),
    kNotiSendNoticeMsg(306),
    kNotiSendStrongRemindMsg(307),
    kNotiDeleteSysMsg(308),
    kNotiSysMsgDealStatus(309),
    // 会话
    kNotiSetSessionStatus(350),
    kNotiUpdateSession(351),
    kNotiDeleteSession(352),
    kNotiSetAllSessionStatus(353),
    // 消息提醒
    kNotiSetMsgRemind(400),
    /**
     * Codes 450 to 452 are listed under the 400 reminder heading rather than opening a block of
     * their own.
     */
    kNotiGetDingMsgRemind(450),
    kNotiBatDelMsg(451),
    kNotiSetMsgEmojiReply(452),

    // 群组成员
    kNotiUpdateUserInfo(500),

    // 用户
    kNotiUserApplyFriend(550),
    kNotiUserReplyFriend(551),
    kNotiUserRemoveFriend(552),
    // 机器人
    kNotiAddRobot(600),
    kNotiUpdateRobot(601),
    kNotiRemoveRobot(602),

    // 日程
    kNotiCreateSchedule(620),
    kNotiBatchCreateSchedule(621),
    kNotiUpdateSchedule(622),
    kNotiDelSchedule(623),

    // 记事本
    kNotiCreateNote(624),
    /**
     * Note codes 624 to 630 continue straight on from the schedule codes 620 to 623 inside the 600
     * block.
     */
    kNotiBatchCreateNote(625),
    kNotiUpdateNote(626),
    kNotiDelNote(627),
    kNotiCreateNoteGroup(628),
    kNotiUpdateNoteGroup(629),
    kNotiDeleteNoteGroup(630),

    // 登录状态 上报
    kNotiConnectLoginStatusReport(650),
    //APP信息同步
    kNotiSetAppPush(651),
    //话题
    kNotiMsgToTopic(652),
    kNotiSendTopicMsg(653),
    kNotiReplyTopicMsg(654),
    kNotiFocusTopic(655),
    kNotiDelTopic(656),
    kNotiSetTopicCount(657),
    kNotiMsgModify(658),
    //传输链路
    kNotiTransportTech(660),
    //群传输链路
    kNotiGroupTransportTech(661);

    /**
     * Codes are distinct across all constants, so matching an int against getCode finds at most
     * one constant.
     */
    private int code;

    SdkNoticeCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
