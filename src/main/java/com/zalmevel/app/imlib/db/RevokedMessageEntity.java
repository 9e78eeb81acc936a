/*
 * Room row caching one revoked message with its group, cid, uid, content, atLinkArrayJson and a
 * time that RevokedMsgDao filters and prunes by.
 */
package com.zalmevel.app.imlib.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * 撤回的消息缓存对应的Entity
 */
@Entity(tableName = "revoke_message", indices = {@Index(value = "id", unique = true),
        @Index(value = "message_id", unique = true)})
public class RevokedMessageEntity {
    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "group_id")
    public long groupId;
    @ColumnInfo(name = "cid")
    public String cid;
    @ColumnInfo(name = "uid")
    public String uid;
    // Unique: under the DAO's REPLACE strategy, inserting a second row with the same messageId
    // deletes the earlier row instead of adding one.
    @ColumnInfo(name = "message_id")
    public String messageId;

    @ColumnInfo(name = "at_link_array_json")
    public String atLinkArrayJson;

    @ColumnInfo(name = "content")
    public String content;

    @ColumnInfo(name = "time")
    public long time;
}
