package com.zalmevel.app.businesslib.module.employee.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface EmployeeDao {
    /**
     * Ids not present in the table are simply absent from the result; an empty list yields no
     * rows.
     */
    @Query("SELECT * FROM EmployeeEntity WHERE user_id in (:userIds) ")
    List<EmployeeEntity> loadEmployee(List<String> userIds);

    @Query("SELECT * FROM EmployeeEntity")
    List<EmployeeEntity> loadAllEmployee();

    /**
     * An existing row with the same primary key is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertEmployee(List<EmployeeEntity> employeeEntityList);

    @Query("DELETE FROM EmployeeEntity")
    void clearAllEmployee();
}
