/*
 * Parcelable bag of FAQ display settings: view, counts, icon and alert texts, request type,
 * automatic-reply image, title, colour and switch, and a question. It is exposed both as public
 * fields and through plain getters and setters. The no-argument constructor leaves everything null
 * or zero for callers to fill, while the parcel constructor delegates to readFromParcel.
 * writeToParcel and readFromParcel must walk the thirteen fields in the same order with the same
 * types: three ints and ten strings.
 */
package com.zalmevel.app.imlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class FaqData implements Parcelable {
    public String view;
    public int personalFaqAutomaticStatus;//自动处理返回内容
    public int total;
    public String icon_url;
    public String icon_title;
    public String icon_color;
    public String alert_title;
    public String reqType;
    public String automaticImage;//机器人进入时的机器人头像
    public String automaticTitle;
    public String automaticContentColor;
    public int automaticSwitch;
    public String question;

    /**
     * Used when fields are filled afterwards through setters or direct assignment.
     */
    public FaqData() {
    }

    /**
     * Shares readFromParcel so the read order lives in one place.
     */
    protected FaqData(Parcel in) {
        readFromParcel(in);
    }


    /**
     * Public and overwrites every field, so it can refill an existing instance; the source must be
     * positioned at data written by writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        this.view = source.readString();
        this.personalFaqAutomaticStatus = source.readInt();
        this.total = source.readInt();
        this.icon_url = source.readString();
        this.icon_title = source.readString();
        this.icon_color = source.readString();
        this.alert_title = source.readString();
        this.reqType = source.readString();
        this.automaticImage = source.readString();
        this.automaticTitle = source.readString();
        this.automaticContentColor = source.readString();
        this.automaticSwitch = source.readInt();
        this.question = source.readString();
    }

    /**
     * The getters and setters below touch only their own field and do no checks; because the
     * fields are public, direct writes bypass them.
     */
    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public int getPersonalFaqAutomaticStatus() {
        return personalFaqAutomaticStatus;
    }

    public void setPersonalFaqAutomaticStatus(int personalFaqAutomaticStatus) {
        this.personalFaqAutomaticStatus = personalFaqAutomaticStatus;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getIcon_title() {
        return icon_title;
    }

    public void setIcon_title(String icon_title) {
        this.icon_title = icon_title;
    }

    public String getIcon_color() {
        return icon_color;
    }

    public void setIcon_color(String icon_color) {
        this.icon_color = icon_color;
    }

    public String getAlert_title() {
        return alert_title;
    }

    public void setAlert_title(String alert_title) {
        this.alert_title = alert_title;
    }

    public String getReqType() {
        return reqType;
    }

    public void setReqType(String reqType) {
        this.reqType = reqType;
    }

    public String getAutomaticImage() {
        return automaticImage;
    }

    public void setAutomaticImage(String automaticImage) {
        this.automaticImage = automaticImage;
    }

    public String getAutomaticTitle() {
        return automaticTitle;
    }

    public void setAutomaticTitle(String automaticTitle) {
        this.automaticTitle = automaticTitle;
    }

    public String getAutomaticContentColor() {
        return automaticContentColor;
    }

    public void setAutomaticContentColor(String automaticContentColor) {
        this.automaticContentColor = automaticContentColor;
    }

    public int getAutomaticSwitch() {
        return automaticSwitch;
    }

    public void setAutomaticSwitch(int automaticSwitch) {
        this.automaticSwitch = automaticSwitch;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Sequence is string, int, int, eight strings, int, string; changing it here without the same
     * change in readFromParcel shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(view);
        dest.writeInt(personalFaqAutomaticStatus);
        dest.writeInt(total);
        dest.writeString(icon_url);
        dest.writeString(icon_title);
        dest.writeString(icon_color);
        dest.writeString(alert_title);
        dest.writeString(reqType);
        dest.writeString(automaticImage);
        dest.writeString(automaticTitle);
        dest.writeString(automaticContentColor);
        dest.writeInt(automaticSwitch);
        dest.writeString(question);
    }

    /**
     * Rebuilds instances through the protected constructor; newArray only allocates.
     */
    public static final Creator<FaqData> CREATOR = new Creator<FaqData>() {
        @Override
        public FaqData createFromParcel(Parcel source) {
            return new FaqData(source);
        }

        @Override
        public FaqData[] newArray(int size) {
            return new FaqData[size];
        }
    };
}
