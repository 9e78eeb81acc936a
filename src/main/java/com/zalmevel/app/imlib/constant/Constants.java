/*
 * Holds identifiers for special conversations and contacts as strings, time limits for revoking
 * and editing messages, and negative codes for chat-panel actions, with a positive one for opening
 * a link. It also has a static mapper from search result types to session search types. Several
 * cid constants share the string "10000", so an equality check against one of them also matches
 * the others.
 */
package com.zalmevel.app.imlib.constant;

public class Constants {
    /**
     * 其他分组对应的cid
     */
    public static final String OTHER_TEAM_CID = "10000";

    /**
     * 其他分组对应的id
     */
    public static final String OTHER_TEAM_UID = "10001";

    /**
     * 文件助手cid(私聊会话中的uid)
     */
    public static final String FILE_ASSISTANT_CID = "10000";

    /**
     * 文件助手uid(会话列表中的cid)
     */
    public static final String FILE_ASSISTANT_UID = "10005";

    public static final String APPROVAL_ROBOT_UID = "10004";

    public static final String APPROVAL_ROBOT_CID = "10000";

    public static final String STATISTICS_ASSISTANT_CID = "10002";

    public static final String STATISTICS_ASSISTANT_UID = "10007";

    public static final String ROBOT_CID = "10003";

    /**
     * 文件助手菜单id
     */
    public static final String MENU_FILE_ASSISTANT_ID = "fs10005";

    /**
     * 系统服务会话对应的uid
     */
    public static final String SYSTEM_SERVICE_CHAT_UID = "10000";

    /**
     * 系统服务会话对应的cid
     */
    public static final String SYSTEM_SERVICE_CHAT_CID = "10000";
    /**
     * 客户咨询会话对应的id
     */
    public static final String CUSTOMER_CONSULT_CHAT_UID = "3";

    /**
     * 客户咨询会话对应的cid
     */
    public static final String CUSTOMER_CONSULT_CHAT_CID = "3";

    public static final String TOPIC_UID = "10002";

    public static final String TOPIC_CID = "10000";

    public static final String LOCAL_SYSTEM_USER_CID = "212121";

    /**
     * Evaluates to 180000. Unlike its neighbours it is not final, so any code can reassign it and
     * every later reader sees the new value.
     */
    public static int REVOKE_LIMIT = 3 * 60 * 1000;

    /**
     * Evaluates to 200000 and, unlike REVOKE_LIMIT, is final.
     */
    public static final int REVOKE_EDIT_LIMIT = 200 * 1000;

    /**
     * 搜索结果类型转换为会话搜索类型
     */
    public static int getSearchSessionTypeByResultType(int type) {
        // Result types 1, 2 and 7 all map to 4, and the other listed types each map to their own
        // value. Type 3 gives 16 and type 9 gives 128.
        switch (type) {
            case 1:
            case 2:
            case 7:
                return 4;
            case 3:
                return 16;
            case 4:
                return 1;
            case 5:
                return 2;
            case 6:
                return 8;
            case 8:
                return 64;
            case 9:
                return 128;
        }
        // Reached for every type without a case, including 0 and negatives. Every case returns a
        // power of two from 1 to 128, with 32 not used, so 0 can't be confused with a mapped
        // result.
        return 0;
    }

    /**
     * 图片
     */
    public static final int CHAT_OPERATION_TYPE_PIC = -1;
    /**
     * 相机
     */
    public static final int CHAT_OPERATION_TYPE_CAMERA = -2;
    /**
     * 文件
     */
    public static final int CHAT_OPERATION_TYPE_FILE = -3;
    /**
     * 语音输入
     */
    public static final int CHAT_OPERATION_TYPE_VOICE_INPUT = -4;
    /**
     * 手写
     */
    public static final int CHAT_OPERATION_TYPE_HAND_WRITE = -5;
    /**
     * 位置
     */
    public static final int CHAT_OPERATION_TYPE_LOCATION = -6;
    /**
     * 名片
     */
    public static final int CHAT_OPERATION_TYPE_CARD = -7;
    /**
     * 提醒关注
     */
    public static final int CHAT_OPERATION_TYPE_ATTENTION = -8;
    /**
     * 抖一抖
     */
    public static final int CHAT_OPERATION_TYPE_SHAKE = -9;
    /**
     * 匿名发讯
     */
    public static final int CHAT_OPERATION_TYPE_ANONYMOUS = -10;
    /**
     * 发送已阅
     */
    public static final int CHAT_OPERATION_TYPE_ARRIVED = -11;
    /**
     * 常用语点击已阅
     */
    public static final int COMMON_WORDS_OPERATION_TYPE_ARRIVED = -12;

    /**
     * 添加群共享
     */
    public static final int CHAT_OPERATION_TYPE_GROUP_SHARE = -13;
    /**
     * 添加群接龙
     */
    public static final int CHAT_OPERATION_TYPE_GROUP_SOLITAIRE = -14;
    /**
     * 视频会议
     */
    public static final int CHAT_OPERATION_TYPE_VIDEO_MEETING = -15;
    /**
     * 数据助手
     */
    public static final int CHAT_OPERATION_TYPE_STATISTICS_ASSISTANT = -16;
    /**
     * 打开第三方链接
     */
    public static final int CHAT_OPERATION_TYPE_OPEN_LINK = 1;

}
