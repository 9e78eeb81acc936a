/*
 * Identifies the conversation a chat screen opens: a private or secret chat keyed by cid and uid,
 * a group keyed by groupId and groupType, a system conversation keyed by sysGroupId and sysType,
 * or one of several fixed cid/uid pairs. The no-arg constructor is private, so callers use the
 * static factories or parceling. The factories validate ids, fill in defaults and set
 * conversationType. That field then decides which other fields equals, getId and getPlaceholder
 * consult. Targets are rebuilt from Messages, emoji-reply sources and URIs, and pass between
 * Android components as Parcelables, while secret mode and its token stay mutable after
 * construction.
 */
package com.zalmevel.app.imlib.domain;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmevel.app.imlib.R;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.model.EmojiReplyMsgSource;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.Arrays;
import java.util.Objects;

/**
 * 聊天界面目标
 **/

public class ChatTarget implements Parcelable {

    /**
     * Set by every factory; the branching methods read it first, and it is null only when a parcel
     * held -1.
     */
    private ConversationType conversationType;
    private long groupId;
    private int groupType;
    /**
     * cid and uid identify the peer of private, secret, helper and other-team targets; group and
     * system factories leave both null.
     */
    private String cid;
    private String uid;

    private long sysGroupId;
    private long sysType;
    /**
     * Bit flags per the group factory javadoc, but every isXxxGroup check compares the whole
     * value, so a mask of 12 (4 | 8) matches isOutAndEntity only, not isOutGroup or isEntityGroup.
     */
    private int groupMask;
    private String entityId;  //实体群ID

    private String name;
    /**
     * Set only by the private and secret factories, by comparing cid and uid with the stored login
     * ids.
     */
    private boolean loginUser;
    private boolean batchSendFlag;
    private boolean isNotNeedAttach;//是否是不可添加图片和文件的会话
    /**
     * secretToken may be filled lazily by getSecretToken once secret mode is on.
     */
    private boolean isSecretMode = false;
    private String secretToken;

    /**
     * An empty or "0" cid falls back to the current user's cid, while an empty or "0" uid throws.
     * The pair 10000/10000 yields HELPER with loginUser left false; any other pair yields PRIVATE.
     * Example: ("0", "42") becomes the current user's cid with uid 42, PRIVATE.
     */
    public static ChatTarget getSingleMsgTarget(String cid, String uid) {
        if (TextUtils.isEmpty(cid) || ("0").equals(cid)) {
            cid = WeaverIMClient.getInstance().getCurrentUserInfo().getCid();
        }

        if (TextUtils.isEmpty(uid)) {
            throw new IllegalArgumentException("uid is null...");
        }
        if (("0").equals(uid)) {
            throw new IllegalArgumentException("uid is 0...");
        }

        ChatTarget chatTarget = new ChatTarget();
        if (("10000").equals(cid) && ("10000").equals(uid)) {
            chatTarget.conversationType = ConversationType.HELPER;
        } else {
            chatTarget.conversationType = ConversationType.PRIVATE;
            // Runs after the cid fallback, so a "0" cid can still match the login user.
            chatTarget.loginUser = TextUtils.equals(SharedPreferencesUtil.getLoginUid(), uid)
                    && TextUtils.equals(SharedPreferencesUtil.getLoginCid(), cid);
        }
        chatTarget.cid = cid;
        chatTarget.uid = uid;
        return chatTarget;
    }

    /**
     * Copies only cid and uid, so any token on the given target is dropped and getSecretToken
     * later returns the default token.
     */
    public static ChatTarget getSingleSecretMsgTarget(ChatTarget chatTarget) {
        return getSingleSecretMsgTarget(chatTarget.cid, chatTarget.uid);
    }

