/*
 * Holds the text, colours, left and right button lists and more-icon for a top bar, and implements
 * Parcelable. The parcel form carries text, textColor and backgroundColor. The Parcel constructor
 * must read them in the same order that writeToParcel writes them.
 */
package com.zalmevel.app.businesskit.module.main.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class TopBarInfo implements Parcelable {

    @Nullable
    public String text;
    public @ColorInt int textColor;
    public @ColorInt int backgroundColor;
    /**
     * Both button lists start empty, so callers can add buttons without a null check.
     */
    public List<TopBarMenuItem> leftButtonList = new ArrayList<>();
    public List<TopBarMenuItem> rightButtonList = new ArrayList<>();
    public Uri iconMore;

    public TopBarInfo() {

    }

    /**
     * Reads fields in the order writeToParcel wrote them; changing one side without the other
     * shifts every later value.
     */
    protected TopBarInfo(Parcel in) {
        text = in.readString();
        textColor = in.readInt();
        backgroundColor = in.readInt();
    }

    public static final Creator<TopBarInfo> CREATOR = new Creator<TopBarInfo>() {
        @Override
        public TopBarInfo createFromParcel(Parcel in) {
            return new TopBarInfo(in);
        }

        @Override
        public TopBarInfo[] newArray(int size) {
            return new TopBarInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(textColor);
        dest.writeInt(backgroundColor);
    }
}
