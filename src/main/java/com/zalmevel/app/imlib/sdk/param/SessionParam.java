/*
 * Describes which conversation a request targets, as a numeric type plus the field that type uses:
 * the peer user for 1 and 9, group_id for 2, group for 3 and folder for 4. Instances come from the
 * static factories or from fromChatTarget, which translates a ChatTarget and may return the
 * SessionSecretParam subclass. Every field is parcelled whatever the type, so unused ones travel
 * as 0 or null. readFromParcel must mirror writeToParcel, and the subclass appends its own field
 * after these.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.model.User;

public class SessionParam implements Parcelable {
    /**
     * 会话类型。
     * 1: 单聊,参数 user 必须填。
     * 2: 群聊,参数 group_id 必须填。
     * 3: 系统消息，参数 group 必须填。
     * 4: 自定义客服
     */
    private int type;

    /**
     * 对端用户。
     */
    private User user;

    /**
     * 群 ID。
     */
    private long group_id;
    /**
     * 系统消息类别。
     */
    private long group;
    /**
     * 自定义客服会话分组
     * 默认：3
     */
    private long folder;

    /**
     * Branches are tested top to bottom, and the first condition met wins. isCustomConsult is only
     * consulted when the conversation type is none of OTHER_TEAM_FOLDER, PRIVATE, HELPER, GROUP or
     * SYSTEM. Any type not matched returns null, so callers must check the result.
     */
    public static SessionParam fromChatTarget(ChatTarget target) {
        SessionParam sessionParam = new SessionParam();
        if(target.getConversationType() == ConversationType.OTHER_TEAM_FOLDER){
            sessionParam.setType(1);
            // The folder target is sent as a single chat (type 1) with a fixed user built from
            // constant ids, not from the target's own cid and uid.
            User realUser = new User("10000", "10001");
            sessionParam.setUser(realUser);
        }else if(target.getConversationType() == ConversationType.PRIVATE
                || target.getConversationType() == ConversationType.HELPER){
            sessionParam.setType(1);
            User realUser = new User(target.getCid(),target.getUid());
            sessionParam.setUser(realUser);
        }else  if(target.getConversationType() == ConversationType.GROUP){
            sessionParam.setType(2);
            sessionParam.setGroup_id(target.getGroupId());
        } else if(target.getConversationType() == ConversationType.SYSTEM){
            sessionParam.setType(3);
            sessionParam.setGroup(target.getSysGroupId());
        }else if(target.isCustomConsult()){
            sessionParam.setType(4);
            sessionParam.setFolder(3);
        }else if(target.getConversationType() == ConversationType.SECRET_PRIVATE){
            // The plain instance made above is dropped and replaced by the subclass so the secret
            // token can be carried. Callers still receive it typed as SessionParam.
            sessionParam = new SessionSecretParam();
            sessionParam.setType(9);
            ((SessionSecretParam)sessionParam).setSecret_token(target.getSecretToken());
            User realUser = new User(target.getCid(),target.getUid());
            sessionParam.setUser(realUser);
        }else {
            return null;
        }
        return sessionParam;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public long getFolder() {
        return folder;
    }

    public void setFolder(long folder) {
        this.folder = folder;
    }

    public SessionParam() {
    }

    /**
     * Calls the overridable readFromParcel, so a subclass override runs here and reads its extra
     * fields as well.
     */
    protected SessionParam(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads type, user, group_id, group and folder in the order writeToParcel writes them. A
     * subclass must call this first, then read its own fields.
     */
    public void readFromParcel(Parcel in) {
        type = in.readInt();
        user = in.readParcelable(User.class.getClassLoader());
        group_id = in.readLong();
        group = in.readLong();
        folder = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeParcelable(user, flags);
        dest.writeLong(group_id);
        dest.writeLong(group);
        dest.writeLong(folder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SessionParam> CREATOR = new Creator<SessionParam>() {
        @Override
        public SessionParam createFromParcel(Parcel in) {
            return new SessionParam(in);
        }

        @Override
        public SessionParam[] newArray(int size) {
            return new SessionParam[size];
        }
    };

    /**
     * 单聊
     * @param user 对端用户
     * @return 单聊参数
     */
    public static SessionParam singleChat(User user) {
        // Only type and user are set. group_id, group and folder stay 0 but are still written when
        // parcelled.
        SessionParam param = new SessionParam();
        param.type = 1;
        param.user = user;
        return param;
    }

    /**
     * 群聊
     * @param group_id 群ID
     * @return 群聊参数
     */
    public static SessionParam groupChat(long group_id) {
        SessionParam param = new SessionParam();
        param.type = 2;
        param.group_id = group_id;
        return param;
    }

    /**
     * 系统消息
     * @param group 群组
     * @return 系统消息参数
     */
    public static SessionParam systemMsg(long group) {
        SessionParam param = new SessionParam();
        param.type = 3;
        param.group = group;
        return param;
    }

    /**
     * 自定义客服
     */
    public static SessionParam customerGroup() {
        // Produces the same values fromChatTarget sets for a custom-consult target: type 4 with
        // folder 3.
        SessionParam param = new SessionParam();
        param.type = 4;
        //默认分组
        param.folder = 3;
        return param;
    }

}
