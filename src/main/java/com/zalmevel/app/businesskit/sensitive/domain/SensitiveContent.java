/*
 * Holds one sensitive-word record with the same ten fields as the sensitive word table, plain
 * getters and setters, and Android Parcelable support so it can be put into Intents or Bundles.
 * writeToParcel writes the fields in a fixed order, and both readFromParcel and the Parcel
 * constructor read them back in that same order. That order is the only thing that lines values
 * up, so adding, removing or reordering a field has to be done identically in all three places.
 */
package com.zalmevel.app.businesskit.sensitive.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述: 返回的敏感词实体类
 */
public class SensitiveContent implements Parcelable {

    /**
     * SensitiveDao stores every field as a string through bindString, except createTime, which it
     * binds as a long.
     */
    private String content;
    private long createTime;
    private String creator;
    private String deleteType;
    private String description;
    private String id;
    private String processType;
    private String scopeType;
    private String sensitiveType;
    private String tenantKey;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSensitiveType() {
        return sensitiveType;
    }

    public void setSensitiveType(String sensitiveType) {
        this.sensitiveType = sensitiveType;
    }

    public String getScopeType() {
        return scopeType;
    }

    public void setScopeType(String scopeType) {
        this.scopeType = scopeType;
    }

    public String getProcessType() {
        return processType;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public String getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(String deleteType) {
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

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * No file descriptors are written, so no special-content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id goes first, then content, description, the three type fields and deleteType, then
        // createTime as a long, then creator and tenantKey; readers must consume exactly this
        // sequence.
        dest.writeString(this.id);
        dest.writeString(this.content);
        dest.writeString(this.description);
        dest.writeString(this.sensitiveType);
        dest.writeString(this.scopeType);
        dest.writeString(this.processType);
        dest.writeString(this.deleteType);
        dest.writeLong(this.createTime);
        dest.writeString(this.creator);
        dest.writeString(this.tenantKey);
    }

    /**
     * Overwrites every field of an existing instance from the parcel, following the write order
     * above.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.content = source.readString();
        this.description = source.readString();
        this.sensitiveType = source.readString();
        this.scopeType = source.readString();
        this.processType = source.readString();
        this.deleteType = source.readString();
        this.createTime = source.readLong();
        this.creator = source.readString();
        this.tenantKey = source.readString();
    }

    /**
     * Used by SensitiveDao, which then fills the fields through the setters.
     */
    public SensitiveContent() {
    }

    /**
     * Called by CREATOR; mirrors readFromParcel so new and refilled instances decode the same way.
     */
    protected SensitiveContent(Parcel in) {
        this.id = in.readString();
        this.content = in.readString();
        this.description = in.readString();
        this.sensitiveType = in.readString();
        this.scopeType = in.readString();
        this.processType = in.readString();
        this.deleteType = in.readString();
        this.createTime = in.readLong();
        this.creator = in.readString();
        this.tenantKey = in.readString();
    }

    /**
     * Factory required by the Parcelable contract; SensitiveContentList also passes it to decode
     * its typed list.
     */
    public static final Parcelable.Creator<SensitiveContent> CREATOR = new Parcelable.Creator<SensitiveContent>() {
        @Override
        public SensitiveContent createFromParcel(Parcel source) {
            return new SensitiveContent(source);
        }

        @Override
        public SensitiveContent[] newArray(int size) {
            return new SensitiveContent[size];
        }
    };
}
