/*
 * Holds the serializable chat-module settings, mostly int switches plus a chat name. Many switches
 * start on (1). delMsg starts at 0 and revokeLimit at 300 seconds, and fields without initializers
 * start at 0 or null. Field initializers apply when an object is constructed, while a deserialized
 * instance takes the values from the stream instead. isMultiTeam turns the multiTeam number into a
 * boolean.
 */
package com.zalmevel.app.businesslib.result.msginfo;

import java.io.Serializable;

public class ChatInfo implements Serializable {

    private static final long serialVersionUID = -7286064157933683947L;

    /** 在线状态0.关闭1.打开 */
    private int onlineState = 1;

    /** 是否开启会话模块0.关闭1.打开 */
    private int isChat = 1;

    /** 已读未读状态0.关闭1.打开 */
    private int readState = 1;

    /** 是否开启文件助手 */
    private int isFileassist;

    /** 会话名称 */
    private String chatName;

    /** 消息后台运行 */
    private int msgBackGround;

    /** 消息稍后处理 */
    private int msgHandleLater;

    /**
     * Returns the stored int unchanged. Without a setter call it is 0.
     */
    public int getIsFileassist() {
        return isFileassist;
    }

    public void setIsFileassist(int isFileassist) {
        this.isFileassist = isFileassist;
    }

    /**
     * videoCall is declared further down the class, which Java allows. It starts at 0.
     */
    public int getVideoCall() {
        return videoCall;
    }

    public void setVideoCall(int videoCall) {
        this.videoCall = videoCall;
    }

    /** 视频通话 */
    private int videoCall;

    /**
     * Returns null until setChatName is called.
     */
    public String getChatName() {
        return chatName;
    }

    /**
     * msgHandleLater and msgBackGround have no initializer, so both read 0 on a fresh object.
     */
    public int getMsgHandleLater() {
        return msgHandleLater;
    }

    public void setMsgHandleLater(int msgHandleLater) {
        this.msgHandleLater = msgHandleLater;
    }

    public int getMsgBackGround() {
        return msgBackGround;
    }

    public void setMsgBackGround(int msgBackGround) {
        this.msgBackGround = msgBackGround;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    /** 是否允许表情 （或是否显示表情按钮） */
    private int allowEmoji = 1;

    /**
     * Starts at 1, so a new object allows emoji until it is set to 0.
     */
    public int getAllowEmoji() {
        return allowEmoji;
    }

    public void setAllowEmoji(int allowEmoji) {
        this.allowEmoji = allowEmoji;
    }

    public int getIsChat() {
        return isChat;
    }

    public void setIsChat(int isChat) {
        this.isChat = isChat;
    }

    /**
     * onlineState, isChat and readState all start at 1, so a fresh object reports each as open.
     */
    public int getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    /**
     * copyMsg starts at 1.
     */
    public int getCopyMsg() {
        return copyMsg;
    }

    public void setCopyMsg(int copyMsg) {
        this.copyMsg = copyMsg;
    }

    /**
     * Unlike most switches here, delMsg starts at 0, so deleting or clearing messages is off by
     * default.
     */
    public int getDelMsg() {
        return delMsg;
    }

    public void setDelMsg(int delMsg) {
        this.delMsg = delMsg;
    }

    /**
     * Returns the recall window in seconds. The default of 300 equals 5 minutes, and any int
     * passes through unchecked.
     */
    public int getRevokeLimit() {
        return revokeLimit;
    }

    public void setRevokeLimit(int revokeLimit) {
        this.revokeLimit = revokeLimit;
    }

    public int getShakeMsg() {
        return shakeMsg;
    }

    public void setShakeMsg(int shakeMsg) {
        this.shakeMsg = shakeMsg;
    }

    /**
     * Returns the raw number, while isMultiTeam gives the boolean view of it.
     */
    public int getMultiTeam() {
        return multiTeam;
    }

    public void setMultiTeam(int multiTeam) {
        this.multiTeam = multiTeam;
    }

    /**
     * True only when multiTeam is exactly 1, so 0, 2 or -1 all give false. With the default of 1,
     * a new object reports true.
     */
    public boolean isMultiTeam() {
        return multiTeam == 1;
    }

	/** 复制群 */
    private int conGroup = 1;

	/**
	 * conGroup starts at 1.
	 */
	public int getConGroup() {
		return conGroup;
	}

	public void setConGroup(int conGroup) {
		this.conGroup = conGroup;
	}

    /**
     * securityChat has no initializer, so it reads 0 until set.
     */
    public int getSecurityChat() {
        return securityChat;
    }

    public void setSecurityChat(int securityChat) {
        this.securityChat = securityChat;
    }

    /** 安全模块 */
    private int securityChat;


    /** 复制黏贴 */
    private int copyMsg = 1;
    /** 删除、清空消息 */
    private int delMsg = 0;

    /** 撤回时限,秒级 */
    private int revokeLimit = 300;

    /** 抖动消息 */
    private int shakeMsg = 1;

    /** 是否多团队 */
    private int multiTeam = 1;

    /**
     * 合并重复回复
     */
    private int mergeRepetitiveReply;

    /**
     * Starts at 0, so merging repeated replies is off on a fresh object.
     */
    public int getMergeRepetitiveReply() {
        return mergeRepetitiveReply;
    }

    public void setMergeRepetitiveReply(int mergeRepetitiveReply) {
        this.mergeRepetitiveReply = mergeRepetitiveReply;
    }

    /**
     * 小E助手
     */
    private int xiaoEAssistant;

    /**
     * Starts at 0 and returns the last int set.
     */
    public int getXiaoEAssistant() {
        return xiaoEAssistant;
    }

    public void setXiaoEAssistant(int xiaoEAssistant) {
        this.xiaoEAssistant = xiaoEAssistant;
    }
}