    /**
     * Same validation and cid fallback as getSingleMsgTarget, but the type is always
     * SECRET_PRIVATE with secret mode on, even for 10000/10000.
     */
    public static ChatTarget getSingleSecretMsgTarget(String cid, String uid) {
        if (TextUtils.isEmpty(cid) || ("0").equals(cid)) {
            cid = WeaverIMClient.getInstance().getCurrentUserInfo().getCid();
        }

        if (TextUtils.isEmpty(uid)) {
            throw new IllegalArgumentException("uid is null...");
        }
        if (("0").equals(uid)) {
            throw new IllegalArgumentException("uid is 0...");
        }

        ChatTarget chatTarget = new ChatTarget();
        chatTarget.conversationType = ConversationType.SECRET_PRIVATE;
        chatTarget.loginUser = TextUtils.equals(SharedPreferencesUtil.getLoginUid(), uid)
                && TextUtils.equals(SharedPreferencesUtil.getLoginCid(), cid);
        chatTarget.cid = cid;
        chatTarget.uid = uid;
        chatTarget.setSecretMode(true);
        return chatTarget;
    }

    /**
     * Like getSingleMsgTarget but keeps cid as given, so it may stay null, empty or "0"; loginUser
     * is then true only if the stored login cid equals that same value.
     */
    public static ChatTarget getSingleMsgTargetNoCidDefault(String cid, String uid) {
        if (TextUtils.isEmpty(uid)) {
            throw new IllegalArgumentException("uid is null...");
        }
        if (("0").equals(uid)) {
            throw new IllegalArgumentException("uid is 0...");
        }

        ChatTarget chatTarget = new ChatTarget();
        if (("10000").equals(cid) && ("10000").equals(uid)) {
            chatTarget.conversationType = ConversationType.HELPER;
        } else {
            chatTarget.conversationType = ConversationType.PRIVATE;
            chatTarget.loginUser = TextUtils.equals(SharedPreferencesUtil.getLoginUid(), uid)
                    && TextUtils.equals(SharedPreferencesUtil.getLoginCid(), cid);
        }
        chatTarget.cid = cid;
        chatTarget.uid = uid;
        return chatTarget;
    }

    //其他团队文件夹
    public static ChatTarget getOtherTeamFolder() {
        // Uses the same cid/uid pair that isOtherTeam checks.
        ChatTarget chatTarget = new ChatTarget();
        chatTarget.conversationType = ConversationType.OTHER_TEAM_FOLDER;
        chatTarget.cid = "10000";
        chatTarget.uid = "10001";
        return chatTarget;
    }

    //其他团队
    public static ChatTarget getOtherTeamTarget(String cid, String afterUid) {
        // No validation: cid and afterUid are stored even when null or empty, and getId returns an
        // empty string for this type.
        ChatTarget chatTarget = new ChatTarget();
        chatTarget.conversationType = ConversationType.OTHER_TEAM;
        chatTarget.cid = cid;
        chatTarget.uid = afterUid;
        return chatTarget;
    }

    public static ChatTarget getGroupMsgTarget(long groupId) {
        // Uses group type 0; a zero groupId still throws.
        return getGroupMsgTarget(0, groupId);
    }

    /**
     * The (int, long) overload sets groupType, while (long, int) sets groupMask with groupType 0,
     * so argument order picks the overload. Only a zero groupId is rejected; negative ids pass.
     */
    public static ChatTarget getGroupMsgTarget(int groupType, long groupId) {
        if (groupId == 0) {
            throw new IllegalArgumentException("groupId 不能为 0");
        }

        ChatTarget chatTarget = new ChatTarget();
        chatTarget.conversationType = ConversationType.GROUP;
        chatTarget.groupType = groupType;
        chatTarget.groupId = groupId;
        return chatTarget;
    }

    /**
     * entityId defaults to an empty string here.
     */
    public static ChatTarget getGroupMsgTarget(long groupId,int groupMask) {
        return getGroupMsgTarget(groupId,groupMask,"");
    }

