/*
 * Room DAO for the employee table, with lookup by an id list, a listing capped at 1000 rows with
 * the newest update_tag first, a bulk insert that replaces conflicting rows, and a delete of every
 * row.
 */
package com.zalmevel.app.businesslib.module.employee.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface EmployeeDao {
    @Query("select e.* from employee e where e.id in (:userIds)")
    List<EmployeeEntity> loadEmployee(List<String> userIds);

    @Query("select * from employee order by update_tag desc limit 1000")
    List<EmployeeEntity> loadAllEmployee();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertEmployee(List<EmployeeEntity> employeeEntityList);

    @Query("DELETE FROM employee")
    void clearAllEmployee();
}
