/*
 * Holds map-selection settings: a default map, whether switching is allowed, and the maps that can
 * be switched to, all through plain accessors.
 */
package com.zalmevel.app.businesskit.model;

import java.io.Serializable;
import java.util.List;

/**
 * 获取地图列表Vo
 */
public class GetMapSettingVo implements Serializable {
    /**
     * Defaults to false; its accessors are isSwitchable and setSwitchable.
     */
    private boolean isSwitchable;
    private MapVo defaultMap;
    /**
     * Stays null until it is set, so callers must check before iterating.
     */
    private List<MapVo> switchableMaps;

    public boolean isSwitchable() {
        return isSwitchable;
    }

    public void setSwitchable(boolean switchable) {
        isSwitchable = switchable;
    }

    public MapVo getDefaultMap() {
        return defaultMap;
    }

    public void setDefaultMap(MapVo defaultMap) {
        this.defaultMap = defaultMap;
    }

    public List<MapVo> getSwitchableMaps() {
        return switchableMaps;
    }

    public void setSwitchableMaps(List<MapVo> switchableMaps) {
        this.switchableMaps = switchableMaps;
    }
}
