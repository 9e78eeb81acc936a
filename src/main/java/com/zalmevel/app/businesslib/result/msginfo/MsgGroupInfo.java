/*
 * Holds serializable group-chat rules as int switches and limits. Creating, anonymous speech,
 * sharing, searching and copying groups start allowed (1). Group management, topics and pinning
 * start off (0). The member limit defaults to 2000, and both new-member time limits start at 0.
 * Setters store any int without checks.
 */
package com.zalmevel.app.businesslib.result.msginfo;

import java.io.Serializable;

public class MsgGroupInfo implements Serializable {

	private static final long serialVersionUID = 3914806844463691392L;

	/**
	 * 是否允许创建群 1.允许 0.不允许
	 */
	private int isCreate = 1;

	public int getIsCreate() {
		return isCreate;
	}

	public void setIsCreate(int isCreate) {
		this.isCreate = isCreate;
	}

	/** 成员上限 */
	private int memberLimit = 2000;

	/**
	 * The default of 2000 applies only until a setter call. Any int, including 0, is stored as
	 * given.
	 */
	public int getMemberLimit() {
		return memberLimit;
	}

	public void setMemberLimit(int memberLimit) {
		this.memberLimit = memberLimit;
	}

	/** 是否允许匿名发言 0.不允许 1允许 */
	private int isAnon = 1;

	/**
	 * isAnon, isShare and isSearch all start at 1.
	 */
	public int getIsAnon() {
		return isAnon;
	}

	public void setIsAnon(int isAnon) {
		this.isAnon = isAnon;
	}

	/** 是否允许共享群 0.不允许 1允许 */
	private int isShare = 1;

	public int getIsShare() {
		return isShare;
	}

	public void setIsShare(int isShare) {
		this.isShare = isShare;
	}

	/** 是否允许搜索群 0.不允许 1允许 */
	private int isSearch = 1;

	public int getIsSearch() {
		return isSearch;
	}

	public void setIsSearch(int isSearch) {
		this.isSearch = isSearch;
	}

	/** 是否允许复制群 0.不允许 1允许 */
	private int canGroup = 1;

	/**
	 * canGroup is a separate field from ChatInfo's conGroup, and nothing here links the two.
	 */
	public int getCanGroup() {
		return canGroup;
	}

	public void setCanGroup(int canGroup) {
		this.canGroup = canGroup;
	}

	/** 是否允许设置群管理 0,不允许 1允许 */
	private int isSetRule = 0;

	/**
	 * isSetRule, isTopic and topMsg start at 0, so these features are off on a fresh object.
	 */
	public int getIsSetRule() {
		return isSetRule;
	}

	public void setIsSetRule(int isSetRule) {
		this.isSetRule = isSetRule;
	}

	/** 是否允许话题 0,不允许 1允许 */
	private int isTopic = 0;

	public int getIsTopic() {
		return isTopic;
	}

	public void setIsTopic(int isTopic) {
		this.isTopic = isTopic;
	}

	/** 是否允许置顶 0,不允许 1允许 */
	private int topMsg = 0;

	public int getTopMsg() {
		return topMsg;
	}

	public void setTopMsg(int topMsg) {
		this.topMsg = topMsg;
	}

	/**
	 * 新成员撤销消息时间单位：小时
	 */
	private int revokeNewMemberMsgTime;

	/**
	 * 新成员发言限制时间
	 */
	private int newMemberMsgLimit;

	/**
	 * Starts at 0. The field comment gives no unit for this limit.
	 */
	public int getNewMemberMsgLimit() {
		return newMemberMsgLimit;
	}

	public void setNewMemberMsgLimit(int newMemberMsgLimit) {
		this.newMemberMsgLimit = newMemberMsgLimit;
	}

	/**
	 * Returns the recall window for new members in hours, per the field comment. The default of 0
	 * applies until it is set.
	 */
	public int getRevokeNewMemberMsgTime() {
		return revokeNewMemberMsgTime;
	}

	public void setRevokeNewMemberMsgTime(int revokeNewMemberMsgTime) {
		this.revokeNewMemberMsgTime = revokeNewMemberMsgTime;
	}
}
