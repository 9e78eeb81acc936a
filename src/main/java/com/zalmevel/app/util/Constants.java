/*
 * Holds app-wide values in one class. Final fields are fixed keys, package names and type strings.
 * Non-final statics are shared mutable state: every screen in the process reads and writes the
 * same copy, and they go back to these initial values only when the process restarts. No field is
 * synchronized, so any cross-thread use needs its own coordination.
 */
package com.zalmevel.app.util;

import com.zalmevel.app.util.bean.RemindConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Constants {
    public static final String TAG = "WeApp";
    /**
     * A plain int constant; its use lies outside this class.
     */
    public static final int NORMAL_USER_LIMIT = 20000;

    /**
     * These map keys are non-final, so they can be replaced at runtime before a map is created.
     */
    public static String MAP_A_MAP_KEY = "YOUR_AMAP_KEY";
    public static String MAP_A_MAP_WEB_KEY = "YOUR_AMAP_WEB_KEY";
    public static String MAP_TX_MAP_KEY = "YOUR_TENCENT_MAP_KEY";
    public static String MAP_B_MAP_KEY = "YOUR_BAIDU_MAP_KEY";
    /**
     * These type strings are lowercase names. Comparing them with equals against incoming text is
     * case-sensitive.
     */
    public static final String GAODE_TYPE = "gaode";
    public static final String TENCENT_TYPE = "tencent";
    public static final String BAIDU_TYPE = "baidu";
    public static final String GOOGLE_TYPE = "google";

    /**
     * e10映射地址的包名，用于不同包名e-mobile的跳转
     */
    public static final String E10_INSIDE_PACKAGE_NAME = "com.zalmevel.emobile10";
    /**
     * Play Store and inside builds use separate package names, so a jump to another app must pick
     * the one for the build in use.
     */
    public static final String ET_PLAY_STORE_PACKAGE_NAME = "com.zalmevel.teams";
    public static final String ET_INSIDE_PACKAGE_NAME = "com.zalmevel.teems";
    public static final String E_OFFICE_PLAY_STORE_PACKAGE_NAME = "com.zalmevel.eoffice11";
    /**
     * Compile-time false: any branch guarded only by these final flags is removed by the compiler.
     */
    public static final boolean enable_msg = false;
    public static final boolean enable_sync = false;
    /**
     * Empty until assigned at runtime, so callers must treat "" as not yet set.
     */
    public static String PASSPORT_HOST = "";

    /** Set while the user switches account; a forced logout from a request is skipped meanwhile. */
    public static boolean isSwitchAccount = false;
    /** Set when the app was started by a single-login (SSO) link. */
    public static boolean isFromSingleLogin = false;

    public static final boolean msg_auto_search = true;
    public static final String PERSONAL_AUTH_SUCCESS = "qysauth://personalauthsuccess";

    /**
     * Each key's value equals its own name, which keeps them distinct from one another when used
     * as map or extra keys.
     */
    public static final String ON_CLICK_NOTIFICATION = "ON_CLICK_NOTIFICATION";
    public static final String ON_CLICK_NOTIFICATION_BEAN = "ON_CLICK_NOTIFICATION_BEAN";
    public static final String SERVER_ACTIVITY_IS_NOT_SHOW_BACK = "SERVER_ACTIVITY_IS_NOT_SHOW_BACK";
    public static final String EMPTY_MENU_ID = "EMPTY_MENU_ID";
    public static final String EMPTY_TYPE = "EMPTY_TYPE";
    public static final String EMPTY_URL = "EMPTY_URL";
    public static final String EMPTY_CHAT_TARGET = "EMPTY_CHAT_TARGET";
    public static final String EMPTY_CHAT_TARGET_KEY = "EMPTY_CHAT_TARGET_KEY";
    public static final String EMPTY_PARAM = "EMPTY_PARAM";
    public static final String EMPTY_SYSTEM_MESSAGE = "EMPTY_SYSTEM_MESSAGE";
    public static final String EMPTY_CURRENT_UID = "EMPTY_CURRENT_UID";
    public static final String EMPTY_CURRENT_CID = "EMPTY_CURRENT_CID";

    public static final String EMPTY_CLEAR_ALL_CACHE_MENU_ID = "EMPTY_CLEAR_ALL_CACHE_MENU_ID";
    //单聊时管理员被禁言/被解禁通知
    public static final int EMPTY_TYPE_SINGLE_GROUP_NOTIFICATION = 5;
    /**
     * Key and value pair for page load state: the first names the entry and the second is a value
     * that can be stored under it.
     */
    public static final String WEB_PAGE_ON_LOAD_STATE = "WEB_PAGE_ON_LOAD_STATE";
    public static final String WEB_PAGE_ON_LOAD_FINISHED = "WEB_PAGE_ON_LOAD_FINISHED";
    /***
     * 消息管理相关 */
    public static final String EXTRA_IS_SELECT_ALL = "EXTRA_IS_SELECT_ALL";
    /**
     * These extra keys also use their own names as values.
     */
    public static final String EXTRA_MESSAGE_ID_LIST = "EXTRA_MESSAGE_ID_LIST";
    public static final String EXTRA_WORK_CONDITION = "EXTRA_WORK_CONDITION";
    public static final String EXTRA_SOURCE_PACKAGE_NAME = "EXTRA_SOURCE_PACKAGE_NAME";
    public static final String EXTRA_INNER_SYSTEM_SHARE = "EXTRA_INNER_SYSTEM_SHARE";
    public static final String EXTRA_UID = "EXTRA_UID";
    public static final String SCAN_RESULT = "SCAN_RESULT";

    /****
     * 下拉时可搜索参数
     *
     * 默认开启
     */
    public static boolean enableSearch = true;
    /**
     * 1、常用联系人
     * 2、组织架构
     * 3、群组
     */
    public static String search_type = "1";

    /**
     * Off by default, unlike the search flags declared further down, which start as true.
     */
    public static boolean search_agent = false;
    //搜索群成员
    public static boolean detail_search_group = false;
    //搜索消息
    public static boolean detail_search_message = false;

    /**
     * A raw List: the compiler does not check element types, so readers must cast and ensure the
     * type themselves.
     */
    public static List common_search_list = new ArrayList<>();

    /*
    会话列表内选择或群聊天窗口选择分享时需要跳转到新建会话界面
    非限制联系人范围
    选择 创建会话/限制联系人范围
     */
    public static final boolean create_chat = true;

    /***
     * 统一强提醒配置
     **/
    public static List<RemindConfig> RmindSeqListData;
    /**
     * From here on, the plain fields are runtime state that start at false, null or 0 and are set
     * elsewhere during the session.
     */
    public static boolean isAppGrayOpen = false; //应用是否是灰度版本
    public static boolean hasRegisterListenNotification = false; //是否已注册监听通知栏
    public static String mTempLoginName = null; //临时缓存的登录名称
    public static String mTempLoginPassword = null; //临时缓存的密码
    public static boolean mIsScan = false; //是否是扫码登录
    /**
     * Stays null until assigned, so readers must check for null before use.
     */
    public static Map<String, String> mImagePreviewScanMap = null; //图片浏览临时数据
    public static boolean isNeedResetSwitchState = false;   //是否需要重置切换状态
    public static String mLastHost = null;  //上次登陆的域名
    public static String mTempSchemeData = null;    //临时的Scheme信息

    //demo需要的参数
    public static String att_id;
    public static String att_name;
    /**
     * Null until a message-box payload is stored.
     */
    public static String systemMsgData = null;  //消息盒子数据

    //toast显示相关
    public static long mLastTime = 0;

    /**
     * Map keys for cooperation data; each value is the short snake_case field name.
     */
    public static final String COOPERATE_KEY_GROUP_ID = "group_id";
    public static final String COOPERATE_KEY_CHAT_TYPE = "chat_type";
    public static final String COOPERATE_KEY_GROUP_TYPE = "group_type";
    public static final String COOPERATE_KEY_MESSAGE_ID = "message_id";
    public static final String COOPERATE_KEY_UID = "uid";
    public static final String COOPERATE_KEY_CID = "cid";

    /**
     * Values for COOPERATE_KEY_CHAT_TYPE, telling one-to-one chat from group chat.
     */
    public static final String COOPERATE_CHAT_TYPE_SINGLE = "singleChat";
    public static final String COOPERATE_CHAT_TYPE_GROUP = "groupChat";

    public static boolean enable_group_tag = true;
    public static boolean search_contact = true;
    public static boolean search_external = true;
    public static boolean search_group = true;
    public static boolean search_group_tag = true;
    /**
     * Null until a custom search configuration is assigned.
     */
    public static SearchConfigInfo custom_search_info;

    public static boolean isQuickConversation = false;

    //文件及日志目录相关常量
    public static final String LOG_DIRECTORY = "WeApp_Log";
    public static final String HAND_WRITE_DIRECTORY = "WeApp_HandWrite";

    /**
     * Three save switches, all off by default.
     */
    public static boolean isSaveAppCheck = false;       //是否开启保存到相册开关
    public static boolean isSaveWifiCheck = false;      //是否开启Wifi下保存到相册开关
    public static boolean isSaveUrlCheck = false;

    public static boolean isUserEbook = false;       //是否是ebook账号

    //远程展示条目相关
    public static String frontDomain = null;       //后管地址
    /**
     * A plain HashMap shared across the process; it is not thread-safe for concurrent writes.
     */
    public static HashMap<String, Boolean> firstInSingleChatMap = new HashMap<>();  //保存首次进入单聊的状态

    //水印相关
    public static final String WATERMARK_TYPE_CHAT_INFO = "WATERMARK_TYPE_CHAT_INFO";   //群聊
    /**
     * Watermark type keys use their own names as values, one for each screen kind.
     */
    public static final String WATERMARK_TYPE_CONVERSATION_LIST = "WATERMARK_TYPE_CONVERSATION_LIST";   //会话列表
    public static final String WATERMARK_TYPE_CONVERSATION_WINDOW = "WATERMARK_TYPE_CONVERSATION_WINDOW";   //创建会话窗口

    //合规相关
    public static boolean isNeedDealWithLoginBefore = true;

    /*来源等级判断是否是会话列表弹窗*/
    public static final String FROM_CONVERSATION_LIST = "FROM_CONVERSATION_LIST";
    /**
     * Paired with FROM_CONVERSATION_LIST to tell a dialog source from a list source.
     */
    public static final String FROM_CONVERSATION_DIALOG = "FROM_CONVERSATION_DIALOG";

    //应用内的分享Key
    public static final String TO_BE_SEND_MESSAGE_TEXT = "TO_BE_SEND_MESSAGE_TEXT";

    //本地数据类型
    public static final String OPEN_TYPE_TRANSFORM_MEMO = "OPEN_TYPE_TRANSFORM_MEMO";
    /**
     * Open-type keys come in transform and list pairs for memo and arrange data.
     */
    public static final String OPEN_TYPE_MEMO_LIST = "OPEN_TYPE_MEMO_LIST";
    public static final String OPEN_TYPE_TRANSFORM_ARRANGE = "OPEN_TYPE_TRANSFORM_ARRANGE";
    public static final String OPEN_TYPE_ARRANGE_LIST = "OPEN_TYPE_ARRANGE_LIST";

    //华为标识
    public static int mHarmonyOsFlag = 0;

    /**
     * Strong reminder defaults to on, and unescape defaults to off.
     */
    public static boolean IS_STRONG_REMIND_ENABLE = true;
    public static boolean IS_OPEN_UNESCAPE_ENABLE = false;

    /**
     * Null when nothing is held.
     */
    public static String mTempAc = null;
    public static String mTempPd = null;

    /**
     * Empty by default, like PASSPORT_HOST; callers must treat "" as unset.
     */
    public static String GOOGLE_KEY = "";

    /**
     * Package name used to jump to another app by its package.
     */
    public static final String THAILAND_GOV_PLAY_STORE_PACKAGE_NAME = "com.onde.gdccspace"; /*泰国政务icon跳转包名*/

    /**
     * 服务端接口附加的debug_try参数
     */
    public static String mServerTryParams = "";

}
