/*
 * Room row linking one cid and uid to a group with a role. The unique index on cid, uid and
 * groupId allows one row per combination, and the two other indices serve lookups by groupId with
 * cid or with uid.
 */
package com.zalmevel.app.imlib.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(tableName = "im_group_relation"
        , indices = {@Index(value = {"cid", "uid", "groupId"}, unique = true)
        , @Index(value = {"groupId", "cid"}), @Index(value = {"groupId", "uid"})})
public class GroupMemberRelation {

    @PrimaryKey
    @NonNull
    public String id; // 该条数据的唯一标识

    @ColumnInfo(name = "groupId")
    public long groupId;

    @ColumnInfo(name = "cid")
    public String cid;

    @ColumnInfo(name = "uid")
    public String uid;

    // 群内该uid对应cid的角色
    @ColumnInfo(name = "role")
    public int role;
}
