/*
 * Collects the string constants used as cache keys; the class holds only static String fields and
 * no methods, and callers read them directly. Most fields are final and set from literals, making
 * them compile-time constants that javac copies into each class that uses them, so a changed value
 * takes effect only once those callers are recompiled. Five fields are not final and can be
 * reassigned at run time. A stored entry is found only by its exact string, so editing a value
 * leaves data saved under the old string out of reach of readers using the new one.
 */
package com.zalmevel.app.util.cache;

/**
 * 使用一个静态类管理缓存键值
 */
public class CacheKeys {

    /**
     * Not final, so it is read at run time and any reassignment changes what every later reader
     * gets; the same holds for the next two fields and the two MMKV_ fields at the end.
     */
    public static String TEST_NAME = "test_name";

    public static String SP_CACHE_MMKV_KEY = "cache_mmkv_key_mpref";

    public static String SP_DEFAULT_CACHE_DATA = "cache_default_mpref";

    /**
     * Final with a literal value, so every use is copied into the using class at compile time.
     */
    public static final String CURRENT_OPERATION_IS_FROM_HELP = "CURRENT_OPERATION_IS_FROM_HELP";

    /**
     * From here the lower-case values do not repeat their field names, so trace a key by searching
     * for the field, not the string.
     */
    public static final String KEY_AND_SSL = "config_and_ssl";
    public static final String KEY_SERVER_HOST = "host";
    public static final String KEY_LANGUAGE_VERSION = "language_version";
    public static final String KEY_IM_LANGUAGE_VERSION = "im_language_version";
    public static final String KEY_IM_LANGUAGE_ID = "im_language_ID";
    public static final String KEY_LOGIN_KEY = "loginkey";
    public static final String KEY_HAS_SHOW_PRIVACY_DIALOG = "KEY_HAS_SHOW_PRIVACY_DIALOG";
    public static final String KEY_IS_HAVE_NEW_VERSION = "KEY_IS_HAVE_NEW_VERSION";
    public static final String KEY_SETTING_HAS_NEW_VERSION = "KEY_SETTING_HAS_NEW_VERSION";
    public static final String KEY_IS_SHOW_EMOJI_REPLY = "KEY_IS_SHOW_EMOJI_REPLY";
    public static final String KEY_LOCATION_DEVICE_ID = "KEY_LOCATION_DEVICE_ID";
    public static final String KEY_LOCATION_TYPE = "KEY_LOCATION_TYPE";
    public static final String KEY_NAVIGATION_TYPE = "KEY_NAVIGATION_TYPE";
    public static final String KEY_UPLOAD_FILE_CHUNK = "KEY_UPLOAD_FILE_CHUNK";
    public static final String KEY_UPDATE_INFO = "KEY_UPDATE_INFO";
    public static final String KEY_CURRENT_FILE_UPLOAD_PROGRESS_KEY = "KEY_CURRENT_FILE_UPLOAD_PROGRESS_KEY";
    public static final String KEY_CURRENT_FILE_UPLOAD_PAUSE = "KEY_CURRENT_FILE_UPLOAD_PAUSE";
    public static final String KEY_CURRENT_CHAT_STR = "KEY_CURRENT_CHAT_STR";
    public static final String KEY_IM_BG_CACHE_FILE_NAME = "KEY_IM_BG_CACHE_FILE_NAME";
    public static final String KEY_ATTEND_AUTO_CHECK = "KEY_ATTEND_AUTO_CHECK";
    public static final String KEY_ATTEND_FOREGROUND_NOTIFICATION = "KEY_ATTEND_FOREGROUND_NOTIFICATION";
    public static final String KEY_ATTEND_SHAKE = "KEY_ATTEND_SHAKE";
    public static final String KEY_IS_FROM_SHARE_ACTIVITY = "KEY_IS_FROM_SHARE_ACTIVITY";
    public static final String KEY_IS_SET_GES = "KEY_IS_SET_GES";
    public static final String DEALLATER_IS_NOT_HAS_DEALLATER_MENU = "DEALLATER_IS_NOT_HAS_DEALLATER_MENU";
    /**
     * The stored string carries a _2 suffix the field name lacks, so data written under the
     * unsuffixed string is not read through this field.
     */
    public static final String KEY_TOP_CONVERSATION_HAS_DATA = "KEY_TOP_CONVERSATION_HAS_DATA_2";
    public static final String DEAL_LATER_COUNT = "DEAL_LATER_COUNT";
    public static final String KEY_DESK_TOP_CLEAR_CACHE = "KEY_DESK_TOP_CLEAR_CACHE";
    public static final String KEY_HAS_NEVER_CHANGE_MAP = "KEY_HAS_NEVER_CHANGE_MAP";
    public static final String IS_CONTAIN_GOOGLE_MAP = "IS_CONTAIN_GOOGLE_MAP";
    public static final String IS_CONTAIN_BAIDU_MAP = "IS_CONTAIN_BAIDU_MAP";
    public static final String IS_CONTAIN_GAODE_MAP = "IS_CONTAIN_GAODE_MAP";
    public static final String IS_CONTAIN_TENCENT_MAP = "IS_CONTAIN_TENCENT_MAP";
    public static final String KEY_LAST_MAP_DATA = "KEY_LAST_MAP_DATA";
    public static final String KEY_MAP_TYPE = "KEY_MAP_TYPE";
    public static final String KEY_IS_FROM_EMPTY_ACTIVITY = "KEY_IS_FROM_EMPTY_ACTIVITY";
    public static final String KEY_CAMERA_IMAGE_TEMP_PATH = "KEY_CAMERA_IMAGE_TEMP_PATH";
    public static final String KEY_GET_LOCATION_LIST_LONGITUDE = "KEY_GET_LOCATION_LIST_LONGITUDE";
    public static final String KEY_GET_LOCATION_LIST_LATITUDE = "KEY_GET_LOCATION_LIST_LATITUDE";
    public static final String KEY_GET_LOCATION_LIST_ADRESS = "KEY_GET_LOCATION_LIST_ADRESS";
    public static final String KEY_RE_INIT_APP = "KEY_RE_INIT_APP";
    public static final String KEY_HUAWEI_CHECK_INSTALL = "KEY_HUAWEI_CHECK_INSTALL";
    public static final String KEY_SPLASH_IS_OPEN = "KEY_SPLASH_IS_OPEN";
    public static final String KEY_SPLASH_IMAGE = "KEY_SPLASH_IMAGE";
    public static final String KEY_SPLASH_DURATION = "KEY_SPLASH_DURATION";
    public static final String KEY_SPLASH_IS_SKIP = "KEY_SPLASH_IS_SKIP";
    public static final String KEY_REQUEST_NOTIFICATION_PERMISSION_TIME = "KEY_REQUEST_NOTIFICATION_PERMISSION_TIME";
    public static final String KEY_BATTERY_OPTIMIZE_TIME = "KEY_BATTERY_OPTIMIZE_TIME";
    public static final String KEY_IS_NEED_CLEAR_TASK = "KEY_IS_NEED_CLEAR_TASK";
    public static final String KEY_IS_NEED_CLEAR_EMPLOYEE_DATA = "KEY_IS_NEED_CLEAR_EMPLOYEE_DATA";
    public static final String KEY_CLEAR_ALL_BEFORE_NUMBER = "KEY_CLEAR_ALL_BEFORE_NUMBER";
    public static final String KEY_QUICK_CREATE_DATA = "KEY_QUICK_CREATE_DATA";
    public static final String KEY_QUICK_SET_MENU_DATA = "KEY_QUICK_SET_MENU_DATA";
    public static final String KEY_IS_OPEN_BOTTOM_CUSTOM_MENU = "KEY_IS_OPEN_BOTTOM_CUSTOM_MENU";
    public static final String KEY_UNREAD_MESSAGE_COUNT = "KEY_UNREAD_MESSAGE_COUNT";
    public static final String KEY_UNIQUE_CONTENT_KEY = "KEY_UNIQUE_CONTENT_KEY";
    public static final String EXTRA_QUIT_ONLY_ADMIN = "EXTRA_QUIT_ONLY_ADMIN";
    public static final String EXTRA_UPDATE_NOTICE = "EXTRA_UPDATE_NOTICE";
    public static final String KEY_TENANT_NAME = "KEY_TENANT_NAME";
    public static final String KEY_NAV_HASE_MESSAGE_KEY = "KEY_NAV_HASE_MESSAGE_KEY";
    public static final String KEY_NAV_KEY = "KEY_NAV_KEY";
    public static final String KEY_LOGIN_RESULT = "KEY_LOGIN_RESULT";
    public static final String SCAN_NOTIFICATION_SHOW = "SCAN_NOTIFICATION_SHOW";
    public static final String KEY_SENSITIVE_SETTING_DATA = "KEY_SENSITIVE_SETTING_DATA";
    public static final String KEY_SENSITIVE_LIST_VERSION = "KEY_SENSITIVE_LIST_VERSION";
    public static final String SENSITIVE_FILTER_FAIL = "SENSITIVE_FILTER_FAIL";
    public static final String DING_DIALOG_REFRESH_TYPE = "DING_DIALOG_REFRESH_TYPE";
    public static final String DING_IS_NOT_HAS_DING_MENU = "DING_IS_NOT_HAS_DING_MENU";
    public static final String KEY_PAGE_FLOAT_LIST = "KEY_PAGE_FLOAT_LIST";
    public static final String KEY_ACTIVITY_STARTED_NUMBER = "KEY_ACTIVITY_STARTED_NUMBER";
    public static final String KEY_MUL_SUB_DOMAIN = "KEY_MUL_SUB_DOMAIN";
    public static final String KEY_LAST_MSG_ID = "KEY_LAST_MSG_ID";
    public static final String DING_DING_NUMBER = "DING_DING_NUMBER";
    public static final String MEMBER_TOTAL_COUNT = "MEMBER_TOTAL_COUNT";
    public static final String MEMBER_ROLE_TYPE = "MEMBER_ROLE_TYPE";
    public static final String KEY_USAGE_LOG_FILTER_START_TIME = "KEY_USAGE_LOG_FILTER_START_TIME";
    public static final String KEY_USAGE_LOG_FILTER_END_TIME = "KEY_USAGE_LOG_FILTER_END_TIME";
    public static final String KEY_USAGE_LOG_FILTER_TYPE = "KEY_USAGE_LOG_FILTER_TYPE";
    public static final String KEY_ADD_SHORT_CUT_IS_SHOW_DIALOG = "KEY_ADD_SHORT_CUT_IS_SHOW_DIALOG";
    public static final String QUICK_MENU_SETTING_DATA = "QUICK_MENU_SETTING_DATA";
    public static final String QUICK_MENU_DEFAULT_LANGUAGE = "QUICK_MENU_DEFAULT_LANGUAGE";
    public static final String KEY_NOTIFICATION_SHOW_DETAIL = "KEY_NOTIFICATION_SHOW_DETAIL";
    public static final String KEY_APP_REPLACE_URL_CONFIG = "KEY_APP_REPLACE_URL_CONFIG";
    public static final String KEY_TIMED_TASK_EXECUTE_STATE = "KEY_TIMED_TASK_EXECUTE_STATE";
    public static final String KEY_MODULE_CRM_IS_OPEN = "KEY_MODULE_CRM_IS_OPEN";
    public static final String KEY_LOGIN_FROM_SINGLE_LOGIN = "KEY_LOGIN_FROM_SINGLE_LOGIN";
    public static final String KEY_ANONYMOUS_NAME = "KEY_ANONYMOUS_NAME";
    public static final String KEY_ANONYMOUS_TIME = "KEY_ANONYMOUS_TIME";
    public static final String KEY_EDIT_GROUP_MEMBER_TYPE = "KEY_EDIT_GROUP_MEMBER_TYPE";
    public static final String KEY_EDIT_GROUP_MEMBER_ID = "KEY_EDIT_GROUP_MEMBER_ID";
    public static final String KEY_DEVELOP_SWITCH = "KEY_DEVELOP_SWITCH";
    public static final String KEY_DISTURB_TOGGLE = "KEY_DISTURB_TOGGLE";
    public static final String KEY_DISTURB_START_HOUR = "KEY_DISTURB_START_HOUR";
    public static final String KEY_DISTURB_START_MINUTE = "KEY_DISTURB_START_MINUTE";
    public static final String KEY_DISTURB_END_HOUR = "KEY_DISTURB_END_HOUR";
    public static final String KEY_DISTURB_END_MINUTE = "KEY_DISTURB_END_MINUTE";
    public static final String KEY_CURRENT_I18N_DATA = "KEY_CURRENT_I18N_DATA";
    public static final String KEY_DELETE_LOG_FILE_TIME = "KEY_DELETE_LOG_FILE_TIME";
    public static final String KEY_FLOAT_IS_ON_LEFT = "KEY_FLOAT_IS_ON_LEFT";
    public static final String KEY_FLOAT_HEIGHT_RATIO = "KEY_FLOAT_HEIGHT_RATIO";
    /**
     * The value is KEY_ENTER_WELCOME, without HAS_, so a lookup spelled after the field name finds
     * nothing.
     */
    public static final String KEY_HAS_ENTER_WELCOME = "KEY_ENTER_WELCOME";
    public static final String KEY_VPN_LOGIN_CURRENT_HOST = "KEY_VPN_LOGIN_CURRENT_HOST";
    public static final String KEY_ACCOUNT_HISTORY = "KEY_ACCOUNT_HISTORY";
    public static final String KEY_CURRENT_LOGIN_ACCOUNT_NOT_RELATE = "KEY_CURRENT_LOGIN_ACCOUNT_NOT_RELATE";
    public static final String KEY_PASSWORD = "KEY_PASSWORD";
    public static final String KEY_NOTIFICATION_HAS_DENY = "KEY_NOTIFICATION_HAS_DENY";
    public static final String KEY_START_REMIND_PERMISSION = "KEY_START_REMIND_PERMISSION";
    public static final String KEY_HAS_EMOJI_REPLY_FUNC = "KEY_HAS_EMOJI_REPLY_FUNC";
    public static final String KEY_COMPLAIN_SCOPE = "KEY_COMPLAIN_SCOPE";
    public static final String KEY_SYSTEM_SHARE_FILE_KEY = "KEY_SYSTEM_SHARE_FILE_KEY";
    public static final String KEY_SETTING_PRIVACY_BLOG_LOCATION = "KEY_SETTING_PRIVACY_BLOG_LOCATION";
    public static final String KEY_SETTING_PRIVACY_FEED_BACK = "KEY_SETTING_PRIVACY_FEED_BACK";
    public static final String KEY_SETTING_PRIVACY_TAKE_PHOTO = "KEY_SETTING_PRIVACY_TAKE_PHOTO";
    public static final String KEY_PATTERN_MIN_SIZE = "KEY_PATTERN_MIN_SIZE";
    public static final String KEY_PATTERN_PASSWORD = "KEY_PATTERN_PASSWORD";
    public static final String KEY_PATTERN_PASSWORD_ENABLED = "KEY_PATTERN_PASSWORD_ENABLED";
    public static final String KEY_PATTERN_VISIBLE = "KEY_PATTERN_VISIBLE";
    public static final String KEY_SETTING_ENTER_SEND = "KEY_SETTING_ENTER_SEND";
    public static final String KEY_DELETE_WEAPP_LOG_TIME = "KEY_DELETE_WEAPP_LOG_TIME";
    public static final String KEY_SYSTEM_MESSAGE_UN_HANDLER = "KEY_SYSTEM_MESSAGE_UN_HANDLER";
    public static final String KEY_SESSION_GROUP_SET_DATA = "KEY_SESSION_GROUP_SET_DATA";
    public static final String KEY_SETTING_PAD_SHOW = "KEY_SETTING_PAD_SHOW";
    public static final String KEY_SET_APP_GRAY_SCALE = "KEY_SET_APP_GRAY_SCALE";
    public static final String KEY_SET_APP_FORBID_SCREEN = "KEY_SET_APP_FORBID_SCREEN";
    public static final String KEY_SECURITY_STRATEGY_TYPE = "KEY_SECURITY_STRATEGY_TYPE";
    public static final String KEY_REMIND_LOCK_SCREEN = "KEY_REMIND_LOCK_SCREEN";
    public static final String KEY_SECRET_SINGLE_CHAT = "KEY_SECRET_SINGLE_CHAT";
    public static final String KEY_MULTI_LANGUAGE_NEW_MODIFY = "KEY_MULTI_LANGUAGE_NEW_MODIFY";

