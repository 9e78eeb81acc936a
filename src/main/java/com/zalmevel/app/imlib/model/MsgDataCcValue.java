/*
 * Models one cc entry: a BtBean, an OpBean holding h5 and pc strings, an ot string, two loosely
 * typed values param and zj, and a UIApplicantButton. writeToParcel and the Parcel constructor
 * handle these six fields in the same order. Each nested bean does the same for its own strings.
 * The nested beans declare only a protected Parcel constructor, so outside this package and
 * subclasses they are created through their CREATOR.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.domain.UIApplicantButton;

/**
 * 任务通知等消息
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class MsgDataCcValue implements Parcelable {

    public BtBean bt;
    public OpBean op;
    public String ot;
    // Typed as Object and written with writeValue, so the map Gson gives for a JSON object is
    // carried as well as null or a Parcelable.
    public Object param;
    // Same rule as param.
    public Object zj;
    public UIApplicantButton uiApplicantButton; // 召集令的交互按钮

    // Leaves all six fields null.
    public MsgDataCcValue() {}

    protected MsgDataCcValue(Parcel in) {
        bt = in.readParcelable(BtBean.class.getClassLoader());
        op = in.readParcelable(OpBean.class.getClassLoader());
        ot = in.readString();
        // readValue mirrors writeValue. It reads the type tag written first and rebuilds a value
        // of that kind, resolving Parcelable classes through MsgDataCcValue's loader.
        param = in.readValue(MsgDataCcValue.class.getClassLoader());
        zj = in.readValue(MsgDataCcValue.class.getClassLoader());
        uiApplicantButton = in.readParcelable(UIApplicantButton.class.getClassLoader());
    }

    // Msg.readFromParcel passes this CREATOR to createTypedArrayList to rebuild its scc list.
    public static final Creator<MsgDataCcValue> CREATOR = new Creator<MsgDataCcValue>() {
        @Override
        public MsgDataCcValue createFromParcel(Parcel in) {
            return new MsgDataCcValue(in);
        }

        @Override
        public MsgDataCcValue[] newArray(int size) {
            return new MsgDataCcValue[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable writes a null marker for a null bt or op, which readParcelable turns
        // back into null.
        dest.writeParcelable(bt, flags);
        dest.writeParcelable(op, flags);
        dest.writeString(ot);
        dest.writeValue(param);
        dest.writeValue(zj);
        dest.writeParcelable(uiApplicantButton, flags);
    }

    // Parcels app then n; the Parcel constructor must read them in that same order.
    public static class ZjBean implements Parcelable {
        public String app;
        public String n;

        protected ZjBean(Parcel in) {
            app = in.readString();
            n = in.readString();
        }

        public static final Creator<ZjBean> CREATOR = new Creator<ZjBean>() {
            @Override
            public ZjBean createFromParcel(Parcel in) {
                return new ZjBean(in);
            }

            @Override
            public ZjBean[] newArray(int size) {
                return new ZjBean[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(app);
            dest.writeString(n);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    // Parcels h5 then pc. A new field has to be added at the same position in both the constructor
    // and writeToParcel.
    public static class OpBean implements Parcelable {
        public String h5;
        public String pc;

        protected OpBean(Parcel in) {
            h5 = in.readString();
            pc = in.readString();
        }

        public static final Creator<OpBean> CREATOR = new Creator<OpBean>() {
            @Override
            public OpBean createFromParcel(Parcel in) {
                return new OpBean(in);
            }

            @Override
            public OpBean[] newArray(int size) {
                return new OpBean[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(h5);
            dest.writeString(pc);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    // Parcels four strings in the order cln, clr, id18n, t; the constructor reads them back in
    // exactly that order.
    public static class BtBean implements Parcelable {
        public String cln;
        public String clr;
        public String id18n;
        public String t;

        protected BtBean(Parcel in) {
            cln = in.readString();
            clr = in.readString();
            id18n = in.readString();
            t = in.readString();
        }

        public static final Creator<BtBean> CREATOR = new Creator<BtBean>() {
            @Override
            public BtBean createFromParcel(Parcel in) {
                return new BtBean(in);
            }

            @Override
            public BtBean[] newArray(int size) {
                return new BtBean[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(cln);
            dest.writeString(clr);
            dest.writeString(id18n);
            dest.writeString(t);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }


}
