package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable company record holding ids, an admin account, a tenant key, a name, a logo, creation
 * and expiry times, a state and contact details. writeToParcel and readFromParcel share one
 * twelve-field order: six strings, two longs, an int, then three strings. The only constructor
 * reads through readFromParcel, and CREATOR uses that constructor.
 */
public class CorpInfo implements Parcelable {
    private String cid; //企业ID
    private String gcid; //关联的上级企业ID
    private String account; //管理员账号
    private String tenant_key; //租户标识
    private String name; //企业名称
    private String head_pic; //企业logo图片
    /**
     * Both times are carried as long with writeLong and readLong. Reading either one with readInt
     * would shift every later field.
     */
    private long create_tm; //企业创建时间
    private long expire_tm; //企业入驻过期时间
    private int state; //企业状态
    private String contact; //联系人
    private String tel; //联系电话
    private String address; //地址

    /**
     * No public or no-arg constructor is declared, so code outside the package, other than
     * subclasses, builds instances only through CREATOR.
     */
    protected CorpInfo(Parcel in) {
       readFromParcel(in);
    }

    /**
     * Public, so an existing instance can be refilled from a Parcel. It must mirror writeToParcel
     * field for field.
     */
    public void readFromParcel(Parcel in){
        this.cid = in.readString();
        this.gcid = in.readString();
        this.account = in.readString();
        this.tenant_key = in.readString();
        this.name = in.readString();
        this.head_pic = in.readString();
        // The two longs come before state, exactly as writeToParcel writes them. Swapping state
        // ahead of them would misread contact, tel and address as well.
        this.create_tm = in.readLong();
        this.expire_tm = in.readLong();
        this.state = in.readInt();
        this.contact = in.readString();
        this.tel = in.readString();
        this.address = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order defines the layout that readFromParcel expects. Any new field must be added
        // at the same position in both methods.
        dest.writeString(this.cid);
        dest.writeString(this.gcid);
        dest.writeString(this.account);
        dest.writeString(this.tenant_key);
        dest.writeString(this.name);
        dest.writeString(this.head_pic);
        dest.writeLong(this.create_tm);
        dest.writeLong(this.expire_tm);
        dest.writeInt(this.state);
        dest.writeString(this.contact);
        dest.writeString(this.tel);
        dest.writeString(this.address);
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getGcid() {
        return gcid;
    }

    public void setGcid(String gcid) {
        this.gcid = gcid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getTenant_key() {
        return tenant_key;
    }

    public void setTenant_key(String tenant_key) {
        this.tenant_key = tenant_key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public long getCreate_tm() {
        return create_tm;
    }

    public void setCreate_tm(long create_tm) {
        this.create_tm = create_tm;
    }

    public long getExpire_tm() {
        return expire_tm;
    }

    public void setExpire_tm(long expire_tm) {
        this.expire_tm = expire_tm;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CorpInfo> CREATOR = new Creator<CorpInfo>() {
        @Override
        public CorpInfo createFromParcel(Parcel source) {
            return new CorpInfo(source);
        }

        @Override
        public CorpInfo[] newArray(int size) {
            return new CorpInfo[size];
        }
    };
}
