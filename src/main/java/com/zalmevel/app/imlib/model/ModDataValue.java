/*
 * Holds values of mixed kinds, two Operator parts, several strings, a list of ApplicantButton and
 * a SysMsgHandleMark, and carries them through Android Parcels. Most fields are private with
 * getters and setters, while tk and b are public and b has no accessor methods. writeToParcel,
 * readFromParcel and the protected Parcel constructor share one order: mtype, type, modifier, m,
 * user, hu, b, tk, bshn.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ModDataValue implements Parcelable {
    private String type;
    private String mtype;
    private Operator modifier;
    private Operator user;
    private String m;
    private String hu;
    public String tk;
    public List<ApplicantButton> b;
    private SysMsgHandleMark bshn;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public Operator getModifier() {
        return modifier;
    }

    public void setModifier(Operator modifier) {
        this.modifier = modifier;
    }

    public Operator getUser() {
        return user;
    }

    public void setUser(Operator user) {
        this.user = user;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getHu() {
        return hu;
    }

    public void setHu(String hu) {
        this.hu = hu;
    }

    public String getTk() {
        return tk;
    }

    public void setTk(String tk) {
        this.tk = tk;
    }

    public SysMsgHandleMark getBshn() {
        return bshn;
    }

    public void setBshn(SysMsgHandleMark bshn) {
        this.bshn = bshn;
    }

    public static final Creator<ModDataValue> CREATOR = new Creator<ModDataValue>() {
        @Override
        public ModDataValue createFromParcel(Parcel in) {
            return new ModDataValue(in);
        }

        @Override
        public ModDataValue[] newArray(int size) {
            return new ModDataValue[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here differs from the field declarations, writing mtype before type and m between
     * modifier and user; both read paths must follow this order, not the declaration order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mtype);
        dest.writeString(this.type);
        dest.writeParcelable(this.modifier, flags);
        dest.writeString(this.m);
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.hu);
        // writeTypedList accepts a null list and createTypedArrayList then returns null, so b can
        // round-trip as null as well as empty.
        dest.writeTypedList(this.b);
        dest.writeString(this.tk);
        dest.writeParcelable(this.bshn, flags);
    }

    /**
     * Duplicates the constructor's reads; when the format changes, this method and the constructor
     * must change together with writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        this.mtype = source.readString();
        this.type = source.readString();
        // Both Operator fields use Operator's class loader so readParcelable can find its CREATOR.
        this.modifier = source.readParcelable(Operator.class.getClassLoader());
        this.m = source.readString();
        this.user = source.readParcelable(Operator.class.getClassLoader());
        this.hu = source.readString();
        this.b = source.createTypedArrayList(ApplicantButton.CREATOR);
        this.tk = source.readString();
        this.bshn = source.readParcelable(SysMsgHandleMark.class.getClassLoader());
    }

    public ModDataValue() {
    }

    protected ModDataValue(Parcel in) {
        this.mtype = in.readString();
        this.type = in.readString();
        this.modifier = in.readParcelable(Operator.class.getClassLoader());
        this.m = in.readString();
        this.user = in.readParcelable(Operator.class.getClassLoader());
        this.hu = in.readString();
        this.b = in.createTypedArrayList(ApplicantButton.CREATOR);
        this.tk = in.readString();
        this.bshn = in.readParcelable(SysMsgHandleMark.class.getClassLoader());
    }
}
