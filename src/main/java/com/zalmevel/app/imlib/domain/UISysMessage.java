/*
 * Holds one system notification prepared for display, and carries it between Android components
 * through Parcel. Callers fill the public fields directly, and compareTo orders instances newest
 * first by time. writeToParcel, readFromParcel and the Parcel constructor each walk the same fixed
 * field sequence, so all three must change together: a field added to one but not the others
 * shifts every later read. CREATOR uses the Parcel constructor, while readFromParcel refills an
 * existing instance in place.
 */
package com.zalmevel.app.imlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.MsgDataCcValue;
import com.zalmevel.app.imlib.model.MsgFmt;

import java.util.List;

public class UISysMessage implements Comparable<UISysMessage>, Parcelable {
    public String id;
    public long time;
    public boolean read;
    /**
     * Starts as true for instances built with the no-argument constructor; unparcelling replaces
     * it with the written value.
     */
    public boolean showTime = true;
    public int tpl;
    public UserInfo sender;
    public String content;
    public List<AtLink> atLinkList;
    public EntityInfo entityInfo;
    public String applicantMessage;
    public long handleStatus;
    public String handler;
    public int handleResult;
    public String applicantUrl;
    public List<UIApplicantButton> buttonList;
    public List<MsgDataCcValue> scc;
    public Message originMessage;
    public MsgFmt fmt;
    public long group;
    public long type;
    public String ot;
    public String shn;
    public String tclr;
    public String bclr;
    public String status;
    public String sysImgSrc;
    public float sysImgWidth;
    public float sysImgHeight;
    public long sysImgSize;

    @Override
    public int compareTo(UISysMessage o) {
        // The arguments are swapped so later times sort first: with this.time 100 and o.time 200,
        // Long.compare(200, 100) returns 1, which places this after o in an ascending sort.
        return Long.compare(o.time, time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeLong(this.time);
        // Booleans travel as one byte, 1 for true and 0 for false, and the readers treat any
        // nonzero byte as true.
        dest.writeByte(this.read ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showTime ? (byte) 1 : (byte) 0);
        dest.writeInt(this.tpl);
        // Nested objects use their own Parcelable format and are read back with their class's
        // loader; a null reference is written and restored as null.
        dest.writeParcelable(this.sender, flags);
        dest.writeLong(this.group);
        dest.writeLong(this.type);
        dest.writeString(this.ot);
        dest.writeString(this.content);
        // Typed lists are rebuilt on the read side by createTypedArrayList with the element type's
        // CREATOR, so the list types here must match the CREATORs used when reading.
        dest.writeTypedList(this.atLinkList);
        dest.writeParcelable(this.entityInfo, flags);
        dest.writeString(this.applicantMessage);
        dest.writeLong(this.handleStatus);
        dest.writeString(this.handler);
        dest.writeInt(this.handleResult);
        dest.writeString(this.applicantUrl);
        dest.writeTypedList(this.buttonList);
        dest.writeTypedList(this.scc);
        dest.writeParcelable(this.originMessage, flags);
        dest.writeParcelable(this.fmt, flags);
        dest.writeString(this.shn);
        dest.writeString(this.tclr);
        dest.writeString(this.bclr);
        dest.writeString(this.sysImgSrc);
        dest.writeFloat(this.sysImgWidth);
        dest.writeFloat(this.sysImgHeight);
        dest.writeLong(this.sysImgSize);
    }

    /**
     * Refills this instance in place from a Parcel by reading exactly the sequence that
     * writeToParcel writes, so it must stay in step with both writeToParcel and the Parcel
     * constructor.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.time = source.readLong();
        this.read = source.readByte() != 0;
        this.showTime = source.readByte() != 0;
        this.tpl = source.readInt();
        this.sender = source.readParcelable(UserInfo.class.getClassLoader());
        this.group = source.readLong();
        this.type = source.readLong();
        this.ot = source.readString();
        this.content = source.readString();
        this.atLinkList = source.createTypedArrayList(AtLink.CREATOR);
        this.entityInfo = source.readParcelable(EntityInfo.class.getClassLoader());
        this.applicantMessage = source.readString();
        this.handleStatus = source.readLong();
        this.handler = source.readString();
        this.handleResult = source.readInt();
        this.applicantUrl = source.readString();
        this.buttonList = source.createTypedArrayList(UIApplicantButton.CREATOR);
        this.scc = source.createTypedArrayList(MsgDataCcValue.CREATOR);
        this.originMessage = source.readParcelable(Message.class.getClassLoader());
        this.fmt = source.readParcelable(MsgFmt.class.getClassLoader());
        this.shn = source.readString();
        this.tclr = source.readString();
        this.bclr = source.readString();
        this.sysImgSrc = source.readString();
        this.sysImgWidth = source.readFloat();
        this.sysImgHeight = source.readFloat();
        this.sysImgSize = source.readLong();
    }

    /**
     * Used by CREATOR. It repeats readFromParcel's read sequence instead of calling it, so any
     * change to the field order has to be made in both places.
     */
    protected UISysMessage(Parcel in) {
        this.id = in.readString();
        this.time = in.readLong();
        this.read = in.readByte() != 0;
        this.showTime = in.readByte() != 0;
        this.tpl = in.readInt();
        this.sender = in.readParcelable(UserInfo.class.getClassLoader());
        this.group = in.readLong();
        this.type = in.readLong();
        this.ot = in.readString();
        this.content = in.readString();
        this.atLinkList = in.createTypedArrayList(AtLink.CREATOR);
        this.entityInfo = in.readParcelable(EntityInfo.class.getClassLoader());
        this.applicantMessage = in.readString();
        this.handleStatus = in.readLong();
        this.handler = in.readString();
        this.handleResult = in.readInt();
        this.applicantUrl = in.readString();
        this.buttonList = in.createTypedArrayList(UIApplicantButton.CREATOR);
        this.scc = in.createTypedArrayList(MsgDataCcValue.CREATOR);
        this.originMessage = in.readParcelable(Message.class.getClassLoader());
        this.fmt = in.readParcelable(MsgFmt.class.getClassLoader());
        this.shn = in.readString();
        this.tclr = in.readString();
        this.bclr = in.readString();
        this.sysImgSrc = in.readString();
        this.sysImgWidth = in.readFloat();
        this.sysImgHeight = in.readFloat();
        this.sysImgSize = in.readLong();
    }

    public UISysMessage() {

    }

    /**
     * Required by Parcelable: it rebuilds instances through the Parcel constructor and allocates
     * typed arrays for bulk unparcelling.
     */
    public static final Creator<UISysMessage> CREATOR = new Creator<UISysMessage>() {
        @Override
        public UISysMessage createFromParcel(Parcel source) {
            return new UISysMessage(source);
        }

        @Override
        public UISysMessage[] newArray(int size) {
            return new UISysMessage[size];
        }
    };
}
