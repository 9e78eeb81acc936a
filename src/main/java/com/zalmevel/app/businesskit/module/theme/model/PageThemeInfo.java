/*
 * Carries a page's top bar background and text colors as ARGB ints. It is Parcelable so it can be
 * passed in a Bundle. Its default comes from the current global theme.
 */
package com.zalmevel.app.businesskit.module.theme.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.businesskit.module.theme.ThemeManager;

/**
 * 页面主题信息
 *
 */
public class PageThemeInfo implements Parcelable {
    public int topBarColor;
    public int topBarTextColor;

    public PageThemeInfo(int topBarColor, int topBarTextColor) {
        this.topBarColor = topBarColor;
        this.topBarTextColor = topBarTextColor;
    }

    /**
     * Calls getThemeConfigInstance twice, so the theme cache is read and parsed twice.
     */
    public static PageThemeInfo getDefaultInstance() {
        return new PageThemeInfo(
                ThemeManager.getThemeConfigInstance().topBarColor,
                ThemeManager.getThemeConfigInstance().topBarTextColor
        );
    }

    /**
     * Reads the fields in the order writeToParcel writes them; changing one order without the
     * other swaps the two colors.
     */
    protected PageThemeInfo(Parcel in) {
        topBarColor = in.readInt();
        topBarTextColor = in.readInt();
    }

    public static final Creator<PageThemeInfo> CREATOR = new Creator<PageThemeInfo>() {
        @Override
        public PageThemeInfo createFromParcel(Parcel in) {
            return new PageThemeInfo(in);
        }

        @Override
        public PageThemeInfo[] newArray(int size) {
            return new PageThemeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(topBarColor);
        dest.writeInt(topBarTextColor);
    }
}
