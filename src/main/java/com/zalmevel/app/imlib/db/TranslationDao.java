/*
 * Room DAO for stored message translations. It can insert or replace one record, and delete one
 * message's translation into a target language, selected either by cid and uid or by group id. It
 * also loads every record for a cid/uid pair or for a group id.
 */
package com.zalmevel.app.imlib.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface TranslationDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertTranslation(TranslationEntity entity);

    @Query("DELETE FROM TRANSLATION WHERE CID == :cid and UID = :uid and MESSAGE_ID = :msgId and TARGET_LANG = :targetLang")
    void deleteTranslationByCidUid(final String cid, final String uid, String msgId, String targetLang);

    @Query("DELETE FROM TRANSLATION WHERE GROUP_ID == :groupId and MESSAGE_ID = :msgId and TARGET_LANG = :targetLang")
    void deleteTranslationByGroupId(final long groupId, final String msgId, final String targetLang);


    @Query("SELECT * FROM TRANSLATION WHERE cid = :cid and uid = :uid ")
    List<TranslationEntity> loadTranslationByCidUid(final String cid, final String uid);

    @Query("SELECT * FROM TRANSLATION WHERE group_id = :groupId ")
    List<TranslationEntity> loadTranslationByGroupId(final long groupId);
}
