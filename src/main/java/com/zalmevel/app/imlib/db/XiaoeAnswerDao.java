/*
 * Room DAO for xiaoe_answer rows: inserting replaces any row with the same primary key, and lookup
 * returns every row whose searchKey equals the argument.
 */
package com.zalmevel.app.imlib.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface XiaoeAnswerDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertXiaoeAnswer(XiaoeAnswerEntity answer);

    @Query("SELECT * FROM xiaoe_answer WHERE searchKey = :searchKey")
    List<XiaoeAnswerEntity> loadXiaoeAnswerByContent(String searchKey);
}
