/*
 * Holds one text in three languages and picks one based on the static IMUtils.currentLanguage,
 * which is read again on every call. It is a Parcelable that writes en_us, zh_cn and zh_tw in that
 * order, and readFromParcel reads them back in the same order.
 */
package com.zalmevel.app.imlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.constant.IMLanguage;
import com.zalmevel.app.imlib.utils.IMUtils;

public class I18NKeyValues implements Parcelable {
    public String en_us;
    public String zh_cn;
    public String zh_tw;

    public String getCurrent(){
        // Any language other than zh_tw or en_us falls back to zh_cn, so this never chooses null
        // by language alone. A field that was never set still returns null.
        if ( IMUtils.currentLanguage == IMLanguage.zh_tw ) {
            return zh_tw;
        }
        if ( IMUtils.currentLanguage == IMLanguage.en_us ) {
            return en_us;
        }
        return zh_cn;
    }

    /**
     * Unlike getCurrent, a language outside the three handled ones gives null instead of the zh_cn
     * text.
     */
    public String getCurrentNullable(){
        if ( IMUtils.currentLanguage == IMLanguage.zh_tw ) {
            return zh_tw;
        }
        if ( IMUtils.currentLanguage == IMLanguage.en_us ) {
            return en_us;
        }
        if ( IMUtils.currentLanguage == IMLanguage.zh_cn ) {
            return zh_cn;
        }
        return  null;
    }

    /**
     * The arguments come in the order zh_cn, zh_tw, en_us, which differs from the field and parcel
     * order, so callers must pass them in this order.
     */
    public static String getCurrent(String zh_cn, String zh_tw, String en_us ){
        if ( IMUtils.currentLanguage == IMLanguage.zh_tw ) {
            return zh_tw;
        }
        if ( IMUtils.currentLanguage == IMLanguage.en_us ) {
            return en_us;
        }
        return zh_cn;
    }

    public static final Creator<I18NKeyValues> CREATOR = new Creator<I18NKeyValues>() {
        @Override
        public I18NKeyValues createFromParcel(Parcel in) {
            return new I18NKeyValues(in);
        }

        @Override
        public I18NKeyValues[] newArray(int size) {
            return new I18NKeyValues[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.en_us);
        dest.writeString(this.zh_cn);
        dest.writeString(this.zh_tw);
    }

    public I18NKeyValues() {
    }

    protected I18NKeyValues(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        this.en_us = in.readString();
        this.zh_cn = in.readString();
        this.zh_tw = in.readString();
    }
}
