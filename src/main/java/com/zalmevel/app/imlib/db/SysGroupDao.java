/*
 * A deprecated data-access contract for system groups: reads return SysGroupEntityWithI18N, while
 * inserts take SysGroupEntity.
 */
package com.zalmevel.app.imlib.db;

import java.util.List;

@Deprecated
public abstract interface SysGroupDao {
    public abstract List<SysGroupEntityWithI18N> loadAllSysGroup();

    public abstract void insertSysGroups(List<SysGroupEntity> sysGroups);

    public abstract SysGroupEntityWithI18N loadSysGroupById(long sysGroupId);
}
