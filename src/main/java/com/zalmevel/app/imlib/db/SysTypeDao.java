/*
 * Room DAO for sys_type: batch insert-or-replace, and loaders that left-join i18n_template on the
 * i18n key. @Transaction runs each query in a transaction, and a type without a matching template
 * keeps null translation fields.
 */
package com.zalmevel.app.imlib.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import java.util.List;

@Dao
public interface SysTypeDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSysTypes(List<SysTypeEntity> typeEntities);

    @Transaction
    @Query("select * from sys_type t left join i18n_template i on t.i18n = i.`key` where t.type = :typeId")
    SysTypeEntityWithI18n loadSysType(long typeId);

    @Transaction
    @Query("select * from sys_type t left join i18n_template i on t.i18n = i.`key`")
    List<SysTypeEntityWithI18n> loadAllSysTypes();

}
