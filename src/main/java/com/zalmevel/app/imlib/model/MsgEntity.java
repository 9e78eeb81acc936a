/*
 * Holds an entity as twelve values: eleven strings and a nested MsgEntityUps. writeToParcel and
 * readFromParcel move them in one fixed order that differs from the declaration order, with etype
 * fourth. The Parcel constructor, used by CREATOR, delegates to readFromParcel.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings({"WeakerAccess", "unused"})
public class MsgEntity implements Parcelable {
    // id, nm, me, u, imgu and ht start as empty strings for objects built with a constructor.
    // readFromParcel replaces them with the written values, so a null written there reads back as
    // null.
    private String id = "";
    private String nm = "";
    private String me = "";
    private String u = "";
    private String imgu = "";
    private String ht = "";
    private String etype;
    private String hu;
    private String pu;

    private String lt;
    private String ext;

    private MsgEntityUps ups;

    // Keeps the declared defaults: six empty strings, with etype, hu, pu, lt, ext and ups null.
    public MsgEntity() {

    }

    protected MsgEntity(Parcel in) {
        readFromParcel(in);
    }

    // Sets only id, nm, me and etype. u, imgu and ht keep their empty-string defaults, and hu, pu,
    // lt, ext and ups stay null.
    public MsgEntity (String id, String nm, String me , String etype){
        this.id = id;
        this.nm = nm;
        this.me = me;
        this.etype = etype;
    }

    public void readFromParcel(Parcel source) {
        id = source.readString();
        nm = source.readString();
        me = source.readString();
        etype = source.readString();
        u = source.readString();
        imgu = source.readString();
        ht = source.readString();
        hu = source.readString();
        pu = source.readString();
        lt = source.readString();
        ext = source.readString();

        // ups goes last in both directions. readParcelable with MsgEntityUps's loader rebuilds it,
        // or returns null when a null marker was written.
        ups = source.readParcelable(MsgEntityUps.class.getClassLoader());
    }

    public static final Creator<MsgEntity> CREATOR = new Creator<MsgEntity>() {
        @Override
        public MsgEntity createFromParcel(Parcel in) {
            return new MsgEntity(in);
        }

        @Override
        public MsgEntity[] newArray(int size) {
            return new MsgEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getHt() {
        return ht;
    }

    public void setHt(String ht) {
        this.ht = ht;
    }

    public String getEtype() {
        return etype;
    }

    public void setEtype(String etype) {
        this.etype = etype;
    }


    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getImgu() {
        return imgu;
    }

    public void setImgu(String imgu) {
        this.imgu = imgu;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public String getMe() {
        return me;
    }

    public void setMe(String me) {
        this.me = me;
    }

    public String getHu() {
        return hu;
    }

    public void setHu(String hu) {
        this.hu = hu;
    }

    public String getPu() {
        return pu;
    }

    public void setPu(String pu) {
        this.pu = pu;
    }

    public String getLt() {
        return lt;
    }

    public void setLt(String lt) {
        this.lt = lt;
    }

    public MsgEntityUps getUps() {
        return ups;
    }

    public void setUps(MsgEntityUps ups) {
        this.ups = ups;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format that readFromParcel reads. etype sits between me and u, so
        // a new field must be inserted at the same position in both methods.
        dest.writeString(id);
        dest.writeString(nm);
        dest.writeString(me);
        dest.writeString(etype);
        dest.writeString(u);
        dest.writeString(imgu);
        dest.writeString(ht);
        dest.writeString(hu);
        dest.writeString(pu);
        dest.writeString(lt);
        dest.writeString(ext);

        // writeParcelable stores the class name of ups before its data, or a null marker when ups
        // is unset.
        dest.writeParcelable(ups, flags);
    }
}
