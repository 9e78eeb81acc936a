/*
 * Declares Room operations on i18n_template: a bulk upsert, a wipe, a full read and a single
 * lookup by key.
 */
package com.zalmevel.app.imlib.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface MsgTemplateDao {

    /**
     * REPLACE makes a reload whose keys already exist overwrite their texts instead of failing on
     * the primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertTemplates(List<MsgTemplateEntity> entities);

    @Query("delete from i18n_template")
    void truncateTable();

    @Query("select * from i18n_template")
    List<MsgTemplateEntity> getAllTemplates();

    @Query("select * from i18n_template where `key` = :key")
    MsgTemplateEntity loadTemplateByKey(String key);
}
