package com.zalmevel.maplocation;

/**
 * 地图类型
 */
public enum  MapType {
    amap,//高德地图
    bdmap,//百度地图
    txmap,//腾讯地图
    /**
     * googlemap has no branch in LocationContainActivity, which falls back to the Gaode screen.
     */
    googlemap//谷歌地图
}
