/*
 * Server and client result codes as int constants in an interface, so they are implicitly public
 * static final and compare directly with codes from responses. Values cluster by area: 0 for
 * success, the 1000s for general server and storage, 1100s for login, 1200s for groups, 1300s for
 * database, 1400s for configuration loading, 1500s for messages and friends, 1600s for robots and
 * the invoice code. A few outliers, such as 11000 and 50001, sit outside these ranges.
 */
package com.zalmevel.app.imlib.constant;

public interface ImErrorCode {

    /**
     * 0 is the success value, and kTrue sits apart from all the numbered error ranges.
     */
    int kIntSuccessful = 0; //成功
    int kTrue = 1;

    /**
     * Declared roughly in descending order, with other values from this range placed further down
     * (1006, 1019, 1034, 1000 and 1001). Search by value, not by position, before adding a code.
     */
    int kSendToPushError = 1018;
    int kServerUnAvailable = 1017; //服务不可用
    int kParamError = 1016;
    int kRequestCountIllegal = 1015;
    int kServerInnerError = 1014;
    int kRpcLDBFailed = 1013;
    int kInvalidOrder = 1012;
    int kRequestMsgLenTooLong = 1011;
    int kLDBRangeGetListFailed = 1010;
    int kRequestCountEmpty = 1009;
    int kLDBResultValueEmpty = 1008;
    int kLDBNotFound = 1007;
    int kTooMuchRequestCount = 1005;
    int kOutPkgError = 1004; //包体错误
    int kInPkgError = 1003;
    int kPkgHeaderError = 1002; //数据包头错误

    int kProtoBufParseError = 1020;
    int kProtoBufSerializeError = 1021;
    int kLDBDecodePkgError = 1022;
    int kMongoSessionError = 1023;

    int kConnectClosed = 1025;
    int kMongoBackError = 1024;
    int kMongoDBError = 1026;
    int kMongoDBMsgExist = 1027;
    int kMongoDBDataNotExist = 1028;
    int kRedisDBError = 1029;
    int kRedisConnError = 1030;
    int kRedisReplyError = 1031;
    int kRedisDBStructError = 1032;
    int kDBStoreConError = 1033;
    /**
     * Its value 1305 belongs to the 1300 database block below, not to the 1030s it is declared
     * among.
     */
    int kDBUpdateError = 1305;

    int kServerNoSupport = 1036;
    int kUserCenterError = 1035;
    int kMysqlError = 1300;
    int kDBInsertError = 1301;
    int kDBQueryError = 1302;
    int kDataEmpty = 1303;
    int kDBDeleteError = 1304;
    int kMustToDB = 1306;
    int kDBUserNotExist = 1307;
    int kDBUserInfoError = 1308;
    int kDataError = 1309;
    int kDBNOOPERATE = 1310;
    int kDataIsExist = 1311;
    int kDataIsNotExist = 1312;
    int kDataSizeLimit = 1313;
    int kRedisSessionError = 1000;
    int kRedisBackError = 1001;

    /**
     * Five-digit values outside the four-digit blocks, declared next to the other Mongo codes.
     */
    int kMongodbSessionNoChange = 11001;
    int kMongodbDuplicateKeyError = 11000;

    int kLDBInnerError = 1019;
    int kSaveToLDBFailed = 1006;

    int kRedisReplyNilError = 1034;

    /*
    *   登录错误码
    * */
    int kLoginTokenError = 1100;          //token错误
    /**
     * These 1100 to 1110 values are matched one-to-one by cases in LoginFailedReason.fromCode.
     */
    int kLoginTokenExpired = 1101;        //token过期
    int kLoginAccountNotMatch = 1102;     //登陆账号不匹配
    int kLoginInfoLogined = 1103;         //账号已经登陆
    int kLoginAppKeyError = 1104;         //登陆appkey错误
    int kLoginCorpNotExist = 1105;        //公司不存在
    int kLoginUserNotExist = 1106;        //用户不存在
    int kLoginUserDisable = 1107;         //用户被禁用
    int kLoginUserForceLogout = 1108;     //用户被踢出
    int kLoginUserNotLogin = 1109;        //未登陆
    int kLoginDevForceLogout = 1110;      //设备被踢出
    /**
     * No LoginFailedReason constant covers 1111, so fromCode turns it into unknown.
     */
    int kUserStatusError = 1111;

    /**
     * 房间不存在
     */
    int kGroupInfoNotExist = 1209;
    /**
     * 非房间成员
     */
    int kGroupNotGroupUser = 1208;
    /**
     * 无权限
     */
    int kNoPermission = 1210;
    /**
     * 群组用户数量受限
     */
    int kGroupUserNumLimit = 1211;
    /**
     * 房间用户已存在
     */
    int kGroupUserExisted = 1212;
    /**
     * 房间普通成员自己加入，需要审批
     */
    int kGroupUserSelfPass = 1213;


