/*
 * Template fields inherited from MsgTemplateEntity, plus the matched group row, or null.
 */
package com.zalmevel.app.imlib.db;

public class SysGroupEntityWithI18N extends MsgTemplateEntity {
    public SysGroupEntity groupEntity;
}
