/*
 * Holds the names of Intent actions and extras used across the kit, plus two int codes. Most
 * action names are non-final statics, so setPackagePrefix can prepend a package name to them at
 * runtime. Extras and final actions keep their literal values. Code reads these fields whenever it
 * builds an Intent or a filter, so setPackagePrefix must run before any of them is read. Otherwise
 * a sender and a receiver can end up holding different strings for the same action and miss each
 * other.
 */
package com.zalmevel.app.imkit.constants;

public class IntentActions {
    /**
     * Non-final so that setPackagePrefix can rewrite it; read the field at each use rather than
     * copying its value early.
     */
    public static String ACTION_AFTER_ADD_NOTICE = "ACTION_AFTER_ADD_NOTICE";
    public static String ACTION_SEND_MESSAGE = "ACTION_SEND_MESSAGE";
    public static String ACTION_REFRESH_MESSAGE_LIST = "ACTION_REFRESH_MESSAGE_LIST";
    public static String ACTION_SYS_TYPE_READY = "ACTION_SYS_TYPE_READY"; // 系统会话列表已经准备完毕，去刷新消息
    public static String ACTION_REFRESH_SYS_FILTER = "ACTION_REFRESH_SYS_FILTER";// 更新消息过滤器配置

    public static String ACTION_MINUS_UNREAD_COUNT = "ACTION_MINUS_UNREAD_COUNT";
    public static String ACTION_EMPTY_UNREAD_COUNT = "ACTION_EMPTY_UNREAD_COUNT";
    /**
     * Non-final but never rewritten by setPackagePrefix, so it keeps its plain name. The same
     * holds for ACTION_TO_BE_SEND_MESSAGE, ACTION_NETWORK_CHANGE, ACTION_UPDATE_SUB_TITLE and the
     * work-condition, timed-task, attendance, notify, top-message, group-info and group-remark
     * actions declared further down.
     */
    public static String AUTO_CLEAR_UNREAD_COUNT = "AUTO_CLEAR_UNREAD_COUNT";

    public static String ACTION_EXIT_CHAT_GROUP = "ACTION_EXIT_CHAT_GROUP";
    public static String ACTION_CLEAR_CHAT_HISTORY = "ACTION_CLEAR_CHAT_HISTORY";
    public static String ACTION_SYS_MESSAGE_MODIFIED = "ACTION_SYS_MESSAGE_MODIFIED";
    public static String ACTION_TO_BE_SEND_MESSAGE = "ACTION_TO_BE_SEND_MESSAGE";
    public static String ACTION_REFRESH_CONVERSATION_LIST = "ACTION_REFRESH_CONVERSATION_LIST";
    public static String ACTION_CONVERSATION_DRAFT_UPDATE = "ACTION_CONVERSATION_DRAFT_UPDATE";
    public static String ACTION_KICK_PC_SUCCESS = "ACTION_KICK_PC_SUCCESS";
    public static String ACTION_GROUP_INFO_CHANGED = "ACTION_GROUP_INFO_CHANGED";

    public static String ACTION_DISTURB_CHANGED = "ACTION_DISTURB_CHANGED";


    public static String ACTION_NETWORK_CHANGE = "ACTION_NETWORK_CHANGE";
    public static String ACTION_GROUP_NAME_CHANGE = "ACTION_GROUP_NAME_CHANGE";
    /**
     * Final ints that go with the EXTRA_GROUP_INFO_CHANGED keys below; setPackagePrefix never
     * changes them.
     */
    public static final int GROUP_INFO_ATTR_MASK = 1;
    public static final int GROUP_INFO_ATTR_TOP = 2;
    public static final String EXTRA_GROUP_INFO_CHANGED_ATTR = "EXTRA_GROUP_INFO_CHANGED_ATTR";
    public static final String EXTRA_GROUP_INFO_CHANGED_VALUE = "EXTRA_GROUP_INFO_CHANGED_VALUE";


