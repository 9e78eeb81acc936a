/*
 * Holds one record with string ids, two long values createTime and updateTime, an int deleteType
 * and text fields, and moves it through a Parcel. writeToParcel, readFromParcel and the Parcel
 * constructor each handle the nine fields in the order id, createTime, updateTime, creator,
 * deleteType, tenantKey, emo, contents, empId. equals and hashCode cover the same nine fields.
 * Instances can therefore serve as keys in hash-based collections, as long as they are not changed
 * while stored.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class WorkCondition implements Parcelable {

    private String id;
    private long createTime;
    private long updateTime;
    private String creator;
    private int deleteType;
    private String tenantKey;
    private String emo;
    private String contents;
    private String empId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getEmo() {
        return emo;
    }

    public void setEmo(String emo) {
        this.emo = emo;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings use writeString, the two longs writeLong and deleteType writeInt; a reader must use
     * the matching read call at each position, since a wrong width shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
        dest.writeString(this.creator);
        dest.writeInt(this.deleteType);
        dest.writeString(this.tenantKey);
        dest.writeString(this.emo);
        dest.writeString(this.contents);
        dest.writeString(this.empId);
    }

    /**
     * Lets an existing object be refilled, overwriting every field, including those left null by
     * the writer.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.createTime = source.readLong();
        this.updateTime = source.readLong();
        this.creator = source.readString();
        this.deleteType = source.readInt();
        this.tenantKey = source.readString();
        this.emo = source.readString();
        this.contents = source.readString();
        this.empId = source.readString();
    }

    public WorkCondition() {
    }

    /**
     * Repeats the body of readFromParcel rather than calling it, so a change to the field order
     * must be made here as well as in readFromParcel and writeToParcel.
     */
    protected WorkCondition(Parcel in) {
        this.id = in.readString();
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
        this.creator = in.readString();
        this.deleteType = in.readInt();
        this.tenantKey = in.readString();
        this.emo = in.readString();
        this.contents = in.readString();
        this.empId = in.readString();
    }

    public static final Creator<WorkCondition> CREATOR = new Creator<WorkCondition>() {
        @Override
        public WorkCondition createFromParcel(Parcel source) {
            return new WorkCondition(source);
        }

        @Override
        public WorkCondition[] newArray(int size) {
            return new WorkCondition[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // Identity is checked first; the getClass test then rejects null and any subclass, so a
        // subclass instance never equals a WorkCondition.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WorkCondition that = (WorkCondition) o;
        // Every field counts, so two records that differ only in updateTime, say 1000 and 1001,
        // are unequal; Objects.equals treats two null strings as equal.
        return createTime == that.createTime &&
                updateTime == that.updateTime &&
                deleteType == that.deleteType &&
                Objects.equals(id, that.id) &&
                Objects.equals(creator, that.creator) &&
                Objects.equals(tenantKey, that.tenantKey) &&
                Objects.equals(emo, that.emo) &&
                Objects.equals(contents, that.contents) &&
                Objects.equals(empId, that.empId);
    }

    @Override
    public int hashCode() {
        // Uses the same nine fields as equals, so equal objects always get equal hash codes.
        return Objects.hash(id, createTime, updateTime, creator, deleteType, tenantKey, emo, contents, empId);
    }
}
