/*
 * Holds a tenant's account details, limits and status as a Serializable bean with plain getters
 * and setters. Identity rests on tenantKey: equals needs a matching non-empty key, and hashCode
 * hashes the same key. getNULL lazily builds one shared placeholder with an empty key and name,
 * status free and all flags false, and keeps it in the volatile NULL field.
 */
package com.zalmevel.app.businesskit.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 企业信息
 *
 */
public class TenantInfo implements Serializable {

    /**
     * A fixed serialVersionUID lets serialized instances still deserialize after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = -4227324884205567359L;

    /**
     * 企业编号.
     */
    private String tenantKey;

    /**
     * 企业名称.
     */
    private String tenantName;

    /**
     * 联系人名称
     */
    private String contact;

    /**
     * email
     */
    private String email;

    /**
     * 已使用用户数量
     */
    private int usedLicense;

    /**
     * 最大用户限制
     */
    private int maxLicense;

    /**
     * 企业状态.
     */
    private TenantStatus status;

    /**
     * 已使用用空间
     */
    private int usedSpace;

    /**
     * 企业建立时间
     */
    private long dateCreated;

    /**
     * 企业过期时间
     */
    private long dateExpired;

    /**
     * 剩余天数
     */
    private int dayRemain;

    /**
     * 可用短信数量
     */
    private int enableSmsCount;

    /**
     * 最大空间限制
     */
    private int maxSpace;

    /**
     * 联系电话
     */
    private String telephone;

    /**
     * 移动电话
     */
    private String mobile;

    /**
     * 地址
     */
    private String address;

    /**
     * 是否付费
     */
    private boolean isPay;

    /**
     * 企业是否可用 false：不可用 true：可用
     */
    private boolean available;

    /**
     * 是否禁止邀请
     */
    private boolean inviteForbid;

    /**
     * 认证状态，0：待认证，1：通过，2：未通过，3：待修改
     */
    private String authenticationStatus;

    /**
     * 企业拥有模块
     */
    private com.zalmevel.app.businesskit.common.Module module;

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * usedLicense and maxLicense are stored independently; nothing here checks that usage stays
     * under the limit.
     */
    public int getUsedLicense() {
        return usedLicense;
    }

    public void setUsedLicense(int usedLicense) {
        this.usedLicense = usedLicense;
    }

    public int getMaxLicense() {
        return maxLicense;
    }

    public void setMaxLicense(int maxLicense) {
        this.maxLicense = maxLicense;
    }

    /**
     * May be null on a plain new instance; only getNULL guarantees a status, setting it to free.
     */
    public TenantStatus getStatus() {
        return status;
    }

    public void setStatus(TenantStatus status) {
        this.status = status;
    }

    public int getUsedSpace() {
        return usedSpace;
    }

    public void setUsedSpace(int usedSpace) {
        this.usedSpace = usedSpace;
    }

    /**
     * Timestamps are stored and returned unchanged; this class does no conversion on them.
     */
    public long getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(long dateCreated) {
        this.dateCreated = dateCreated;
    }

    public long getDateExpired() {
        return dateExpired;
    }

    public void setDateExpired(long dateExpired) {
        this.dateExpired = dateExpired;
    }

    /**
     * dayRemain is stored as given and is not computed from dateExpired here.
     */
    public int getDayRemain() {
        return dayRemain;
    }

    public void setDayRemain(int dayRemain) {
        this.dayRemain = dayRemain;
    }

    public int getEnableSmsCount() {
        return enableSmsCount;
    }

    public void setEnableSmsCount(int enableSmsCount) {
        this.enableSmsCount = enableSmsCount;
    }

    public int getMaxSpace() {
        return maxSpace;
    }

    public void setMaxSpace(int maxSpace) {
        this.maxSpace = maxSpace;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The accessor pair for the isPay field is isPay and setPay, so the setter drops the prefix.
     */
    public boolean isPay() {
        return isPay;
    }

    public void setPay(boolean pay) {
        isPay = pay;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isInviteForbid() {
        return inviteForbid;
    }

    public void setInviteForbid(boolean inviteForbid) {
        this.inviteForbid = inviteForbid;
    }

    /**
     * The status is kept as a String code, so it has to be compared as a string value, not as an
     * int.
     */
    public String getAuthenticationStatus() {
        return authenticationStatus;
    }

    public void setAuthenticationStatus(String authenticationStatus) {
        this.authenticationStatus = authenticationStatus;
    }

    /**
     * Holds the tenant's modules as the common Module type; it stays null until it is set.
     */
    public com.zalmevel.app.businesskit.common.Module getModule() {
        return module;
    }

    public void setModule(com.zalmevel.app.businesskit.common.Module module) {
        this.module = module;
    }

    @Override
    public boolean equals(Object obj) {
        // Two distinct tenants are equal only with a non-empty matching tenantKey, so getNULL()
        // is equal only to itself; hashCode is derived from tenantKey.
        return this == obj || (obj != null && obj instanceof TenantInfo && !TextUtils.isEmpty(this.tenantKey) && this.tenantKey.equals(((TenantInfo) obj).tenantKey));
    }

    /**
     * Consistent with equals, because tenants that are equal are either the same object or share
     * the same key. A null key hashes to 0.
     */
    @Override
    public int hashCode() {
        return tenantKey != null ? tenantKey.hashCode() : 0;
    }

    /**
     * Starts null and is filled by getNULL on its first call. Because the field is public it can
     * also be read directly, which gives null before that call.
     */
    public static volatile TenantInfo NULL;

    /**
     * 获得空账号
     */
    public static TenantInfo getNULL() {
        // Double-checked locking; NULL is volatile and assigned only after its fields are set.
        if (NULL == null) {
            synchronized (TenantInfo.class) {
                if (NULL == null) {
                    TenantInfo info = new TenantInfo();
                    // An empty tenantKey makes this placeholder unequal to every other tenant.
                    info.tenantKey = "";
                    info.tenantName = "";
                    info.status = TenantStatus.free;
                    info.isPay = false;
                    info.available = false;
                    info.inviteForbid = false;
                    NULL = info;
                }
            }
        }
        // Every call after the first returns the same instance.
        return NULL;
    }

}
