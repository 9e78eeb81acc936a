/*
 * Room DAO over revoke_message: it saves a revoked message, reads messages newer than a time by
 * group or by cid and uid, and deletes by message ids or by age.
 */
package com.zalmevel.app.imlib.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface RevokedMsgDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertRevokedMsg(RevokedMessageEntity revokedMessageEntity);

    /**
     * Loads keep rows whose time is strictly greater than the bound, while
     * deleteOutdatedRevokedMsgs removes rows strictly less. A row whose time equals the bound is
     * therefore neither loaded nor deleted.
     */
    @Query("select * from revoke_message where group_id = :groupId and time > :time")
    List<RevokedMessageEntity> loadRevokedMsgByGroupId(long groupId, long time);

    @Query("select * from revoke_message")
    List<RevokedMessageEntity> loadAllRevokedMsg();

    @Query("select * from revoke_message where cid = :cid and uid = :uid and time > :time")
    List<RevokedMessageEntity> loadRevokedMsgByCidUid(String cid, String uid, long time);

    /**
     * Room expands the list into one placeholder per id.
     */
    @Query("delete from revoke_message where message_id in(:messageIds)")
    void deleteRevokedMsgByMsgIds(List<String> messageIds);

    @Query("delete from revoke_message where time < :time")
    void deleteOutdatedRevokedMsgs(long time);
}
