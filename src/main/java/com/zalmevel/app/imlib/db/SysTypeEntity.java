/*
 * sys_type row whose key is the caller-set type value; autoGenerate is off, so set it before
 * inserting.
 */
package com.zalmevel.app.imlib.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "sys_type")
public class SysTypeEntity {
    @PrimaryKey(autoGenerate = false)
    public long type;

    public String name;

    public String i18n;

    public String imgId;

    public String zh_cn;

    public String zh_tw;

    public String en_us;

    public String url;
}
