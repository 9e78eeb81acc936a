/*
 * Location modes; LocationBuilder starts with High_Accuracy unless mode() changes it.
 */
package com.zalmevel.maplocation.location;

/**
 * 定位模式
 */
public enum MapLocationMode {
    Battery_Saving,
    /**
     * 仅使用设备传感器定位（GPS等）
     */
    Device_Sensors,
    /**
     * 高精度定位（设备传感器+网络定位）
     */

    High_Accuracy


}