    /**
     * @param groupMask    群聊标识（1-公司群；2-部门群;4-外部群,8实体群,16话题）
     * @param entityId     实体群ID（可为空）
     */
    public static ChatTarget getGroupMsgTarget(long groupId,int groupMask,String entityId) {
        if (groupId == 0) {
            throw new IllegalArgumentException("groupId 不能为 0");
        }
        ChatTarget chatTarget = new ChatTarget();
        chatTarget.conversationType = ConversationType.GROUP;
        // groupType is forced to 0, and equals ignores groupMask and entityId, so this equals a
        // getGroupMsgTarget(long) target with the same id whatever its mask.
        chatTarget.groupType = 0;
        chatTarget.groupId = groupId;
        chatTarget.groupMask = groupMask;
        chatTarget.entityId = entityId;

        return chatTarget;
    }

    /**
     * Built directly, so the current-user lookup is skipped and loginUser stays false.
     */
    public static ChatTarget getHelperMsgTarget() {
        ChatTarget chatTarget = new ChatTarget();
        chatTarget.conversationType = ConversationType.HELPER;
        chatTarget.cid = "10000";
        chatTarget.uid = "10000";
        return chatTarget;
    }

    public static ChatTarget getFileAssistantMsgTarget() {
        ChatTarget chatTarget = new ChatTarget();
        // PRIVATE rather than HELPER even though cid is 10000; isEteamsFileAssistant recognises it
        // by its cid/uid pair.
        chatTarget.conversationType = ConversationType.PRIVATE;
        chatTarget.cid = "10000";
        chatTarget.uid = "10005";
        return chatTarget;
    }

    public static ChatTarget getConsultFoldTarget() {
        // Goes through getSingleMsgTarget, so 3/3 becomes PRIVATE with loginUser computed, and
        // isCustomConsult matches the result.
        return getSingleMsgTarget("3", "3");
    }

    /**
     * sysType stays 0, and equals compares sysType, so getSystemTarget(5) is not equal to
     * getSystemType(5, 1).
     */
    public static ChatTarget getSystemTarget(long sysGroupId) {
        ChatTarget chatTarget = new ChatTarget();
        chatTarget.conversationType = ConversationType.SYSTEM;
        chatTarget.sysGroupId = sysGroupId;
        return chatTarget;
    }

    public static ChatTarget getSystemType(long sysGroupId, long sysType) {
        ChatTarget chatTarget = new ChatTarget();
        chatTarget.conversationType = ConversationType.SYSTEM;
        chatTarget.sysGroupId = sysGroupId;
        chatTarget.sysType = sysType;
        return chatTarget;
    }

    /**
     * A non-zero group id wins over the recipient ids. Otherwise both to_cid and to_uid must be
     * non-empty, or the result is null, and a to_uid of "0" makes getSingleMsgTarget throw.
     */
    public static ChatTarget getChatTargetFromMessage(Message message) {
        if (message.getGroup_id() != 0) {
            return getGroupMsgTarget(message.getGroupType(), message.getGroup_id());
        } else if (!TextUtils.isEmpty(message.getTo_cid()) && !TextUtils.isEmpty(message.getTo_uid())) {
            return getSingleMsgTarget(message.getTo_cid(), message.getTo_uid());
        }
        return null;
    }

    /**
     * 带安全码，进入密聊
     */
    public static ChatTarget getChatTargetFromSource(EmojiReplyMsgSource source) {
        if (source == null) {
            return null;
        }
        ChatTarget chatTarget = null;
        // Flag 1 opens the group with group type 0 and throws for a group id of 0. Flag 0 needs a
        // user, and any other flag leaves the result null.
        if (source.getFlag() == 1) {
            chatTarget = getGroupMsgTarget(source.getGroup_id());
        } else if (source.getFlag() == 0 && source.getUser() != null) {
            // A non-empty token picks the SECRET_PRIVATE factory; without one the result is
            // PRIVATE or HELPER.
            if (TextUtils.isEmpty(source.getSecret_token())) {
                chatTarget = getSingleMsgTarget(source.getUser().getCid(), source.getUser().getUid());
            } else {
                chatTarget = getSingleSecretMsgTarget(source.getUser().getCid(), source.getUser().getUid());
            }
        }
        // Also applies to group targets, so a group from a token-bearing source ends up in secret
        // mode with that token.
        if (chatTarget != null && !TextUtils.isEmpty(source.getSecret_token())) {
            chatTarget.setSecretMode(true);
            chatTarget.setSecretToken(source.getSecret_token());
        }
        return chatTarget;
    }

