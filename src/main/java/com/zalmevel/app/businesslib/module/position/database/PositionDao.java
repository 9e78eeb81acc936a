/*
 * Room data access interface for the position table: a bulk insert and a full-table read.
 */
package com.zalmevel.app.businesslib.module.position.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface PositionDao {

    /**
     * A row whose id already exists is replaced, so inserting a fetched list again overwrites the
     * earlier copies.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertPosition(List<PositionEntity> list);

    @Query("SELECT * FROM position ")
    List<PositionEntity> loadAllPosition();

}
