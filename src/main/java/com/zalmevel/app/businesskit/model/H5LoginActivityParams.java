/*
 * Bundles login-screen options into one serializable object: an auto-login flag, a logout type,
 * whether the request comes from account management, and a scheme data string. Every member is a
 * plain accessor, so the booleans default to false and the other fields stay null until they are
 * set.
 */
package com.zalmevel.app.businesskit.model;

import com.zalmevel.app.businesskit.util.LoginOutUtil;

import java.io.Serializable;

public class H5LoginActivityParams implements Serializable {

    private boolean autoLogin;
    /**
     * Null when no logout type was given.
     */
    private LoginOutUtil.LogoutType logoutType;
    /**
     * Its accessors drop the "is" prefix on the setter: isFromAccountManage and
     * setFromAccountManage.
     */
    private boolean isFromAccountManage;
    private String schemeData;

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public LoginOutUtil.LogoutType getLogoutType() {
        return logoutType;
    }

    public void setLogoutType(LoginOutUtil.LogoutType logoutType) {
        this.logoutType = logoutType;
    }

    public boolean isFromAccountManage() {
        return isFromAccountManage;
    }

    public void setFromAccountManage(boolean fromAccountManage) {
        isFromAccountManage = fromAccountManage;
    }

    public String getSchemeData() {
        return schemeData;
    }

    public void setSchemeData(String schemeData) {
        this.schemeData = schemeData;
    }
}
