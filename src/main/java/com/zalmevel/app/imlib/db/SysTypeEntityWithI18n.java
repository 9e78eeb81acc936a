/*
 * Pairs a sys_type row with the inherited template translation fields.
 */
package com.zalmevel.app.imlib.db;

public class SysTypeEntityWithI18n extends MsgTemplateEntity{
    public SysTypeEntity entity;
}
