/*
 * Loads the AndroidAdapter library when the class is first initialized and exposes
 * conference-engine operations as static native methods. The calls cover logging, user roles and
 * names, kicking users, recording and cloud recording, live state, H323 endpoints, phone
 * invitations, subtitles, hand raising, layout, and the conference lifecycle through confInit,
 * joinConf, leaveConf, confExit and closeConference.
 */
package com.prirozo.conference.confctrl.jni;

import com.prirozo.conference.callback.CallbackManager;

/**
 * Every callable member is static, so the class is used without an instance. Several methods take
 * a byte array together with a separate length instead of a String, and confInit is the only one
 * that also receives a CallbackManager.
 */
public class ConfCtrlJni {

	static{
	// If the library cannot be found, loadLibrary throws UnsatisfiedLinkError here and the class
	// cannot be used afterwards.
	System.loadLibrary("AndroidAdapter");
	}

	// 用户相关
	//设置日志路径
	public static native int setLogPath(String strURL);
	//获取当前用户在会议中的userId
	public static native int getSelfID();
	//更新直播状态
	public static native int updateLiveState(int nLiveState);
	//获取当前直播的状态
	public static native int getLiveState();
	//是否支持云录制
	public static native boolean IsSupportCloudRecord();
	//用于启动云录制
	public static native void beginCloudRecord(int layout, int outWidth, int outHeight, int wndWidth);
	//用于停止云录制
	public static native void stopCloudRecord();
	//获取是否请求SVC数据
	public static native boolean IsSupportSvc();
	//获取用户的隐身状态
	public static native void getUserViewState(int nHidden);
	//邀请H323终端
	public static native void InviteH323User(String strEndpointName, String strIPAddress, String strGUID, int callType);
	//主动获取网速监测的数据
	public static native void	getNetSpeed();
	//设置指定用户是否隐身
	public static native void setH323View(int userID, boolean bHideUser);
	//设置是否支持H323终端
	public static native void setSupportH323(boolean bState, int nNum);
	//设置H323支持参数
	public static native void setH323SupportFlag(boolean bEnable, int nVideoWidth, int nVideoHeight, int nFrameRate, int nStartPort);
	//将用户设置为主持人
	public static native void userRole2Host(int userID);
	//将用户设置为演讲者角色
	public static native void userRole2Presentor(int userID);
	//将用户设置为与会者角色
	public static native void userRole2Attendee(int userID);
	//将用户设置为助理角色
	public static native void userRole2Assistant(int userID);
	//将当前用户设置为与会者角色
	public static native void userRole2Attendee();
	//将用户剔除会议
	public static native int kickUser(int userID);
	//开始或停止录制
	public static native int beginRecord(boolean flag);
	//设置大视频窗口和小视频窗口的布局
	public static native void setLayout(int ltBig, int ltSmall);
	//发送透传数据
	public static native void transparentSendUserData(byte[] strContent, int nLen);
	//设置默认权限
	public static native void setDefaultPriviledge(int nPriviledgeID, int nProperty);
	
	public static native void callReson(boolean bEnable, int firstShow, int micShow);
	//设置VoIP编解码
	public static native void setConfVoipCodec(int nNum);
	//设置混音小视频相关信息
	public static native void setMixVideo();
	//设置Meeting Box 的相关设置
	public static native void setMeetingBox();
	//设置用户名称
	public static native int	setUserName(int uid, byte[] contents, int nlen);
	// 会议控制
	//取消邀请电话用户
	public static native void cancelInvitePhone(byte[] uid, int uidLen);
	//设置会议控制模式
	public static native void setConfControlMode(String strMode);
	//设置字幕
	public static native void setSubtitles(boolean bShow, byte[] subtitlesBase64, int xywhLength,byte[] nameBase64, int nameBaseLength,
										   int fontSize, boolean nIsConregerate);
	//设置是否接收举手信息
	public static native void initRole(int bRecvHand);
	//设置举手状态
	public static native void handUp(int uid,boolean bHandUp);
	//初始化会议
	public static native int confInit(CallbackManager callback, byte[] contents, int nLen);
	//关闭会议
	public static native int closeConference();
	//邀请电话用户
	public static native void invitePhones(byte[] uid, int nlen, byte[] sipAddress, int uidLen);
	//加入会议
	public static native int joinConf(byte[] contents, int nLen);
	//会议退出
	public static native int confExit(byte[] contents, int nLen);
	//用于离开会议
	public static native int leaveConf();
}
