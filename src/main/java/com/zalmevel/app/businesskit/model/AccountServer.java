/*
 * Holds one saved login entry that pairs a server address with team details, VPN settings and user
 * credentials, as a plain Serializable bean. Its getters and setters read and write the fields
 * directly, with no checks and no derived values. Every flag and string is stored exactly as it is
 * passed, so each value's allowed range is set by the code that fills it. The only field that does
 * not start at its Java default is isNet, which begins as true.
 */
package com.zalmevel.app.businesskit.model;

import java.io.Serializable;

/**
 * 类名: AccountServer
 * 类描述: 账号和服务器
 */

public class AccountServer implements Serializable {
    /**
     * 唯一标识ID
     */
    private String id;
    /**
     * 服务器地址
     */
    private String serverAddr;
    /**
     * 备注信息
     */
    private String serverRemark;
    /**
     * 服务器启用标识
     */
    private int serverEnable;
    /**
     * 团队账号名称
     */
    private String teamName;
    /**
     * 团队账号代码
     */
    private String teamCode;
    /**
     * vpn授权标识
     */
    private int enableVpnAuth;
    /**
     * 退出系统监听
     */
    private int logoutVpnOa;
    /**
     * vpn启用标识
     */
    private int enableVpn;
    /**
     * vpn服务器地址
     */
    private String vpnAddr;
    /**
     * clientId
     */
    private String recoderId;
    /**
     *是否默认登录
     */
    private boolean isNet = true;

    /**
     * Stored as a String, so any formatting or parsing of this time is left to whoever sets or
     * reads it; nothing in this class converts it.
     */
    private String time;
    /**
     * 用户名
     */
    private String userName;
    /**
     * 用户密码
     */
    private String userPwd;
    /**
     * This is the only long field, and it stays 0 until setNameI18n is called.
     */
    private long  nameI18n;

    public long getNameI18n() {
        return nameI18n;
    }

    public void setNameI18n(long nameI18n) {
        this.nameI18n = nameI18n;
    }

    public String getRecoderId() {
        return recoderId;
    }

    public void setRecoderId(String recoderId) {
        this.recoderId = recoderId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPwd() {
        return userPwd;
    }
    /**
     * The accessors are named after the boolean field isNet, so bean-style introspection reports
     * the property as net; the value stays true until setNet(false) is called.
     */
    public boolean isNet() {
        return isNet;
    }

    public void setNet(boolean net) {
        isNet = net;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * serverEnable, enableVpnAuth, logoutVpnOa and enableVpn are int flags with no range check, so
     * any int, including a negative one, is stored as given.
     */
    public int getServerEnable() {
        return serverEnable;
    }

    public void setServerEnable(int serverEnable) {
        this.serverEnable = serverEnable;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTeamCode() {
        return teamCode;
    }

    public void setTeamCode(String teamCode) {
        this.teamCode = teamCode;
    }

    public String getServerAddr() {
        return serverAddr;
    }

    public void setServerAddr(String serverAddr) {
        this.serverAddr = serverAddr;
    }

    public String getServerRemark() {
        return serverRemark;
    }

    public void setServerRemark(String serverRemark) {
        this.serverRemark = serverRemark;
    }

    public int getEnableVpn() {
        return enableVpn;
    }

    public void setEnableVpn(int enableVpn) {
        this.enableVpn = enableVpn;
    }

    /**
     * vpnAddr is kept separate from serverAddr, and nothing in this class links either address to
     * the enableVpn flag.
     */
    public String getVpnAddr() {
        return vpnAddr;
    }

    public void setVpnAddr(String vpnAddr) {
        this.vpnAddr = vpnAddr;
    }

    public int getEnableVpnAuth() {
        return enableVpnAuth;
    }

    public void setEnableVpnAuth(int enableVpnAuth) {
        this.enableVpnAuth = enableVpnAuth;
    }

    public int getLogoutVpnOa() {
        return logoutVpnOa;
    }

    public void setLogoutVpnOa(int logoutVpnOa) {
        this.logoutVpnOa = logoutVpnOa;
    }
}
