/*
 * Holds one entry of the saved-account history: the user's ids, name and login account, the server
 * addresses, the session values, the time, the avatar data and the unread state. Every field is a
 * plain value with a getter and setter, and nothing checks or ties the fields to one another, so
 * any string may be null. AccountManageFragment uses the shown server (realHost) when it is
 * non-empty and host otherwise. It also treats an instance with an empty account, such as a
 * freshly constructed one, as the add-account row.
 */
package com.zalmevel.app.businesskit.module.me.model;

/**
 * A saved login account (account history): who, on which server, with its session and avatar.
 */
public class AccountVo {
    private String uid;
    private String cid;
    private String name;
    private String account;
    /** The API address the account logged in with. */
    private String host;
    /** The server address shown to the user. */
    private String realHost;
    /**
     * These three session values are stored and returned exactly as set.
     */
    private String eteamSid;
    private String tenantkey;
    private String ttt;
    private long time;
    private String url;
    private String avatarName;
    private int color;
    /**
     * The unread count and its time are set separately; nothing here keeps them in step.
     */
    private int unReadCount;
    private long unReadTime;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getCid() { return cid; }
    public void setCid(String cid) { this.cid = cid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getHost() { return host; }
    public void setHost(String host) { this.host = host; }
    public String getRealHost() { return realHost; }
    public void setRealHost(String realHost) { this.realHost = realHost; }
    public String getEteamSid() { return eteamSid; }
    public void setEteamSid(String eteamSid) { this.eteamSid = eteamSid; }
    public String getTenantkey() { return tenantkey; }
    public void setTenantkey(String tenantkey) { this.tenantkey = tenantkey; }
    public String getTtt() { return ttt; }
    public void setTtt(String ttt) { this.ttt = ttt; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getAvatarName() { return avatarName; }
    public void setAvatarName(String avatarName) { this.avatarName = avatarName; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public int getUnReadCount() { return unReadCount; }
    public void setUnReadCount(int unReadCount) { this.unReadCount = unReadCount; }
    public long getUnReadTime() { return unReadTime; }
    public void setUnReadTime(long unReadTime) { this.unReadTime = unReadTime; }
}
