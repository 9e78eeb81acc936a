/*
 * Holds the numeric codes that IM calls report to the client, as int constants that callers
 * compare against a returned code. Interface fields are implicitly public, static and final, so
 * these are compile-time constants copied into every class that reads them, and changing a value
 * means rebuilding those classes. The capital K codes fall in 1000 to 1655, apart from 2000, 2001,
 * 10003 and 12003. The lowercase k codes listed after the HTTP heading take 0 and values from
 * 10000 to 60002.
 */
package com.zalmevel.app.imlib.constant;

/**
 * im 返回给客户端的error对应解释
 */
public interface SdkErrorCode {

    //IM 公共错误
    int KRedisSessionError = 1000;
    int KRedisBackError = 1001;
    int KPkgHeaderError = 1002;
    int KInPkgError = 1003;
    int KOutPkgError = 1004;
    int KTooMuchRequestCount = 1005;
    int KSaveToLDBFailed = 1006;
    /**
     * Numbers are not assigned in declaration order: 1014, 1016 and 1017 appear here, while 1009
     * to 1013 and 1015 come further down, so check the whole interface before taking a value.
     */
    int KServerInnerError = 1014;
    int KServerUnAvailable = 1017;
    int KParamError = 1016;
    //请求附带的msg个数过多
    int KRequestMsgLenTooLong = 1011;

    /**
     * KRequestCountEmpty  本地数据库没数据
     *
     * KLDBNotFound  ldb app not found
     * KLDBResultValueEmpty   KRPC返回值内部错误
     */
    int KRequestCountEmpty = 1009;
    int KLDBNotFound = 1007;
    int KLDBResultValueEmpty = 1008;
    int KLDBRangeGetListFailed = 1010;

    /**
     * The Mongo codes 1023 and 1024 below fill the gap between 1022 and 1025, and 1026 to 1030
     * also live in the Mongo and redis groups; no constant uses 1031 to 1035.
     */
    int KSendToPushError = 1018;
    int KLDBInnerError = 1019;
    int KProtoBufParseError = 1020;
    int KProtoBufSerializeError = 1021;
    int KLDBDecodePkgError = 1022;
    int KConnectClosed = 1025;
    int KServerNoSupport = 1036;
    int KReplyError = 1037;
    int KParserError = 1038;


    //登陆相关的错误，参数问题，服务器问题
    //token错误
    int KLoginTokenError = 1100;
    //token 过期
    int KLoginTokenExpired = 1101;
    //用户名，appkey，token不匹配
    int KLoginAccountNotMatch = 1102;
    //用户已经在其他地方登陆
    int KLoginInfoLogined = 1103;
    //appkey错误
    int KLoginAppKeyError = 1104;
    /**
     * The login codes run without gaps from 1100 to 1117.
     */
    int KLoginCorpNotExist = 1105;
    int KLoginUserNotExist = 1106;
    //用户已经禁用
    int KLoginUserDisable = 1107;
    int KLoginUserForceLogout = 1108;

    int KLoginUserNotLogin = 1109;
    int KLoginDevForceLogout = 1110;
    int KUserStatusError = 1111;

    //已经超出最大连接数
    int KConnectionCountOverflow = 1112;
    //devmutex配置错误
    int KDevMutexCfgError = 1113;
    int KClientIdError = 1114;
    int KInvalidDevType = 1115;

    int KGetUserIdentifyExpired = 1116;
    int KUserIdentifyExpired = 1117;

    //MysqlError 数据库错误
    int KMysqlError = 1300;
    int KDBInsertError = 1301;
    int KDBQueryError = 1302;
    int KDataEmpty = 1303;
    int KDBDeleteError = 1304;
    int KDBUpdateError = 1305;
    int KMustToDB = 1306;
    int KDBUserNotExist = 1307;
    int KDBUserInfoError = 1308;
    int KDataError = 1309;
    //operate
    int KDBNOOPERATE = 1310;
    int KDataIsExist = 1311;
    int KDataIsNotExist = 1312;

    //Order 请求错误
    //请求的增量同步超过最大增量同步queue长度
    int KInvalidOrder = 1012;
    /**
     * These order codes, 1012, 1013 and 1015, fill the holes left in the common 1000 block.
     */
    int KRpcLDBFailed = 1013;
    int KRequestCountIllegal = 1015;



    //默认错误
    int KDefaultError = 1039;

    //IM群相关错误
    //邀请的用户人数限制
    int KGroupInviteUserNumMaxLimit = 1200;
    //踢人的用户人数限制
    int KGroupKickUserNumMaxLimit = 1203;
    //获取的最大群数目请求
    int KGroupGetNumMaxLimit = 1201;
    //群信息无更新
    int KGroupNoInfoUpdate = 1202;
    /**
     * The group codes span 1200 to 1245 with no gaps, though 1203 precedes 1201 above and 1212
     * follows 1213 below.
     */
    int KGroupStatusBackUserEmpty = 1204;
    int KGroupSyncGroupNumMaxLimit = 1205;
    int KGroupSyncMsgNumMaxLimit = 1206;
    //用户数目为空
    int KGroupUserEmpty = 1207;
    //不是群成员
    int KGroupNotGroupUser = 1208;
    //群信息不存在
    int KGroupInfoNotExist = 1209;
    //没有权限
    int KNoPermission = 1210;
    //群内用群人数限制
    int KGroupUserNumLimit = 1211;
    int KGroupVipNotExist = 1216;
    int KGroupJoinSure = 1217;
    int KGroupInviteError = 1218;
    int KGroupKickError = 1219;
    //自己同步不了自己
    int KGroupUserSelfPass = 1213;
    int KGroupUserExisted = 1212;
    int KGroupMsgReaded = 1214;
    int KGroupInfoError = 1215;

