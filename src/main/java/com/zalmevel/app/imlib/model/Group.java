/*
 * Holds one chat group's profile as a plain data object that Android can pass between components
 * as a Parcel. Values come in through the constructors, the setters or readFromParcel, and go out
 * through the getters or writeToParcel. The two parcel methods must list the same fields in the
 * same order with the same types, because a Parcel carries no field names. Identity rests on
 * group_id alone: equals and hashCode ignore every other field, so a partly filled Group matches a
 * full one with the same id. The MASK_ constants are bit flags defined beside the data.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.callback.result.ExtInfo;
import com.zalmevel.app.imlib.callback.result.TopicInfo;

/**
 * 群通用信息
 */

public class Group implements Parcelable {
    /**
     * Each MASK_ constant is one distinct bit, from bit 0 (MASK_GROUP_ID = 1) up to bit 10
     * (MASK_GROUP_USER_LIST_UC = 1024), so several can be combined with | and tested with &.
     * MASK_GROUP_ANNOUNCE is bit 2 (value 4), although it is listed first. A new flag must take
     * bit 11 or higher to avoid colliding with these.
     */
    public static final int MASK_GROUP_ANNOUNCE = 1 << 2;
    public static final int MASK_GROUP_ID = 1 << 0;
    public static final int MASK_GROUP_NAME = 1 << 1;
    public static final int MASK_GROUP_CREATE_TIME = 1 << 3;
    public static final int MASK_GROUP_DESTROY_TIME = 1 << 4;
    public static final int MASK_GROUP_TYPE = 1 << 5;
    public static final int MASK_GROUP_STATE = 1 << 6;
    public static final int MASK_GROUP_HOST_CID = 1 << 7;
    public static final int MASK_GROUP_HOST_UID = 1 << 8;
    public static final int MASK_GROUP_LAST_TIME = 1 << 9;
    public static final int MASK_GROUP_USER_LIST_UC = 1 << 10;
    /**
     * 0x7ff is 2047, eleven one-bits, which equals the OR of the eleven flags above:
     * 1+2+4+...+1024 = 2047. A value ANDed with it keeps only bits 0 to 10, so a flag added at bit
     * 11 would fall outside it unless this constant grows to 0xfff.
     */
    public static final int MASK_GROUP_INFO_FIELD = 0x7ff;
    /**
     * 群号
     */
    private long group_id;

    /**
     * 消息通知开关, 1 允许显示, 2 不允许显示
     */
    private int display;

    /**
     * 群权限
     */
    private int role;

    /**
     * 群解散时间
     */
    private int destroy_time;

    /**
     * 创建时间
     */
    private int create_time;

    /**
     * 群主cid
     */
    private String host_cid;

    /**
     * 群主cuid
     */
    private String host_uid;

    /**
     * 最后一次更新群信息的时间
     */
    private int last_time;

    /**
     * 群的当前状态 from group_base_info
     */
    private int state;

    /**
     * 群类型，标记群
     */
    private int type;

    /**
     * group子系统的掩码，用于更新老的群成员，状态未定义
     */
    private int mask;

    /**
     * group子系统的掩码，用于记录选择的能力项，目前未使用
     */
    private int group_mask;

    /**
     * 群聊的消息id
     */
    private String msgid;

    /**
     * 群在线人数
     */
    private int count;

    /**
     * 群头像Url
     */
    private String avatar;
    /**
     * 群成员数量
     */
    private int user_num;

    /**
     * 记录该群来源于Module的类型如 Solitaire 等
     */
    private String module;


    /**
     * 如果是群接龙 task_id 就是对应的 msgid
     */
    private String task_id;

    /**
     * push数据中的task_id
     */
    private String group_task_id;

    /**
     * 标记群开关，1 开，2 关
     */
    private int on_off = 1;

    /**
     * 记录is-resource-group的值，决定群上部是否显示群资源 on 是1， off是2
     */
    private int rs_onoff = 1;

    /**
     * 记录群加入状态，1，直接加入，2 已经申请
     */
    private int searchJoinFlag;

    /**
     * 记录群创建者名字
     */
    private String createUserName;

    /**
     * 群成员数量限制
     */
    private int max_num;

    private int join_flag;
    private int vcode;

    private String corp_id;

    private String tmsgid;

    /**
     * 服务端对应的hsitroy对应的gcid
     */
    private String gcid;
    // discovery group token
    private String token;

    private String remark;

    private String real_host_cid;
    private String real_host_uid;

