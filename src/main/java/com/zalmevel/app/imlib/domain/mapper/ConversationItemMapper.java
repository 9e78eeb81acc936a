/*
 * Converts chat sessions between three forms: server IMSession records, stored SessionEntity rows,
 * and the ConversationItem objects the conversation list works with. transformImSessionList maps
 * server sessions to items, drops any item whose chat target stays null, and refreshes
 * person-to-person titles from the user cache. transformSessionEntityList sorts stored rows, maps
 * them back to items, and stamps draft times; the last stamp is kept in draftCurrentTime.
 * transformConversationItemList filters items and writes them back as rows. Each transform handles
 * session types in its own switch, so a new type needs a case in both directions.
 */
package com.zalmevel.app.imlib.domain.mapper;

import android.net.Uri;
import android.text.TextUtils;

import com.zalmevel.app.imlib.R;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.cache.ResourceCache;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.constant.SessionType;
import com.zalmevel.app.imlib.db.SessionEntity;
import com.zalmevel.app.imlib.domain.ChatDraft;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.SysInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UISysGroup;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.IMSession;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.MsgTypeS;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConversationItemMapper {
	/**
	 * Set only by transformSessionEntityList: first to the wall-clock time of that call, then to
	 * the last draft time it hands out, so getDraftCurrentTime is meaningful only after that call.
	 */
	private long	draftCurrentTime;


	public long getDraftCurrentTime() {
		return draftCurrentTime;
	}

	/**
	 * Each session is mapped on its own, and an exception skips only that session. For private,
	 * secret private and helper targets, the cached user name replaces the session title when the
	 * cache has the user; otherwise the title from the session stays.
	 */
	public List<ConversationItem> transformImSessionList(List<IMSession> imSessionList) {
		List<ConversationItem> list = new ArrayList<>();
		for (IMSession session : imSessionList) {
			try {
				ConversationItem item = transformImSession(session);
				if (item.chatTarget != null) {
					try {
						if (item.chatTarget.getConversationType() == ConversationType.PRIVATE ||
								item.chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE ||
								item.chatTarget.getConversationType() == ConversationType.HELPER) {
							UserInfo userInfo = AppCache.getCachedUserDetail(item.chatTarget.getCid(), item.chatTarget.getUid());
							if (userInfo != null) {
								item.title = userInfo.getName();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					list.add(item);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * The switch on session_type picks the ChatTarget and any type-specific fields; the shared
	 * fields are filled after it, so some of them replace values the switch set.
	 */
	private ConversationItem transformImSession(IMSession imSession) {
		ConversationItem item = new ConversationItem();
		item.id = imSession.info.session_id;
		item.sessionType = imSession.info.session_type;
		item.extInfo = imSession.ext;
		// Items with source 1 are later skipped by transformConversationItemList and so never
		// reach the local store.
		item.customizedItem = imSession.info.source == 1;
		switch (imSession.info.session_type) {
			case 1:
				item.chatTarget = ChatTarget.getSingleMsgTarget(imSession.info.fuser.getCid(), imSession.info.fuser.getUid());
				if (item.chatTarget.isRealPrivate() && !item.chatTarget.isLoginUser()) {
					// A title that does not parse as a Msg is only logged, and the item is still
					// built.
					try {
						Msg msg = GsonUtil.getObject(imSession.info.title,Msg.class);
						if(!TextUtils.isEmpty(msg.getType())){
							int type = NumberUtil.parseInt(msg.getType());
							if(type != MsgTypeS.revoke && type != MsgTypeS.shake){
								msg.senderIsMe();
							}
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 2:
				// A task_id of "0" means no entity and is passed as an empty string.
				item.chatTarget = ChatTarget.getGroupMsgTarget(imSession.info.group_id, imSession.mask, "0".equals(imSession.task_id) ? "" : imSession.task_id);
				// When the secret flag is 1, the group target switches to secret mode and carries
				// the client's default auth token.
				if (imSession.info != null && 1 == imSession.info.secret) {
					item.chatTarget.setSecretMode(true);
					item.chatTarget.setSecretToken(WeaverIMClient.getDefaultAuthToken());
				}
				item.topic = imSession.info.topic;
				break;
			case 3:
				// Type 3 gets a fixed target, and its image is forced to the consult icon further
				// down.
				item.chatTarget = ChatTarget.getSingleMsgTarget("3", "3");
				break;
			case 4:
				if (item.sysInfo == null) {
					try {
						// Looks in the system-group cache first and then in the temporary cache.
						// If neither has the group, sysInfo stays unset and only the target is
						// built.
						UISysGroup sysGroup = ResourceCache.getSysGroup(imSession.info.group);
						if (sysGroup == null) {
							sysGroup = ResourceCache.getTempSysGroup(imSession.info.group);
						}
						if (sysGroup != null) {
							SysInfo sysInfo = new SysInfo();
							sysInfo.gtype = sysGroup.type + "";
							sysInfo.defmark = sysGroup.defmark;
							sysInfo.typeIds = sysGroup.typesIds;
							sysInfo.setNotDisturb(sysGroup.remind);
							sysInfo.setSetTop(sysGroup.top);
							sysInfo.setEnable(sysGroup.enable);
							sysInfo.setAutoClear(sysGroup.clear);
							item.sysInfo = sysInfo;
							// Top status 2 turns off needTop and copies the server's order value
							// onto the item.
							if (sysInfo.getTopStatus() == 2) {
								item.needTop = false;
								item.top = 2;
								item.order = imSession.info.order;
							}
							if (sysInfo.getDisturbStatus() == 1) {
								item.disturb = true;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				item.chatTarget = ChatTarget.getSystemTarget(imSession.info.group);
				break;
			case 5:
				item.chatTarget = ChatTarget.getOtherTeamFolder();
				break;
			case 7:
				item.chatTarget = ChatTarget.getGroupMsgTarget(1, imSession.info.group_id);
				break;
			case 8:
				item.chatTarget = ChatTarget.getOtherTeamTarget(imSession.info.fuser.getCid(), imSession.info.fuser.getUid());
				break;
			case 9:
				item.chatTarget = ChatTarget.getSingleSecretMsgTarget(imSession.info.fuser.getCid(), imSession.info.fuser.getUid());
				item.chatTarget.setSecretMode(true);
				item.chatTarget.setSecretToken(WeaverIMClient.getDefaultAuthToken());
				break;
			default:
				// Unknown types fall back to a person target when both cid and uid are present, or
				// else to a group target when group_id is nonzero. If neither applies, chatTarget
				// stays null, the chatTarget call below throws, and transformImSessionList catches
				// it, so the session is left out.
				item.sessionType = SessionType.UNKOWN_SESSION;
				if (!TextUtils.isEmpty(imSession.info.fuser.getCid()) && !TextUtils.isEmpty(imSession.info.fuser.getUid())) {
					item.chatTarget = ChatTarget.getSingleMsgTarget(imSession.info.fuser.getCid(), imSession.info.fuser.getUid());
				} else if (imSession.info.group_id != 0) {
					item.chatTarget = ChatTarget.getGroupMsgTarget(imSession.info.group_id, imSession.mask, "0".equals(imSession.task_id) ? "" : imSession.task_id);
				}
				break;
		}

		item.title = imSession.title;
		item.subTitle = IMUtils.getSessionSubTitle(imSession);
		if (imSession.info.remind_flag != 0) {
			item.remindType = imSession.info.remind_flag;
			// An empty remind_msgid or "0" is normalised to "", meaning there is no specific
			// message to jump to.
			item.remindMsgId = TextUtils.isEmpty(imSession.info.remind_msgid) || "0".equals(imSession.info.remind_msgid) ? "" : imSession.info.remind_msgid;
		}
		// Replaces any top value that the system-group case set above with the server's
		// top_status.
		item.top = imSession.info.top_status;
		// The server time is in seconds and the item holds milliseconds, e.g. 5 becomes 5000.
		item.updateTime = imSession.info.update_tm * 1000L;
		item.unreadCount = imSession.info.unread_count;
		if (item.sessionType == SessionType.SINGLE_SESSION
				|| item.sessionType == SessionType.QGROUP_SESSION
				|| item.sessionType == SessionType.SYSMSG_SESSION
				|| item.sessionType == SessionType.UNKOWN_SESSION) {
			item.msgId = imSession.info.last_msgid;
		}
		// Image precedence: other-team icon, then helper icon, then the server avatar unless it is
		// empty or "0", then the cached user avatar. Because && binds tighter than ||, the
		// non-empty cid check applies only to unknown sessions.
		if (item.chatTarget.isOtherTeam()) {
			item.image = ResourcesUtils.resourceIdToUri(R.drawable.et_ic_other_team);
		} else if (item.chatTarget.getConversationType() == ConversationType.HELPER) {
			item.image = ResourcesUtils.resourceIdToUri(R.drawable.et_icon_helper);
		} else if (!TextUtils.isEmpty(imSession.avatar) && !"0".equals(imSession.avatar)) {
			item.image = Uri.parse(imSession.avatar);
		} else if (item.sessionType == SessionType.SINGLE_SECRET_SESSION || item.sessionType == SessionType.SINGLE_SESSION || item.sessionType == SessionType.UNKOWN_SESSION && !TextUtils.isEmpty(item.chatTarget.getCid())) {
			UserInfo userInfo = AppCache.getCachedUserDetail(item.chatTarget.getCid(), item.chatTarget.getUid());
			if (userInfo != null && userInfo.getAvatarInfo() != null) {
				item.image = userInfo.getAvatarInfo().avatar;
			}
		}
		// Applied last, so the consult icon wins over any image chosen above.
		if (imSession.info.session_type == 3) {
			item.image = ResourcesUtils.resourceIdToUri(R.drawable.et_ic_consult);
		}
		// Replaces any disturb flag that the system-group case set. A reminder value of 0 means do
		// not disturb.
		item.disturb = imSession.info.reminder == 0;
		item.remark = imSession.remark;
		return item;
	}

	/**
	 * Sorts the caller's list in place before mapping, so the caller sees the new order.
	 */
	public List<ConversationItem> transformSessionEntityList(List<SessionEntity> sessionEntityList) {
		List<ConversationItem> list = new ArrayList<>();
		Collections.sort(sessionEntityList, new Comparator<SessionEntity>() {
			@Override
			public int compare(SessionEntity o1, SessionEntity o2) {
				// Ascending by updateTime with zero times placed last; e.g. times 30, 0 and 10
				// come out as 10, 30, 0.
				if (o1.updateTime == o2.updateTime) {
					return 0;
				}

				if (o1.updateTime == 0) {
					return 1;
				}

				if (o2.updateTime == 0) {
					return -1;
				}

				if (o1.updateTime > o2.updateTime) {
					return 1;
				}

				return -1;
			}
		});
		// Text-only drafts (non-empty content, reply type 0) get currentTime plus twice their
		// sorted index. With currentTime 1000 and drafts at positions 0 and 3, the stamps are 1000
		// and 1006, and draftCurrentTime ends at 1006. If there are no drafts, it stays at 1000.
		long currentTime = System.currentTimeMillis();
		draftCurrentTime = currentTime;
		for (int i = 0; i < sessionEntityList.size(); ++i) {
			SessionEntity entity = sessionEntityList.get(i);
			try {
				ConversationItem item = transformSessionEntity(entity);
				if (item.draft != null && !TextUtils.isEmpty(item.draft.content) && item.draftReplyType == 0) {
					//添加草稿需要特殊处理
					item.draftTime = currentTime + i * 2;
					draftCurrentTime = item.draftTime;
				}
				list.add(item);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Reverse of transformConversationItem: it rebuilds the chat target from the stored ids and
	 * type, then copies the stored display fields.
	 */
	public ConversationItem transformSessionEntity(SessionEntity sessionEntity) {
		ConversationItem item = new ConversationItem();
		item.id = sessionEntity.id;
		item.sessionType = sessionEntity.sessionType;
		switch (sessionEntity.sessionType) {
			case 1:
				// A stored value of -1 leaves latestMsgReadStatus unset; 1 maps to true and any
				// other value to false, matching the encoding in transformConversationItem.
				if (sessionEntity.lastMsgReadStatus != -1) {
					item.latestMsgReadStatus = sessionEntity.lastMsgReadStatus == 1;
				}
				item.chatTarget = ChatTarget.getSingleMsgTarget(sessionEntity.cid, sessionEntity.uid);
				break;
			case 2:
				item.chatTarget = ChatTarget.getGroupMsgTarget(sessionEntity.groupId, sessionEntity.groupMask, sessionEntity.entityId);
				break;
			case 4:
				if (item.sysInfo == null) {
					try {
						// Unlike the IMSession path, this checks only the main system-group cache,
						// and it does not copy defmark or order.
						UISysGroup sysGroup = ResourceCache.getSysGroup(sessionEntity.sysGroupId);
						if (sysGroup != null) {
							SysInfo sysInfo = new SysInfo();
							sysInfo.gtype = sysGroup.type + "";
							sysInfo.typeIds = sysGroup.typesIds;
							sysInfo.setAutoClear(sysGroup.clear);
							sysInfo.setNotDisturb(sysGroup.remind);
							sysInfo.setSetTop(sysGroup.top);
							sysInfo.setEnable(sysGroup.enable);
							item.sysInfo = sysInfo;
							if (sysInfo.getTopStatus() == 2) {
								item.needTop = false;
								item.top = 2;
							}
							if (sysInfo.getDisturbStatus() == 1) {
								item.disturb = true;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				item.chatTarget = ChatTarget.getSystemTarget(sessionEntity.sysGroupId);
				break;
			case 5:
				item.chatTarget = ChatTarget.getOtherTeamFolder();
				break;
			case 7:
				item.chatTarget = ChatTarget.getGroupMsgTarget(1, sessionEntity.groupId);
				break;
			case 3:
				// Type 3 rows whose cid and uid are both "10000" become the helper target; other
				// type 3 rows become ordinary person targets.
				if ("10000".equals(sessionEntity.cid) && "10000".equals(sessionEntity.uid)) { // 魔法精灵
					item.chatTarget = ChatTarget.getHelperMsgTarget();
				} else {
					item.chatTarget = ChatTarget.getSingleMsgTarget(sessionEntity.cid, sessionEntity.uid);
				}
				break;
			case 9:
				item.chatTarget = ChatTarget.getSingleSecretMsgTarget(sessionEntity.cid, sessionEntity.uid);
				// Secret mode is set here without a token, unlike the IMSession path.
				item.chatTarget.setSecretMode(true);
				break;
			default:
				item.sessionType = SessionType.UNKOWN_SESSION;
				if (!TextUtils.isEmpty(sessionEntity.cid) && !TextUtils.isEmpty(sessionEntity.uid)) {
					item.chatTarget = ChatTarget.getSingleMsgTarget(sessionEntity.cid, sessionEntity.uid);
				} else if (sessionEntity.groupId != 0) {
					item.chatTarget = ChatTarget.getGroupMsgTarget(sessionEntity.groupId, sessionEntity.groupMask, sessionEntity.entityId);
				}
		}
		// Replaces any top and disturb values that the system-group case set with the stored ones.
		item.top = sessionEntity.top;
		item.unreadCount = sessionEntity.unreadCount;
		item.disturb = sessionEntity.disturb;
		item.remindMsgId = sessionEntity.remindMsgId;
		item.remindType = sessionEntity.remindType;
		item.title = sessionEntity.title;
		item.subTitle = sessionEntity.subTitle;
		item.updateTime = sessionEntity.updateTime;
		if (!TextUtils.isEmpty(sessionEntity.imagePath)) {
			item.image = Uri.parse(sessionEntity.imagePath);
		}
		// Only text starting with "{" is parsed, so the "" written for no draft, or any non-JSON
		// text, leaves draft null.
		if (!TextUtils.isEmpty(sessionEntity.draft) && sessionEntity.draft.startsWith("{")) {
			item.draft = GsonUtil.getObject(sessionEntity.draft, ChatDraft.class);
		}
		if (!TextUtils.isEmpty(sessionEntity.draftReplyTarget)) {
			item.draftReplyTarget = GsonUtil.getObject(sessionEntity.draftReplyTarget, UIMessage.class);
		}
		item.draftReplyType = sessionEntity.draftReplyType;
		return item;
	}

	/**
	 * Drops items with no target, items with sessionType 0, and customized items, so only storable
	 * sessions become rows.
	 */
	public List<SessionEntity> transformConversationItemList(List<ConversationItem> conversationItemList) {
		List<SessionEntity> list = new ArrayList<>();
		for (ConversationItem item : conversationItemList) {
			if (item.chatTarget == null) {
				continue;
			}
			// 过滤掉无效会话(自定义会话,第三方只做显示，不添加到数据库)
			if(item.sessionType == 0 || item.isCustomizedItem()){
				continue;
			}
			list.add(transformConversationItem(item));
		}
		return list;
	}

	/**
	 * item.chatTarget must be non-null; transformConversationItemList checks this before calling.
	 */
	public SessionEntity transformConversationItem(ConversationItem item) {
		SessionEntity entity = new SessionEntity();
		entity.id = item.id;
		entity.sessionType = item.sessionType;
		entity.cid = item.chatTarget.getCid();
		entity.uid = item.chatTarget.getUid();
		entity.groupId = item.chatTarget.getGroupId();
		entity.groupMask = item.chatTarget.getGroupMask();
		entity.sysGroupId = item.chatTarget.getSysGroupId();
		entity.entityId = item.chatTarget.getEntityId();
		entity.title = item.title;
		entity.subTitle = item.subTitle;
		entity.top = item.top;
		entity.unreadCount = item.unreadCount;
		entity.disturb = item.disturb;
		entity.remindMsgId = item.remindMsgId;
		entity.remindType = item.remindType;
		entity.updateTime = item.updateTime;
		// A missing image or draft is stored as "", which transformSessionEntity reads back as no
		// image and no draft.
		entity.imagePath = item.image != null ? item.image.toString() : "";
		entity.draft = item.draft != null ? GsonUtil.toJson(item.draft) : "";
		if (item.draftReplyTarget != null) {
			entity.draftReplyTarget = GsonUtil.toJson(item.draftReplyTarget);
		}
		entity.draftReplyType = item.draftReplyType;
		// Stores the three-state read flag as -1 for unset, 1 for true and 0 for false.
		entity.lastMsgReadStatus = item.latestMsgReadStatus == null ? -1 : (item.latestMsgReadStatus ? 1 : 0);
		return entity;
	}
}
