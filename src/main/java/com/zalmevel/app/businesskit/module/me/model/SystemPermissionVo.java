package com.zalmevel.app.businesskit.module.me.model;

/**
 * A system permission row: its name, what it is used for, and whether it is granted.
 */
public class SystemPermissionVo {
    private String key;
    private String des;
    private String value;

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getDes() { return des; }
    public void setDes(String des) { this.des = des; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
