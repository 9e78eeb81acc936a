package com.zalmevel.app.util;

/**
 * Task constants; different groups reuse the same numbers.
 */
public class TaskConstants {
    // for backend
    public static final int EM_NEW_TASK = 10;


    // report -- for require data
    public static final int REPORT_ACTIVE = 1;
    public static final int UPLOAD_LOCATION = 2;
    public static final int REPORT_STEPS_MSG = 3;


    //report type
    public static final int REPORT_TYPE_TIMING = 1;//定时上报
    public static final int REPORT_TYPE_LOGIN = 2;//登陆上报
    public static final int REPORT_TYPE_RELOGIN = 3;//重登陆上报
    public static final int REPORT_TYPE_SENDMESSAGE = 4;//发消息上报
    public static final int REPORT_TYPE_OPENLINK = 5;//打开链接上报
    public static final int REPORT_TYPE_SHAKE = 6;//震动上报
}
