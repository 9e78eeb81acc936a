package com.zalmevel.app.businesskit.module.me.model;

/**
 * A device bound to the account (device lock): its id, IMEI, description and binding time.
 */
public class DeviceLockInfo {
    private String id;
    private String imei;
    private String adviceInfo;
    private long createTime;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getImei() { return imei; }
    public void setImei(String imei) { this.imei = imei; }
    public String getAdviceInfo() { return adviceInfo; }
    public void setAdviceInfo(String adviceInfo) { this.adviceInfo = adviceInfo; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
}
