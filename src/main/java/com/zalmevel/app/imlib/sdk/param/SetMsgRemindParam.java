/*
 * Wraps a single DisturbSession that describes reminder settings so it can cross a Parcel. The
 * parcel holds only that object.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.DisturbSession;

public class SetMsgRemindParam implements Parcelable {

    public SetMsgRemindParam() {

    }

    protected SetMsgRemindParam(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        // Uses DisturbSession's class loader. writeParcelable stores the concrete class name so
        // the matching CREATOR can rebuild the object, and a null reminder stays null.
        reminder = in.readParcelable(DisturbSession.class.getClassLoader());
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(reminder, flags);
    }
    public static final Creator<SetMsgRemindParam> CREATOR = new Creator<SetMsgRemindParam>() {
        @Override
        public SetMsgRemindParam createFromParcel(Parcel in) {
            return new SetMsgRemindParam(in);
        }

        @Override
        public SetMsgRemindParam[] newArray(int size) {
            return new SetMsgRemindParam[size];
        }
    };
    
    public DisturbSession getReminder() {
        return reminder;
    }

    public void setReminder(DisturbSession reminder) {
        this.reminder = reminder;
    }


    private DisturbSession reminder;

    @Override
    public int describeContents() {
        return 0;
    }


}
