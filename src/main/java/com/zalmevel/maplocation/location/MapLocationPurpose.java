package com.zalmevel.maplocation.location;

/**
 * 定位用处
 */
public enum MapLocationPurpose {
    /**
     * 签到
     */
    SignIn,
    /**
     * 出行
     */
    Transport,
    /**
     * 运动
     */
    Sport

}
