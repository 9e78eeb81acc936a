/*
 * Holds lowercase string keys naming H5 setting modules, one constant per business area.
 * H5SettingManage matches module keys with String.equals, so a key only finds an entry if its
 * spelling and case match exactly.
 */
package com.zalmevel.app.businesskit.h5setting.model;

public class H5SettingKey {
    public static final String H5_SETTING_KEY_TODAY_SCHEDULE = "todayschedule";
    public static final String H5_SETTING_KEY_TODO_WORKFLOW = "todoworkflow";
    public static final String H5_SETTING_KEY_TODAY_TASK = "todaytask";
    public static final String H5_SETTING_KEY_SUBWORK = "subwork";
    /**
     * The IM-named keys hold no prefix in their values, so the name prefix is not part of what
     * gets matched.
     */
    public static final String H5_SETTING_KEY_IM_UNBIND_APPLY = "unbindapply";
    public static final String H5_SETTING_KEY_IM_CLAIM_APPLY = "claimapply";
    public static final String H5_SETTING_KEY_IM_SHARE_APPLY = "shareapply";
    public static final String H5_SETTING_KEY_IM_WATCH_APPLY = "watchapply";
    public static final String H5_SETTING_KEY_IM_JOIN_APPLY = "joinapply";
    public static final String H5_SETTING_KEY_IM_NEW_FINISH_MATTERS = "newfinishmatters";
    public static final String H5_SETTING_KEY_IM_UNREAD_MATTERS = "unreadmatters";
    public static final String H5_SETTING_KEY_IM_AT_ME_FEEDBACKS = "atmefeedbacks";
    public static final String H5_SETTING_KEY_IM_REPLY_ME_FEEDBACKS = "replymefeedbacks";
    public static final String H5_SETTING_KEY_IM_NEW_FEEDBACKS = "newfeedbacks";
    public static final String H5_SETTING_KEY_IM_NEW_FELLOW = "newfellow";
    public static final String H5_SETTING_KEY_IM_NOTIFICATIONS = "notifications";
    public static final String H5_SETTING_KEY_CREATE_RECORD = "createrecord";
    public static final String H5_SETTING_KEY_DELAY_MATTER = "delaymatter";
    public static final String H5_SETTING_KEY_TEAM_DYNAMIC = "teamdynamic";
    public static final String H5_SETTING_KEY_CREATE_FEEDBACK = "createfeedback";
    public static final String H5_SETTING_KEY_UNFINISH = "unfinish";

    /**
     * This group follows the same lowercase, no-separator form as the keys above.
     */
    public static final String H5_SETTING_KEY_STATISTIC_REPORT = "statisticreport";
    public static final String H5_SETTING_KEY_UNREAD_BLOG = "unreadblog";
    public static final String H5_SETTING_KEY_WATCH = "watch";
    public static final String H5_SETTING_KEY_USERCARD = "usercard";
    public static final String H5_SETTING_KEY_TEAM_SHARE = "teamshare";

    /**
     * A short single-word key; like the others, its value is the string to compare, not the
     * constant name.
     */
    public static final String H5_SETTING_KEY_TAG = "tag";

}
