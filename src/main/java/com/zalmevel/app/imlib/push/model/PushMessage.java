/*
 * Holds the fields of one push payload and derives two values from them. getUnreadCount turns the
 * badge string into a non-negative int. getChatTarget picks the conversation from imType: group
 * and customer pushes use group_id, while single, helper and secret pushes use the sender's ids.
 */
package com.zalmevel.app.imlib.push.model;

import android.text.TextUtils;

import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.push.PushConstants;
import com.zalmevel.app.imlib.utils.LogUtils;

public class PushMessage {

	public static final String TAG = "PushMessage";

	private User                from_user;//(接兼容老版本(老版本不上传该字段)：群聊消息发送给单聊时，里面为群聊的用户)
	private int                 imType;//integer     |   否 消息类型（1单聊，2群聊,9私密消息 ）
	private long                group_id;//integer  | 否 讨论组id
	private String              group_nm;//	string | 否 讨论组名称
	/**
	 * Copied into the SysMsgType group when PushMessageHandler handles a system push.
	 */
	private long                group;//integer  | 否 系统消息类型，表示系统消息所属的组（见系统消息类型定义）
	private String              gPic;//	string | 否 群头像
	private String              msgid;//	string | 是 消息ID
	private Msg                 msg;//	object | 是 消息内容【文本】
	private String              title;//	string | 否 推送通知标题(根据推送组件要求判断是否需要)
	// kisk相关
	private String              kiskTitle;//	string | 否 推送通知对应kisk标题(根据推送组件要求判断是否需要)
	// 角标相关
	private String              badge;//	string | 否 角标数（服务器统计后下发）

	public PushMessage() {
	}

	public Msg getMsg() {
		return msg;
	}

	public void setMsg(Msg msg) {
		this.msg = msg;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public User getFrom_user() {
		return from_user;
	}

	public void setFrom_user(User from_user) {
		this.from_user = from_user;
	}

	public long getGroup_id() {
		return group_id;
	}

	public void setGroup_id(long group_id) {
		this.group_id = group_id;
	}

	public String getGroup_nm() {
		return group_nm;
	}

	public void setGroup_nm(String group_nm) {
		this.group_nm = group_nm;
	}

	public long getGroup() {
		return group;
	}

	public void setGroup(long type) {
		this.group = type;
	}

	public String getgPic() {
		return gPic;
	}

	public void setgPic(String gPic) {
		this.gPic = gPic;
	}

	public int getImType() {
		return imType;
	}

	public void setImType(int imType) {
		this.imType = imType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getKiskTitle() {
		return kiskTitle;
	}

	public void setKiskTitle(String kiskTitle) {
		this.kiskTitle = kiskTitle;
	}

	public String getBadge() {
		return badge;
	}

	public void setBadge(String badge) {
		this.badge = badge;
	}

	public int getUnreadCount() {
		try {
			// Null, non-numeric or out-of-int-range badges throw and fall back to 0, and negative
			// values clamp to 0, so "-3" gives 0 and "12" gives 12.
			return Math.max(0, Integer.parseInt(badge));
		} catch (Exception e) {
			LogUtils.i(TAG, "getUnreadCount exception");
			return 0;
		}
	}

	/**
	 * Returns null for system or unknown types, and for single, helper or secret chats with no
	 * usable sender.
	 */
	public ChatTarget getChatTarget() {
		switch (imType) {
			case PushConstants.IM_MSG_TYPE_GROUP:
				// Inside this case imType is 2, so the ternary always passes 0; the customer case
				// below always passes 1.
				return ChatTarget.getGroupMsgTarget(
					imType == PushConstants.IM_MSG_TYPE_CUSTOMER ? 1 : 0, group_id
				);
			case PushConstants.IM_MSG_TYPE_CUSTOMER:
				return ChatTarget.getGroupMsgTarget(
					imType == PushConstants.IM_MSG_TYPE_CUSTOMER ? 1 : 0, group_id
				);
			case PushConstants.IM_MSG_TYPE_SECRET:
			case PushConstants.IM_MSG_TYPE_SINGLE:
			case PushConstants.IM_MSG_TYPE_HELPER:
				// 以发送者信息作为对话id; without from_user the message's sender ids are used.
				String cid;
				String uid;
				// from_user wins even when the body also has sender ids. Both body ids must be
				// non-empty, so a single missing one counts as none, and the break leads to the
				// final null.
				if (from_user != null) {
					cid = from_user.getCid();
					uid = from_user.getUid();
				} else if (!TextUtils.isEmpty(msg.getSuid()) &&
					!TextUtils.isEmpty(msg.getScid())) {
					cid = msg.getScid();
					uid = msg.getSuid();
				} else {
					break;
				}
				// Secret pushes (9) get a secret single target; single (1) and helper (3) pushes
				// share the plain single target.
				return imType == PushConstants.IM_MSG_TYPE_SECRET
					? ChatTarget.getSingleSecretMsgTarget(cid, uid)
					: ChatTarget.getSingleMsgTarget(cid, uid);
		}
		return null;
	}
}
