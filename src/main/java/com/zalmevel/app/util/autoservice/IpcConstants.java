/*
 * Holds one String constant whose name and value match JSNameConstants.ADD_FLOAT_VIEW_DATA.
 */
package com.zalmevel.app.util.autoservice;

/**
 * 进程间通信名称常量
 */

public class IpcConstants {

    public static final String ADD_FLOAT_VIEW_DATA = "addFloatViewData";
}