    //链接资源加载错误
    //读取配置文件错误
    int kLoadCfgFileNotExist = 1400;
    /**
     * Continues upward from 1400, and 1405 is not assigned.
     */
    int kLoadCfgOpenFailed = 1401;
    int kLoadCfgLogFailed = 1402;
    int kLoadCfgDaemonFailed = 1403;
    int kLoadCfgSystemFailed = 1404;
    int kLoadCfgUdpCmdFailed = 1406;
    int kLoadCfgDbpFailed = 1407;
    int kLoadCfgStatusProxyFailed = 1408;
    int kLoadCfgLevelDBFailed = 1409;
    int kLoadCfgLoginFailed = 1410;
    int kLoadCfgDataFailed = 1411;
    int kLoadCfgPPChatFailed = 1412;
    int kLoadCfgMsgDispatcherFailed = 1413;
    int kLoadCfgPushFailed = 1414;
    int kLoadCfgRedisFailed = 1415;
    int kLoadCfgStatusFailed = 1416;
    int kLoadCfgSysMsgFailed = 1417;
    int kLoadCfgGroupFailed = 1418;
    int kLoadCfgCacheFailed = 1419;
    int kLoadCfgThirdPartyFailed = 1420;
    int kLoadCfgMongoFailed = 1421;
    int kLoadCfgLoginMutexFailed = 1422;
    int kLoadCfgDBStoreFailed = 1423;
    int kLoadCfgUserCenterFailed = 1424;
    int kLoadCfgHelperFailed = 1425;
    int kLoadConnectorFaied = 1426;
    int kLoadRobotInfoFailed = 1427;
    int kLoadRocketMqInfoFailed = 1428;

    /**
     * 不是房间成员
     */
    int KRuleMemberExitGroup = 1232;
    /**
     * A group code declared away from its neighbours. The group codes span 1200 to 1223, plus 1232
     * and 1251.
     */
    int kGroupStatusBackUserEmpty = 1204;
    /**
     * 成员处于离开状态,
     */
    int KMemberHasWithdraw = 1251;
    /**
     * 非群成员
     */
    int kNotGroupMember = 50001;

    /**
     * 群组数量超过限制
     */
    int kGroupGetNumMaxLimit = 1201;//群组号码数量超过限制
    /**
     * 群用户为空
     */
    int kGroupUserEmpty = 1207;
    int kGroupNoInfoUpdate = 1202;//没有可更新的资料
    int kGroupSyncGroupNumMaxLimit = 1205;//同步群组数量超过限制
    int kGroupSyncMsgNumMaxLimit = 1206;//同步群消息数量超过限制
    int kGroupVipNotExist = 1216;
    int kGroupJoinSure = 1217;
    int kGroupInviteError = 1218;
    /**
     * 邀请人数超过限制
     */
    int kGroupInviteUserNumMaxLimit = 1200;
    /**
     * 踢人失败
     */
    int kGroupKickError = 1219;
    /**
     * 踢人数量超过限制
     */
    int kGroupKickUserNumMaxLimit = 1203;
    int kGroupIsInnerTeamError = 1223;
    int kGroupAdminMaxNumber = 1220;//群管理员数量超过限制
    /**
     * 群公告内容超过限制
     */
    int kGroupAnnouceConttentLimit = 1221;
    int kGroupAnnouceConttentRepeat = 1222;
    /**
     * 房间信息错误
     */
    int kGroupInfoError = 1215;

    /**
     * Belongs to the 1500s message block, together with 1505 and 1507 declared below.
     */
    int kMsgWithdrawNoOneSelf = 1506;

    /*********新群机器人状态码***********/
    int kGroupRobotNoExist = 1601;
    /**
     * Robot codes run from 1600 to 1605, with 1600 declared after the others.
     */
    int kGroupRobotExist = 1602;
    int kGroupRobotMax = 1603;// 群内机器人数量达到上限
    int kGroupRobotNoPower = 1604; // 操作人无权限
    int kRobotParamInvalid = 1600;
    int kRobotNumMax = 1605;
    /**
     * 已读
     */
    int kGroupMsgReaded = 1214;

    /**
     * 不存在漫游消息
     */
    int kHaveNotUserData = 1502;

    /**
     * 不允许修改数据
     */
    int kMaskInvalid = 1500;

    int kParamTypeInvalid = 1501;

    int kMsgIdRepeat = 1503;

    int kMsgTypeUndefined = 1504;

    int kMsgWithdrawTimeout = 1505;

    int kMsgEditTimout = 1507;

    /**
     * Friend-list codes occupy 1550 to 1554.
     */
    int kFriendApplyRepeat = 1550;
    int kFriendErrorJudgeFailed = 1551;
    int kFriendAlready = 1552;
    int kFriendInBlackList = 1553;
    int kFriendNotInFriendList = 1554;


    /**
     * 发票不存在
     */
    int kInvoiceNotExist = 1660;

}