    /**
     * Extra keys are final and never prefixed, so they stay the same whatever setPackagePrefix is
     * given.
     */
    public static final String EXTRA_DING_ID = "EXTRA_DING_ID";
    public static final String EXTRA_REPLY_TARGET = "EXTRA_REPLY_TARGET";
    public static final String EXTRA_REPLY_TYPE = "EXTRA_REPLY_TYPE";
    public static final String EXTRA_REPLY_MESSAGE_ID = "EXTRA_REPLY_MESSAGE_ID";
    public static final String EXTRA_MINUS_UNREAD_COUNT = "EXTRA_MINUS_UNREAD_COUNT";
    public static final String EXTRA_UI_MESSAGE = "EXTRA_UI_MESSAGE";
    public static final String EXTRA_HANDLE_STATUS = "EXTRA_HANDLE_STATUS";
    public static final String EXTRA_ENTITY_TYPE = "EXTRA_ENTITY_TYPE";
    public static final String EXTRA_CHAT_TARGET = "EXTRA_CHAT_TARGET";
    public static final String EXTRA_PREVENT_DISTURB = "EXTRA_PREVENT_DISTURB";
    public static final String EXTRA_CHAT_TARGET_LIST = "EXTRA_CHAT_TARGET_LIST";
    public static final String EXTRA_READ_STATUS = "EXTRA_READ_STATUS";
    /**
     * Final, so unlike the non-final actions around it, it is never prefixed.
     * ACTION_FRESH_REPLY_REVOKE, ACTION_FRESH_CLIENT_STUTAS, ACTION_FRESH_GROUP_SHARE,
     * ACTION_REFRESH_DING_MAIN_NUMBER and ACTION_REFRESH_DING_MSG are final too.
     */
    public static final String ACTION_REFRESH_MARK_UNREAD = "ACTION_REFRESH_MARK_UNREAD";
    public static String ACTION_FRESH_REPLY_READ = "ACTION_FRESH_REPLY_READ";
    public static final String EXTRA_LAST_TIME = "EXTRA_LAST_TIME";
    public static final String ACTION_FRESH_REPLY_REVOKE = "ACTION_FRESH_REPLY_REVOKE";
    public static final String ACTION_FRESH_CLIENT_STUTAS = "ACTION_FRESH_CLIENT_STUTAS";
    public static final String EXTRA_CLIENT_STUTAS = "EXTRA_CLIENT_STUTAS";
    public static final String ACTION_FRESH_GROUP_SHARE = "ACTION_FRESH_GROUP_SHARE";
    public static final String EXTRA_GROUP_SHARE_STATUS = "EXTRA_GROUP_SHARE_STATUS";
    public static final String EXTRA_GROUP_SHARE_TYEP = "EXTRA_GROUP_SHARE_TYEP";
    public static final String EXTRA_GROUP_REMARK = "EXTRA_GROUP_REMARK";
    public static final String EXTRA_SUB_TITLE = "EXTRA_SUB_TITLE";
    public static final String EXTRA_DRAFT = "EXTRA_DRAFT";
    public static final String ACTION_REFRESH_DING_MAIN_NUMBER = "ACTION_REFRESH_DING_MAIN_NUMBER";
    public static String ACTION_NOTIFY_WORK_CONDITION = "ACTION_NOTIFY_WORK_CONDITION";
    public static String ACTION_CHANGE_WORK_CONDITION = "ACTION_CHANGE_WORK_CONDITION";
    public static String ACTION_STOP_TIMED_TASK_REMIND = "ACTION_STOP_TIMED_TASK_REMIND";
    public static String ACTION_REFRESH_NOTIFY = "ACTION_REFRESH_NOTIFY";

    public static String ACTION_REFRESH_TOP_MSG = "ACTION_REFRESH_TOP_MSG";
    public static String ACTION_REFRESH_GROUP_INFO = "ACTION_REFRESH_GROUP_INFO";
    public static String ACTION_STOP_ATTENDANCE_FORCE_REMIND = "ACTION_STOP_ATTENDANCE_FORCE_REMIND";
    public static String ACTION_REFRESH_GROUP_REMARK = "ACTION_REFRESH_GROUP_REMARK";
    public static final String ACTION_REFRESH_DING_MSG = "ACTION_REFRESH_DING_MSG";
    public static final String EXTRA_DING_MSG_ID = "EXTRA_DING_MSG_ID";
    public static final String EXTRA_ASSISTANT = "EXTRA_ASSISTANT";
    public static final String EXTRA_IGNORE = "EXTRA_IGNORE";
    public static String ACTION_UPDATE_SUB_TITLE = "ACTION_UPDATE_SUB_TITLE";

    public static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";

    public static final String EXTRA_NEW_GROUP_NAME = "EXTRA_NEW_GROUP_NAME";

    /**
     * 动态设置包名前缀
     *
     * @param packName packName
     */
    public static void setPackagePrefix(String packName) {
        // The dot is appended once up front, and each action below is rebuilt from its literal
        // name, so a second call replaces the prefix instead of stacking it. With packName "pkg",
        // ACTION_SEND_MESSAGE becomes "pkg.ACTION_SEND_MESSAGE"; a null packName gives
        // "null.ACTION_SEND_MESSAGE".
        packName = packName + ".";
        // Seventeen actions are reassigned in this method; every other action field keeps the
        // value it already had.
        ACTION_SEND_MESSAGE = packName + "ACTION_SEND_MESSAGE";
        ACTION_REFRESH_MESSAGE_LIST = packName + "ACTION_REFRESH_MESSAGE_LIST";
        ACTION_SYS_TYPE_READY = packName + "ACTION_SYS_TYPE_READY";
        ACTION_REFRESH_SYS_FILTER = packName + "ACTION_REFRESH_SYS_FILTER";

        ACTION_MINUS_UNREAD_COUNT = packName + "ACTION_MINUS_UNREAD_COUNT";
        ACTION_EMPTY_UNREAD_COUNT = packName + "ACTION_EMPTY_UNREAD_COUNT";

        ACTION_EXIT_CHAT_GROUP = packName + "ACTION_EXIT_CHAT_GROUP";
        ACTION_CLEAR_CHAT_HISTORY = packName + "ACTION_CLEAR_CHAT_HISTORY";
        ACTION_DISTURB_CHANGED = packName + "ACTION_DISTURB_CHANGED";
        ACTION_REFRESH_CONVERSATION_LIST = packName + "ACTION_REFRESH_CONVERSATION_LIST";
        ACTION_CONVERSATION_DRAFT_UPDATE = packName + "ACTION_CONVERSATION_DRAFT_UPDATE";
        ACTION_KICK_PC_SUCCESS = packName + "ACTION_KICK_PC_SUCCESS";

        ACTION_GROUP_INFO_CHANGED = packName + "ACTION_GROUP_INFO_CHANGED";
        ACTION_GROUP_NAME_CHANGE = packName + "ACTION_GROUP_NAME_CHANGE";

        ACTION_SYS_MESSAGE_MODIFIED = packName + "ACTION_SYS_MESSAGE_MODIFIED";
        ACTION_FRESH_REPLY_READ = packName + "ACTION_FRESH_REPLY_READ";
        // Like the others, the new value affects only reads that happen after this method has run.
        ACTION_AFTER_ADD_NOTICE = packName + "ACTION_AFTER_ADD_NOTICE";

    }
}
