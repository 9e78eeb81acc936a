package com.zalmevel.app.imlib.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Im群聊对应的群组信息
 */
@Entity(tableName = "im_group")
public class GroupEntity {


    /**
     * 群聊的id
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "id")
    public String id;


    /**
     * 群头像
     */
    @ColumnInfo(name = "icon")
    public String avatar;

    /**
     * 群公告
     */
    @ColumnInfo(name = "announce")
    public String announce;


    /**
     * 群的类型
     */
    @ColumnInfo(name = "type")
    public int type;

    /**
     * 是否开启群消息免打扰
     */
    @ColumnInfo(name = "disturb")
    public boolean disturb;

    /**
     * 人数
     */
    @ColumnInfo(name="memberCount")
    public int memberCount;

    /**
     * 群名称
     */
    @ColumnInfo(name = "groupName")
    public String groupName;

    /**
     * 是否显示成员名字
     */
    @ColumnInfo(name = "showMemberName")
    public boolean showMemberName;
}