    //群管理员人数
    int KGroupAdminMaxNumber = 1220;
    //群公告限制
    int KGroupAnnouceConttentLimit = 1221;
    //群公告重复
    int KGroupAnnouceConttentRepeat = 1222;
    //有成员禁止退群
    int KGroupNoOutJoin = 1223;
    //群禁止分享
    int KGroupNoShare = 1224;
    //群邀请失效
    int KGroupJoinLinkInvalid = 1225;
    //群已经被解散
    int KGroupDestoryed = 1226;
    //创建群二维码失败
    int KGroupQRCodeCreateFail = 1227;
    //重复发布公告
    int KGroupAnnouceRepeat = 1228;
    //公告操作时间过快
    int KGroupAnnouceTooFast = 1229;
    int KGroupAnnouceEmpty = 1230;
    int KGroupAnnouceNotExist = 1231;
    int KGroupRuleNotExist = 1232;
    int KGroupDepartExist = 1233;
    int KGroupDepartCreatIng = 1234;
    int KGroupCreatorExist = 1235;
    int KGroupRulePermission = 1236;
    //群里所有人都已经存在
    int KGroupAllUsersExist = 1237;
    int KGroupDestroyExist = 1238;
    //群扩展属性不存在
    int KGroupExtNoExist = 1239;
    //群消息话题未结束
    int KGroupTopicNoEnd = 1240;
    //群消息话题数目达到上限
    int KGroupTopicMax = 1241;
    //群置顶个数达到上限
    int KGroupTopMsgLimit = 1242;
    //消息没有emoji回复
    int KGroupMsgNoEmojiReply = 1243;
    //emoji回复设置重复
    int KGroupMsgEmojiReplySetRepeated = 1244;
    //emoji回复取消设置重复
    int KGroupMsgEmojiReplyUnsetRepeated = 1245;


    //其他错误
    int KIdentifyFailed = 1508;
    int KFriendApplyRepeat = 1550;
    /**
     * kApplyRepeat and KFriendApplyRepeat share 1550, so a returned 1550 matches both, and the two
     * cannot be separate case labels in one switch.
     */
    int kApplyRepeat = 1550;
    /**
     * 1651 is not assigned between 1650 and the 1652 to 1655 run.
     */
    int KRobotClosePushMsg = 1650;
    int KGetCidsFailed = 1652;
    int KNotFound = 1653;
    int KNoUidAndCid = 1654;
    //请求超时
    int KRequestTimeOut = 1655;

    int KHttpError = 2000;
    int KJsonParam = 2001;





    //redis
    int KRedisDBError = 1029;
    int KRedisConnError = 1030;
    int KRedisParam = 1040;
    /**
     * KRedisNoCache and KMongoDuplicateKey below lie outside the 1000 range, near the lowercase
     * kUnknownError (10000) and kNoSysNet (10001), without equalling either.
     */
    int KRedisNoCache = 12003;
    //Mongo
    int KMongoSessionError = 1023;
    int KMongoBackError = 1024;
    int KMongoDBError = 1026;
    int KMongoDBMsgExist = 1027;
    int KMongoDBDataNotExist = 1028;
    int KMongoDuplicateKey = 10003;


    //HTTP error code

    //参数错误
    int kApiParameterError = 50001;

    int kConnectionIsInvalid = 50002;


    /**
     * The lowercase codes group by leading digit: 2xxxx for kTaskTimeout and the proto constructor
     * and handle codes; 3xxxx for server resolve, connect, connection-valid and login-command
     * codes; 4xxxx for packet send and receive plus kHttpResponseError; 5xxxx for inner,
     * parameter, protocol, server-data, login and kConnectionIsInvalid; 6xxxx for login info,
     * database and empty data.
     */
    int kRecvPakBodyLenOverBuffer = 40001;
    int kRecvPakHeaderLenError = 40000;
    int kSendPakLenNotMatchError = 40005;
    int kProtocolParseError = 50004;
    int kTaskTimeout = 20000;

    int kConnectionIsValid = 30002;

    int kSuccessful = 0;

    int kUnknownError = 10000;

    int kNoSysNet = 10001;


    int kDatabaseError = 60001;


    int kGetLoginInfoError = 60000;

    int kHttpResponseError = 40006;

    int kImServerConnectError = 30001;

    int kServerDataError = 50003;

    /**
     * kIntSuccessful equals kSuccessful, both 0, so either name tests the same success result.
     */
    int kIntSuccessful = 0;

    int kResolveImServerError = 30000;

    int kMissProtoConstructor = 20001;

    int kMissProtoHandle = 20002;

    int kSendPakError = 40004;

    int kEmptyData = 60002;

    int kLoginError = 50005;

    int kLoginCmdIsValid = 30003;

    int kInnerFatalError = 50000;

    int kRecvPakBodyError = 40002;

    int kRecvPakBodyLenError = 40003;
}
