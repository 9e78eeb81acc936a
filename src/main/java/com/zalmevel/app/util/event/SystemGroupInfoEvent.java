/*
 * Carries the loaded settings of one system sender as public fields, all filled once by the
 * constructor. typeIds holds the given list itself, not a copy, so later changes to that list show
 * through the event.
 */
package com.zalmevel.app.util.event;

import java.util.List;

/**
 * EventBus event: the settings of a system sender (system group) were loaded.
 */
public class SystemGroupInfoEvent {
    public long id;
    public List<Integer> typeIds;
    public String gtype;
    public int sysClear;
    public int sysTop;
    public int sysRemind;
    public int sysEnable;
    public int defmark;

    public SystemGroupInfoEvent(long id, List<Integer> typeIds, String gtype, int sysClear, int sysTop,
                                int sysRemind, int sysEnable, int defmark) {
        this.id = id;
        this.typeIds = typeIds;
        this.gtype = gtype;
        this.sysClear = sysClear;
        this.sysTop = sysTop;
        this.sysRemind = sysRemind;
        this.sysEnable = sysEnable;
        this.defmark = defmark;
    }
}