    /**
     * top置顶
     * top - 0代表不置顶，非0代表置顶
     */
    private int top;

    /**
     * topic结构体
     */
    private TopicInfo topic;

    /*扩展字段**/
    private ExtInfo ext;

    /**
     * 群聊历史
     */
    private int history;

    public int getVcode() {
        return vcode;
    }

    public void setVcode(int vcode) {
        this.vcode = vcode;
    }

    public String getGcid() {
        return gcid;
    }

    public void setGcid(String gcid) {
        this.gcid = gcid;
    }

    public int getHistory() {
        return history;
    }

    public void setHistory(int history) {
        this.history = history;
    }

    public String getTmsgid() {
        return tmsgid;
    }

    public void setTmsgid(String tmsgid) {
        this.tmsgid = tmsgid;
    }

    public ExtInfo getExt() {
        return ext;
    }

    public void setExt(ExtInfo ext) {
        this.ext = ext;
    }

    public TopicInfo getTopic() {
        return topic;
    }

    public void setTopic(TopicInfo topic) {
        this.topic = topic;
    }

    public String getReal_host_cid() {
        return real_host_cid;
    }

    public void setReal_host_cid(String real_host_cid) {
        this.real_host_cid = real_host_cid;
    }

    public String getReal_host_uid() {
        return real_host_uid;
    }

