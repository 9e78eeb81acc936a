/*
 * Event that carries the login info of another device; the final field is set once, by the
 * constructor.
 */
package com.zalmevel.app.businesskit.module.login;

import com.zalmevel.app.imlib.domain.OtherDeviceLoginInfo;

/**
 * 挤号警告事件
 */
public class LoginWarningEvent {


    /**
     * 挤号设备文件
     */
    public final OtherDeviceLoginInfo otherDeviceLoginInfo;

    public LoginWarningEvent(OtherDeviceLoginInfo otherDeviceLoginInfo) {
        this.otherDeviceLoginInfo = otherDeviceLoginInfo;
    }
}
