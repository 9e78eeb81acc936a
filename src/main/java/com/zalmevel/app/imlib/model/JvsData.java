/*
 * Maps a JSON object whose keys are %NAME%, %UNAME% and %UNUM% onto three fields through Gson's
 * @SerializedName. It can also carry the result through a Parcel in this order: one JvsUser, a
 * list of JvsUser, then a string.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JvsData implements Parcelable {

    /**
     * Gson matches the literal JSON key %NAME% to this field, not the Java name nameData; the same
     * holds for the two fields below.
     */
    @SerializedName("%NAME%")
    private JvsUser nameData;

    @SerializedName("%UNAME%")
    private List<JvsUser> unameData;

    @SerializedName("%UNUM%")
    private String unum;

    protected JvsData(Parcel in) {
        nameData = in.readParcelable(JvsUser.class.getClassLoader());
        // createTypedArrayList uses JvsUser.CREATOR to rebuild the list, and a list written as
        // null reads back as null. Reads must stay in the order writeToParcel uses.
        unameData = in.createTypedArrayList(JvsUser.CREATOR);
        unum = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(nameData, flags);
        dest.writeTypedList(unameData);
        dest.writeString(unum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<JvsData> CREATOR = new Creator<JvsData>() {
        @Override
        public JvsData createFromParcel(Parcel in) {
            return new JvsData(in);
        }

        @Override
        public JvsData[] newArray(int size) {
            return new JvsData[size];
        }
    };
    public JvsUser getNameData() {
        return nameData;
    }

    public void setNameData(JvsUser nameData) {
        this.nameData = nameData;
    }

    public List<JvsUser> getUnameData() {
        return unameData;
    }

    public void setUnameData(List<JvsUser> unameData) {
        this.unameData = unameData;
    }

    public String getUnum() {
        return unum;
    }

    public void setUnum(String unum) {
        this.unum = unum;
    }

}
