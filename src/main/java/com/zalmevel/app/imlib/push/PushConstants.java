/*
 * Integer imType codes carried by push messages; PushMessageHandler treats 1, 2, 3, 7 and 9 as
 * chat and 4 as system.
 */
package com.zalmevel.app.imlib.push;

public class PushConstants {

	public final static int IM_MSG_TYPE_CUSTOMER = 7;
	public final static int IM_MSG_TYPE_EMPLOYEE = 100;
	public final static int IM_MSG_TYPE_SECRET = 9;

	public final static int IM_MSG_TYPE_SINGLE = 1;
	public final static int IM_MSG_TYPE_GROUP = 2;
	public final static int IM_MSG_TYPE_HELPER = 3; // 小助手
	public final static int IM_MSG_TYPE_SYSTEM = 4; // 系统通知

}
