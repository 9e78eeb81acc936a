/*
 * Plain holder for one sys_group row, filled field by field from cursors.
 */
package com.zalmevel.app.imlib.db;

public class SysGroupEntity {
    public long id;

    public String avatar;

    public String i18nName;

    public String groupName;

    public int type;

    public String url;
}