    public void setReal_host_uid(String real_host_uid) {
        this.real_host_uid = real_host_uid;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCorp_id() {
        return corp_id;
    }

    public void setCorp_id(String corp_id) {
        this.corp_id = corp_id;
    }

    public int getUser_num() {
        return user_num;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * announce and name are declared down here, yet writeToParcel sends them first. Field
     * declaration order plays no part in the parcel layout, which is set only by the order of
     * calls in writeToParcel and readFromParcel.
     */
    private String announce;

    private String name;

    public String getAnnounce() {
        return announce;
    }

    public String getName() {
        return name;
    }

    public long getGroup_id() {
        return group_id;
    }

    public int getDisplay() {
        return display;
    }

    public int getRole() {
        return role;
    }

    public int getDestroy_time() {
        return destroy_time;
    }

    public int getCreate_time() {
        return create_time;
    }

    public String getHost_cid() {
        return host_cid;
    }

    public void setHost_cid(String host_cid) {
        this.host_cid = host_cid;
    }

    public String getHost_uid() {
        return host_uid;
    }

    public void setHost_uid(String host_uid) {
        this.host_uid = host_uid;
    }

    public int getLast_time() {
        return last_time;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMask() {
        return mask;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public int getGroup_mask() {
        return group_mask;
    }

    public void setGroup_mask(int group_mask) {
        this.group_mask = group_mask;
    }

    /**
     * Leaves numbers at 0 and references at null, except on_off and rs_onoff, which their
     * initializers set to 1.
     */
    public Group() {
    }

    public void setAnnounce(String announce) {
        this.announce = announce;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    /**
     * Because equals and hashCode use only group_id, a Group built here can serve as a lookup key:
     * list.contains(new Group(id)) or a HashSet check finds a stored Group with that id whatever
     * its other fields hold.
     */
    public Group(long group_id) {
        this.group_id = group_id;
    }

    /**
     * Also sets type, which takes no part in equality, so Group(7, 1) equals Group(7, 2).
     */
    public Group(long group_id, int type) {
        this.group_id = group_id;
        this.type = type;
    }

    /**
     * Android finds this public static CREATOR by name when unparceling a Group. createFromParcel
     * goes through the protected Parcel constructor, and newArray only allocates an array of nulls
     * of the requested size.
     */
    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel in) {
            return new Group(in);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getGroup_task_id() {
        return group_task_id;
    }

    public void setGroup_task_id(String group_task_id) {
        this.group_task_id = group_task_id;
    }

    public int getOn_off() {
        return on_off;
    }

    public void setOn_off(int on_off) {
        this.on_off = on_off;
    }

    public int getRs_onoff() {
        return rs_onoff;
    }

    public void setRs_onoff(int rs_onoff) {
        this.rs_onoff = rs_onoff;
    }

    public int getJoin_flag() {
        return join_flag;
    }

    public void setJoin_flag(int join_flag) {
        this.join_flag = join_flag;
    }

    public int getMax_num() {
        return max_num;
    }

    public void setMax_num(int max_num) {
        this.max_num = max_num;
    }

    public int getSearchJoinFlag() {
        return searchJoinFlag;
    }

    public void setSearchJoinFlag(int searchJoinFlag) {
        this.searchJoinFlag = searchJoinFlag;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    /**
     * 用于比较流程中判断相等
     *
     * @param obj 比较对象
     * @return 返回compare行为是否相等
     */
    @Override
    public boolean equals(Object obj) {
        // Equality looks only at group_id, so two Groups with different names or state compare
        // equal. hashCode is derived from group_id as well, so hash-based collections agree.
        return obj instanceof Group &&
                group_id == ((Group) obj).group_id;
    }

    /**
     * Folds the 64-bit id into 32 bits by XOR of its high and low halves, the same result as
     * Long.hashCode(group_id), so equal ids always give equal hashes. Example: id 1 gives 0 ^ 1 =
     * 1, and id 0x100000000 gives 1 ^ 0 = 1; these two collide, and equals still tells them apart.
     */
    @Override
    public int hashCode() {
        return (int) (group_id ^ (group_id >>> 32));
    }

    /**
     * Field initializers run before this body, so on_off and rs_onoff are first set to 1 and then
     * overwritten by the values read from the parcel.
     */
    protected Group(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 39 values in a fixed order that readFromParcel repeats exactly. A reader that skipped
     * or swapped one entry would misread every value after it, so a new field must be appended at
     * the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it, so unset string fields come back as
        // null after the round trip.
        dest.writeString(announce);
        dest.writeString(name);
        dest.writeLong(group_id);
        dest.writeInt(display);
        dest.writeInt(role);
        dest.writeInt(destroy_time);
        dest.writeInt(create_time);
        dest.writeString(host_cid);
        dest.writeString(host_uid);
        dest.writeInt(last_time);
        dest.writeInt(state);
        dest.writeInt(type);
        dest.writeInt(mask);
        dest.writeInt(group_mask);
        dest.writeString(msgid);
        dest.writeInt(count);
        dest.writeString(avatar);
        dest.writeInt(user_num);
        dest.writeString(module);
        dest.writeString(task_id);
        dest.writeString(group_task_id);
        dest.writeInt(on_off);
        dest.writeInt(rs_onoff);
        dest.writeInt(searchJoinFlag);
        dest.writeString(createUserName);
        dest.writeInt(max_num);
        dest.writeString(corp_id);
        dest.writeString(token);
        dest.writeString(remark);
        dest.writeString(real_host_cid);
        dest.writeString(real_host_uid);
        dest.writeInt(top);
        // writeParcelable records the nested object's class name before its contents and accepts
        // null. readFromParcel therefore needs a class loader to resolve that name again.
        dest.writeParcelable(topic, flags);
        dest.writeParcelable(ext, flags);
        dest.writeString(tmsgid);
        dest.writeInt(vcode);
        dest.writeInt(history);
        dest.writeString(gcid);
        dest.writeInt(join_flag);
    }

    /**
     * Public so that an existing instance can be refilled from a parcel. It overwrites every field
     * that writeToParcel wrote, including group_id, so the object's equality and hash change with
     * it.
     */
    public void readFromParcel(Parcel in) {
        announce = in.readString();
        name = in.readString();
        group_id = in.readLong();
        display = in.readInt();
        role = in.readInt();
        destroy_time = in.readInt();
        create_time = in.readInt();
        host_cid = in.readString();
        host_uid = in.readString();
        last_time = in.readInt();
        state = in.readInt();
        type = in.readInt();
        mask = in.readInt();
        group_mask = in.readInt();
        msgid = in.readString();
        count = in.readInt();
        avatar = in.readString();
        user_num = in.readInt();
        module = in.readString();
        task_id = in.readString();
        group_task_id = in.readString();
        on_off = in.readInt();
        rs_onoff = in.readInt();
        searchJoinFlag = in.readInt();
        createUserName = in.readString();
        max_num = in.readInt();
        corp_id = in.readString();
        token = in.readString();
        remark = in.readString();
        real_host_cid = in.readString();
        real_host_uid = in.readString();
        top = in.readInt();
        // TopicInfo's class loader lets the reader find the class named in the parcel; a null
        // written by writeToParcel reads back as null.
        topic = in.readParcelable(TopicInfo.class.getClassLoader());
        ext = in.readParcelable(ExtInfo.class.getClassLoader());
        tmsgid = in.readString();
        vcode = in.readInt();
        history = in.readInt();
        gcid = in.readString();
        // join_flag is the last value written, so it is read last and the two methods end
        // together.
        join_flag = in.readInt();
    }
}