    /**
     * The last path segment holds the numeric type. A non-numeric segment throws
     * NumberFormatException, and a type outside PRIVATE, HELPER, SECRET_PRIVATE and GROUP throws
     * IllegalArgumentException.
     */
    public static ChatTarget fromUri(Uri uri) {
        int type = Integer.parseInt(uri.getLastPathSegment());
        final ConversationType conversationType = ConversationType.fromValue(type);

        String cid, uid;
        // HELPER URIs go through getSingleMsgTarget, which returns HELPER only for 10000/10000 and
        // PRIVATE otherwise.
        if (conversationType == ConversationType.PRIVATE || conversationType == ConversationType.HELPER) {
            cid = uri.getQueryParameter("cid");
            uid = uri.getQueryParameter("uid");
            return getSingleMsgTarget(cid, uid);
        } else if (conversationType == ConversationType.SECRET_PRIVATE) {
            cid = uri.getQueryParameter("cid");
            uid = uri.getQueryParameter("uid");
            return getSingleSecretMsgTarget(cid, uid);
        } else if (conversationType == ConversationType.GROUP) {
            String groupIdStr = uri.getQueryParameter("group");
            String groupTypeStr = uri.getQueryParameter("type");
            // Both query parameters are required: a missing or non-numeric type or group throws
            // NumberFormatException, and a group of 0 throws IllegalArgumentException.
            return getGroupMsgTarget(Integer.parseInt(groupTypeStr), Long.parseLong(groupIdStr));
        } else {
            throw new IllegalArgumentException("不识别的 uri");
        }
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    /**
     * These id checks ignore conversationType, so a SECRET_PRIVATE target with the same ids also
     * matches.
     */
    public boolean isEteamsHelper() {
        return "10000".equals(getUid()) && "10000".equals(getCid());
    }

    public boolean isEteamsFileAssistant() {
        return ("10005").equals(getUid()) && "10000".equals(getCid());
    }

    public boolean isCustomConsult() {
        return "3".equals(getCid()) && "3".equals(getUid());
    }

    public boolean isOtherTeam() {
        return "10000".equals(getCid()) && "10001".equals(getUid());
    }


    /**
     * Compares cid as a number with 20000. Example: "20001" gives true, while "20000" or "10000"
     * give false. A non-numeric cid prints its stack trace and gives false, and an empty cid gives
     * false without parsing. The conversation type is not checked.
     */
    public boolean isRealPrivate() {
        if (!TextUtils.isEmpty(cid)) {
            try {
                return Long.parseLong(cid)>20000L;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean isTopic() {
        return "10000".equals(cid) && "10002".equals(uid);
    }

    public int getGroupType() {
        return groupType;
    }

    public long getGroupId() {
        return groupId;
    }

    public long getSysGroupId() {
        return sysGroupId;
    }

    public long getSysType() {
        return sysType;
    }

    public int getGroupMask() {
        return groupMask;
    }

    public boolean isSecretMode() {
        return isSecretMode;
    }

    public void setSecretMode(boolean secretMode) {
        isSecretMode = secretMode;
    }

    /**
     * Fills an empty token with the client's default token while secret mode is on, storing it so
     * later calls return the same value; with secret mode off an empty token is returned
     * unchanged.
     */
    public String getSecretToken() {
        if (isSecretMode && TextUtils.isEmpty(secretToken)) {
            secretToken = WeaverIMClient.getDefaultAuthToken();
        }
        return secretToken;
    }

    /**
     * An empty value is replaced by the default token even with secret mode off.
     */
    public void setSecretToken(String secretToken) {
        this.secretToken = secretToken;
        if (TextUtils.isEmpty(secretToken)) {
            this.secretToken = WeaverIMClient.getDefaultAuthToken();
        }
    }


    /**
     * Compares the whole mask, so 20 (4 | 16) matches isOutAndTopic only, not this check.
     */
    public boolean isOutGroup() {
        return 4 == groupMask;
    }

    public boolean isEntityGroup() {
        return 8 == groupMask;
    }

    public boolean isTopicGroup() {
        return 16 == groupMask;
    }

    public boolean isOutAndEntity() {
        return 12 == groupMask;
    }

    public boolean isOutAndTopic() {
        return 20 == groupMask;
    }

    public boolean isDeptGroup() {
        return 2 == groupMask;
    }

    public boolean isAllGroup() {
        return 1 == groupMask;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setGroupMask(int groupMask) {
        this.groupMask = groupMask;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getCid() {
        return cid;
    }

    public String getUid() {
        return uid;
    }


    /**
     * Returns uid for private, secret and helper targets, and the group id or system group id as
     * text. Any other type, including a null type, gets an empty string.
     */
    public String getId() {
        if (getConversationType() == ConversationType.PRIVATE || getConversationType() == ConversationType.SECRET_PRIVATE || getConversationType() == ConversationType.HELPER) {
            return getUid();
        }
        if (getConversationType() == ConversationType.GROUP) {
            return String.valueOf(getGroupId());
        }
        if (getConversationType() == ConversationType.SYSTEM) {
            return String.valueOf(getSysGroupId());
        }
        return "";
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public boolean isLoginUser() {
        return loginUser;
    }

    public void setBatchSendFlag(boolean batchSendFlag) {
        this.batchSendFlag = batchSendFlag;
    }

    public boolean getBatchSendFlag() {
        return batchSendFlag;
    }

    public boolean isNotNeedAttach() {
        return isNotNeedAttach;
    }

    public void setNotNeedAttach(boolean notNeedAttach) {
        isNotNeedAttach = notNeedAttach;
    }

    @Override
    public String toString() {
        // Leaves out groupType, groupMask, sysType, name and the secret fields.
        StringBuilder builder = new StringBuilder();
        builder.append(conversationType.name()).append(": ");
        builder.append("{cid: ").append(cid).append(", uid: ").append(uid).append("}");
        builder.append(", {groupId: ").append(groupId).append("}");
        builder.append(", {sysGroupId: ").append(sysGroupId).append("}");
        return builder.toString();
    }

    /**
     * Each type compares only its own key fields: GROUP compares groupId and groupType, PRIVATE
     * and SECRET_PRIVATE compare cid and uid, and SYSTEM compares sysGroupId and sysType. Any two
     * HELPER targets are equal, and other types fall through to false.
     */
    @Override
    public boolean equals(Object o) {
        // A null argument fails instanceof and returns false.
        if (!(o instanceof ChatTarget)) {
            return false;
        }
        if (this.conversationType != ((ChatTarget) o).conversationType) {
            return false;
        }

        if (this.conversationType == ConversationType.GROUP) {
            return (this.groupId == ((ChatTarget) o).groupId) && (this.groupType == ((ChatTarget) o).groupType);
        } else if (this.conversationType == ConversationType.PRIVATE) {
            return TextUtils.equals(this.cid, ((ChatTarget) o).cid) && TextUtils.equals(this.uid, ((ChatTarget) o).uid);
        } else if (this.conversationType == ConversationType.SYSTEM) {
            return this.sysGroupId == ((ChatTarget) o).sysGroupId && this.sysType == ((ChatTarget) o).sysType;
        } else if (this.conversationType == ConversationType.HELPER) {
            return true;
        } else if (this.conversationType == ConversationType.SECRET_PRIVATE) {
            return TextUtils.equals(this.cid, ((ChatTarget) o).cid) && TextUtils.equals(this.uid, ((ChatTarget) o).uid);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{conversationType.getName(), groupId, groupType, cid, uid, sysGroupId, sysType});
    }


    private ChatTarget() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes -1 for a null type; the Parcel constructor maps -1 back to null. Fields are
        // written in a fixed order that ChatTarget(Parcel) must read in exactly the same order.
        // loginUser, batchSendFlag and isNotNeedAttach are not written, so they come back
        // as false after unparceling.
        dest.writeInt(this.conversationType == null ? -1 : this.conversationType.ordinal());
        dest.writeLong(this.groupId);
        dest.writeInt(this.groupType);
        dest.writeString(this.cid);
        dest.writeString(this.uid);
        dest.writeLong(this.sysGroupId);
        dest.writeLong(this.sysType);
        dest.writeInt(this.groupMask);
        dest.writeString(this.entityId);
        dest.writeString(this.name);
        dest.writeByte(this.isSecretMode ? (byte) 1 : (byte) 0);
        dest.writeString(this.secretToken);
    }

    protected ChatTarget(Parcel in) {
        int tmpConversationType = in.readInt();
        // The stored ordinal maps back through values(), so reading depends on ConversationType
        // keeping the order it had when the parcel was written; an ordinal outside the enum throws
        // ArrayIndexOutOfBoundsException.
        this.conversationType = tmpConversationType == -1 ? null : ConversationType.values()[tmpConversationType];
        this.groupId = in.readLong();
        this.groupType = in.readInt();
        this.cid = in.readString();
        this.uid = in.readString();
        this.sysGroupId = in.readLong();
        this.sysType = in.readLong();
        this.groupMask = in.readInt();
        this.entityId = in.readString();
        this.name = in.readString();
        this.isSecretMode = in.readByte() != 0;
        this.secretToken = in.readString();
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<ChatTarget> CREATOR = new Creator<ChatTarget>() {
        @Override
        public ChatTarget createFromParcel(Parcel source) {
            return new ChatTarget(source);
        }

        @Override
        public ChatTarget[] newArray(int size) {
            return new ChatTarget[size];
        }
    };

    /**
     * Group, system and other-team targets each get their own default drawable; every other type,
     * including HELPER and OTHER_TEAM_FOLDER, gets the generic avatar.
     */
    public int getPlaceholder() {
        if (conversationType == ConversationType.GROUP) {
            return R.drawable.et_ic_default_group_avatar;
        }
        if (conversationType == ConversationType.SYSTEM) {
            return R.drawable.et_ic_default_entity;
        }
         if (conversationType == ConversationType.OTHER_TEAM) {
            return R.drawable.et_ic_default_otherteam;
        }
        return R.drawable.et_ic_default_avatar;
    }

    /**
     * Builds a bracketed notice label followed by the abstract text, or by nothing when that text
     * is empty. A null or non-group target always gets the group-chat notice label, and message is
     * not read on that path.
     */
    public static String getReplyViewNoticeTip(ChatTarget target, UIMessage message, CharSequence abstractContentSpanned) {
        if (target == null || target.getConversationType() != ConversationType.GROUP){
            return "[" + LanguageUtil.getTextFromId("107391", "群聊的公告") + "]" + (TextUtils.isEmpty(abstractContentSpanned) ? "" : abstractContentSpanned);
        }
        //获取当前的groupid

        long n_groupId = message.n_groupId;
        if (message.messageType == UIMessageType.TYPE_NOTICE) {
            n_groupId = message.n_groupId;
        } else if (n_groupId == 0 && (message.replyMessage !=null && !TextUtils.isEmpty(message.replyMessage.n_groupId))) {
            n_groupId = Long.parseLong(message.replyMessage.n_groupId);
        }

        // Both longs are boxed to Long, so values are compared. Example: target group 42, message
        // id 0 and reply id "42" give 42, so the group notice label is used, while any other id
        // gives the group-chat notice label.
        if (Objects.equals(target.getGroupId(),n_groupId)) {
            return "[" + LanguageUtil.getTextFromId("41560", "群公告") + "]" + (TextUtils.isEmpty(abstractContentSpanned) ? "" : abstractContentSpanned);
        } else {
            return "["+LanguageUtil.getTextFromId("107391","群聊的公告")+"]" + (TextUtils.isEmpty(abstractContentSpanned) ? "" : abstractContentSpanned);
        }
    }
}