    public static final String MEMBER_COUNT_CACHE_NAME = "member_count_cache_name";
    /**
     * The trailing underscore is part of the string, and anything a caller appends follows it
     * directly, e.g. appending 12 gives cache_group_member_count_12.
     */
    public static final String CACHE_GROUP_MEMBER_COUNT = "cache_group_member_count_";

    /**
     * The double underscore is in both the name and the value, and lookups must match it exactly.
     */
    public static final String APP_OUT__COPY_CONTENT = "APP_OUT__COPY_CONTENT";

    public static final String KEY_TOPIC_MSG_CACHE = "key_topic_msg_cache";

    public static final String DEFAULT_MAP_SETTING_DATA = "DEFAULT_MAP_SETTING_DATA";

    public static final String DING_INDEX_KEY = "DING_INDEX_KEY";

    public static final String DING_IM_NOT_CONNECT_TIME = "DING_IM_NOT_CONNECT_TIME";
    public static final String DEAL_LATER_INDEX = "DEAL_LATER_INDEX";

    public static final String MESSAGE_ADD_SHARE_FILE_FAIL = "MESSAGE_ADD_SHARE_FILE_FAIL";

    /**
     * Mutable like TEST_NAME; CacheAPI does not take its store id from here but from its own
     * constant, common_cache_data.
     */
    public static String MMKV_CUSTOM_CACHE_DATA = "mmkv_custom_data";

    public static String MMKV_DEFAULT_CACHE_DATA = "mmkv_default_data";

}
