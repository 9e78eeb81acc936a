/*
 * Carries the base settings for sensitive-word handling as a Parcelable data holder: an id,
 * several integer switches and type codes, tenant and creator strings, and creation and update
 * times. It has no logic beyond accessors. writeToParcel, readFromParcel and the Parcel
 * constructor all move the twelve fields in one fixed order, which is what keeps a round trip
 * through a Parcel intact.
 */
package com.zalmevel.app.businesskit.sensitive.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述: 敏感词基础设置
 */
public class SensitiveWordBaseSetting implements Parcelable {

    //对于敏感词控制的设置
    public static final int STRONG_CONTROL = 1;
    /**
     * Paired with STRONG_CONTROL: 1 marks strong control and 0 weak; nothing in this class
     * compares a field against either value.
     */
    public static final int WEAK_CONTROL = 0;

    private String id;
    /**
     * The int fields carry raw codes with no range checks, so any value a caller sets passes
     * through the parcel unchanged.
     */
    private int pageScan;
    private int attachmentScan;
    private int isEncrypt;
    private int feedback;
    private int remindtype;
    private int superviseType;
    private String tenantKey;
    /**
     * An int here, whereas SensitiveContent keeps deleteType as a String, so the two values cannot
     * be exchanged without conversion.
     */
    private int deleteType;
    /**
     * createTime and updateTime are longs parcelled with writeLong; an unset value stays 0.
     */
    private long createTime;
    private String creator;
    private long updateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPageScan() {
        return pageScan;
    }

    public void setPageScan(int pageScan) {
        this.pageScan = pageScan;
    }

    public int getAttachmentScan() {
        return attachmentScan;
    }

    public void setAttachmentScan(int attachmentScan) {
        this.attachmentScan = attachmentScan;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public int getFeedback() {
        return feedback;
    }

    public void setFeedback(int feedback) {
        this.feedback = feedback;
    }

    public int getRemindtype() {
        return remindtype;
    }

    public void setRemindtype(int remindtype) {
        this.remindtype = remindtype;
    }

    public int getSuperviseType() {
        return superviseType;
    }

    public void setSuperviseType(int superviseType) {
        this.superviseType = superviseType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Returns 0 because only strings and primitives are written, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is id, pageScan, attachmentScan, isEncrypt, feedback, remindtype, superviseType,
        // tenantKey, deleteType, createTime, creator, updateTime; both readers consume exactly
        // this sequence, and a mismatch would shift later values into the wrong fields.
        dest.writeString(this.id);
        dest.writeInt(this.pageScan);
        dest.writeInt(this.attachmentScan);
        dest.writeInt(this.isEncrypt);
        dest.writeInt(this.feedback);
        dest.writeInt(this.remindtype);
        dest.writeInt(this.superviseType);
        dest.writeString(this.tenantKey);
        dest.writeInt(this.deleteType);
        dest.writeLong(this.createTime);
        dest.writeString(this.creator);
        dest.writeLong(this.updateTime);
    }

    /**
     * Refills an existing instance in place, following the write order.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.pageScan = source.readInt();
        this.attachmentScan = source.readInt();
        this.isEncrypt = source.readInt();
        this.feedback = source.readInt();
        this.remindtype = source.readInt();
        this.superviseType = source.readInt();
        this.tenantKey = source.readString();
        this.deleteType = source.readInt();
        this.createTime = source.readLong();
        this.creator = source.readString();
        this.updateTime = source.readLong();
    }

    public SensitiveWordBaseSetting() {
    }

    /**
     * Invoked through CREATOR when the object is rebuilt from a parcel; it duplicates
     * readFromParcel's reads, so any edit must be made in both.
     */
    protected SensitiveWordBaseSetting(Parcel in) {
        this.id = in.readString();
        this.pageScan = in.readInt();
        this.attachmentScan = in.readInt();
        this.isEncrypt = in.readInt();
        this.feedback = in.readInt();
        this.remindtype = in.readInt();
        this.superviseType = in.readInt();
        this.tenantKey = in.readString();
        this.deleteType = in.readInt();
        this.createTime = in.readLong();
        this.creator = in.readString();
        this.updateTime = in.readLong();
    }

    /**
     * Standard Parcelable factory; newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<SensitiveWordBaseSetting> CREATOR = new Parcelable.Creator<SensitiveWordBaseSetting>() {
        @Override
        public SensitiveWordBaseSetting createFromParcel(Parcel source) {
            return new SensitiveWordBaseSetting(source);
        }

        @Override
        public SensitiveWordBaseSetting[] newArray(int size) {
            return new SensitiveWordBaseSetting[size];
        }
    };
}
