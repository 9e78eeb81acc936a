/*
 * Defines the row shape for the employee table: each public field maps to a column of the same
 * name, with id the non-null primary key.
 */
package com.zalmevel.app.businesslib.module.employee.database;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 描述：对应本地数据库中的 employee 表
 */
@Entity(tableName = "employee")
public class EmployeeEntity {
  @PrimaryKey
  @NonNull
  public String id;
  public String cid;
  public String pinyin;
  public String name;
  public int gender;
  public String work_state;
  public String avatar;
  public String avatar_name;
  public String avatar_background;
  public String team;
  public int send;
  public long update_tag;
  public String system_options;
  public String position;
  public String department;
  public String extra_1;
  public String extra_2;
  /**
   * Rows built without setting defmark store -1 rather than 0.
   */
  public int defmark = -1;
}
