package com.zalmevel.app.imlib.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * 撤回的消息缓存对应的Entity
 */
@Entity(tableName = "im_revoked_msg", indices = {@Index(value = "id", unique = true),
        @Index(value = "messageId", unique = true)})
public class RevokedMessageEntity {
    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "groupId")
    public long groupId;
    @ColumnInfo(name = "cid")
    public String cid;
    @ColumnInfo(name = "uid")
    public String uid;
    // messageId has a unique index, so a second insert with the same messageId goes through the
    // REPLACE conflict rule.
    @ColumnInfo(name = "messageId")
    public String messageId;

    @ColumnInfo(name = "atLinkArrayJson")
    public String atLinkArrayJson;

    @ColumnInfo(name = "content")
    public String content;

    @ColumnInfo(name = "time")
    public long time;
}
