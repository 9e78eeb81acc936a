/*
 * Parcelable snapshot of a group's status: identity, owner, times, member count, switches such as
 * search and join verification, and a return code with its message. All fields are public, and the
 * two parcel methods write and read them in one long fixed sequence of strings, longs and ints.
 * CREATOR uses the protected constructor, which delegates to readFromParcel. The public
 * no-argument constructor leaves every field at its default for callers to set directly.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupStatusResult implements Parcelable {
    public String group_id;
    public String name;
    public String announce;
    public long create_time;
    public long destroy_time;
    public int type;
    public int state;
    /**
     * 群主客户端ID
     */
    public String host_cid;
    /**
     * 群主用户ID
     */
    public String host_uid;
    public long last_time;
    public int user_num;

    /**
     * 此字段是标志群是否被异常删除过
     * 0 删除过 / 1 没删除
     */
    public int exist;

    /**
     * 创建群的来源，1 后台接口 2 手机客户端
     */
    public int create_source;

    /**
     * 群头像
     */
    public String avatar;

    /**
     * 群协同Id
     */
    public String gcid;

    /**
     * 租户id
     */
    public String corp_id;

    /**
     * 群创建时间的时间戳
     */
    public long create;

    /**
     * 群免打扰是否过期(若过期返回当前时间戳和create_time，否则只返回create_time)
     */
    public int expire;

    public int user_list_uc;

    public int rs_onoff; /* 1=开启搜索功能，0=关闭搜索功能 */

    public int join_flag; /* 1=不需要验证即可加入，0=需要验证才能加入 */

    public String task_id;

    public int on_off; /* 1=手机群通 2=群消息轮询 */

    public int robot_number; /* 群中网元配置数目 */

    /**
     * Held and parcelled as a String, unlike the int counters around it. A change of type must be
     * made in both parcel methods.
     */
    public String max_num;

    public String tmsgid; /* 最新消息id */

    /**
     * The return code and message are the last two values in the parcel sequence.
     */
    public int ret_code;
    public String ret_msg;

    protected GroupStatusResult(Parcel in) {
        readFromParcel(in);
    }

    public GroupStatusResult() {

    }

    /**
     * This sequence is the contract with writeToParcel: 28 values whose types must line up one for
     * one. For example, reading type before destroy_time would take the first four bytes of the
     * destroy_time long as type and misalign every field after it.
     */
    public void readFromParcel(Parcel in) {
        group_id = in.readString();
        name = in.readString();
        announce = in.readString();
        create_time = in.readLong();
        destroy_time = in.readLong();
        type = in.readInt();
        state = in.readInt();
        host_cid = in.readString();
        host_uid = in.readString();
        last_time = in.readLong();
        user_num = in.readInt();
        exist = in.readInt();
        create_source = in.readInt();
        avatar = in.readString();
        gcid = in.readString();
        corp_id = in.readString();
        create = in.readLong();
        expire = in.readInt();
        user_list_uc = in.readInt();
        rs_onoff = in.readInt();
        join_flag = in.readInt();
        task_id = in.readString();
        on_off = in.readInt();
        robot_number = in.readInt();
        max_num = in.readString();
        tmsgid = in.readString();
        ret_code = in.readInt();
        ret_msg = in.readString();
    }

    /**
     * Null strings are written with a null marker and come back null. Primitive fields are always
     * written, so unset ones travel as 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(group_id);
        dest.writeString(name);
        dest.writeString(announce);
        dest.writeLong(create_time);
        dest.writeLong(destroy_time);
        dest.writeInt(type);
        dest.writeInt(state);
        dest.writeString(host_cid);
        dest.writeString(host_uid);
        dest.writeLong(last_time);
        dest.writeInt(user_num);
        dest.writeInt(exist);
        dest.writeInt(create_source);
        dest.writeString(avatar);
        dest.writeString(gcid);
        dest.writeString(corp_id);
        dest.writeLong(create);
        dest.writeInt(expire);
        dest.writeInt(user_list_uc);
        dest.writeInt(rs_onoff);
        dest.writeInt(join_flag);
        dest.writeString(task_id);
        dest.writeInt(on_off);
        dest.writeInt(robot_number);
        dest.writeString(max_num);
        dest.writeString(tmsgid);
        dest.writeInt(ret_code);
        dest.writeString(ret_msg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupStatusResult> CREATOR = new Creator<GroupStatusResult>() {
        @Override
        public GroupStatusResult createFromParcel(Parcel in) {
            return new GroupStatusResult(in);
        }

        @Override
        public GroupStatusResult[] newArray(int size) {
            return new GroupStatusResult[size];
        }
    };

}
