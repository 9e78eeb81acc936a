/*
 * Serializable value object holding VPN settings fetched before login. Every field is a plain
 * string with a matching getter and setter and no validation.
 */
package com.zalmevel.app.util.bean;

import java.io.Serializable;

/**
 * 登录之前vpn相关数据
 *
 */

public class LoginBeforeVpnInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable as long as the field
     * set stays compatible.
     */
    private static final long serialVersionUID = -8984363616748486439L;
    /**
     * enable : 是否启用，0不启用，1启用
     * vpnLogout : 指定vpn已有资源的注销地址
     * vpnPass : 指定vpn的密码
     * vpnLogin : vpn登录画面标识：指定总部或分部vpn
     * vpnPath : VPN登录地址，和VPN一致
     * vpnUser : 指定vpn的用户名
     * loginUrl : 登录页Url
     */

    private String enable;
    private String vpnLogout;
    /**
     * Held as a plain string and written out with the other fields whenever the object is
     * serialized.
     */
    private String vpnPass;
    private String vpnLogin;
    private String vpnPath;
    private String vpnUser;
    private String loginUrl;

    /**
     * Returned as stored; the 0 or 1 text is not turned into a boolean here.
     */
    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getVpnLogout() {
        return vpnLogout;
    }

    public void setVpnLogout(String vpnLogout) {
        this.vpnLogout = vpnLogout;
    }

    /**
     * Returned as stored, with no transformation.
     */
    public String getVpnPass() {
        return vpnPass;
    }

    public void setVpnPass(String vpnPass) {
        this.vpnPass = vpnPass;
    }

    public String getVpnLogin() {
        return vpnLogin;
    }

    public void setVpnLogin(String vpnLogin) {
        this.vpnLogin = vpnLogin;
    }

    public String getVpnPath() {
        return vpnPath;
    }

    public void setVpnPath(String vpnPath) {
        this.vpnPath = vpnPath;
    }

    public String getVpnUser() {
        return vpnUser;
    }

    public void setVpnUser(String vpnUser) {
        this.vpnUser = vpnUser;
    }

    /**
     * Returned as stored; nothing here checks that it forms a valid address.
     */
    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }
}
