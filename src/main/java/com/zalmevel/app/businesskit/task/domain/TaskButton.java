/*
 * Holds one task dialog button: its label, an execute type taken from the four constants, a link
 * to open, and the url, key, value and method used to report its result. It travels inside a
 * TaskDialogParam through fragment arguments, so writeToParcel, readFromParcel and the Parcel
 * constructor must keep the same seven-string order, or every field after a mismatch is read into
 * the wrong slot.
 */
package com.zalmevel.app.businesskit.task.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskButton implements Parcelable {

    /**
     * Values for executeType, matched by switch in the dialog; null or any other string makes a
     * tapped button do nothing. transformTask never produces EXECUTE_TYPE_MORE; only the dialog
     * assigns it.
     */
    public static final String EXECUTE_TYPE_CLOSE = "EXECUTE_TYPE_CLOSE";
    public static final String EXECUTE_TYPE_MORE = "EXECUTE_TYPE_MORE";
    public static final String EXECUTE_TYPE_OPEN_LINK = "EXECUTE_TYPE_OPEN_LINK";
    public static final String EXECUTE_TYPE_REPORT = "EXECUTE_TYPE_REPORT";

    private String name;
    private String executeType;
    private String openUrl;
    /**
     * The four report fields are not read here; the whole button goes to
     * TaskInfoManager.reportResultByDialog when an EXECUTE_TYPE_REPORT button is tapped.
     */
    private String reportUrl;
    private String reportValue;
    private String reportKey;
    private String reportMethod;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExecuteType() {
        return executeType;
    }

    public void setExecuteType(String executeType) {
        this.executeType = executeType;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public String getReportValue() {
        return reportValue;
    }

    public void setReportValue(String reportValue) {
        this.reportValue = reportValue;
    }

    public String getReportKey() {
        return reportKey;
    }

    public void setReportKey(String reportKey) {
        this.reportKey = reportKey;
    }

    public String getReportMethod() {
        return reportMethod;
    }

    public void setReportMethod(String reportMethod) {
        this.reportMethod = reportMethod;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeString accepts null, so unset fields come back as null.
        out.writeString(this.name);
        out.writeString(this.executeType);
        out.writeString(this.openUrl);
        out.writeString(this.reportUrl);
        out.writeString(this.reportValue);
        out.writeString(this.reportKey);
        out.writeString(this.reportMethod);
    }

    public void readFromParcel(Parcel in) {
        this.name = in.readString();
        this.executeType = in.readString();
        this.openUrl = in.readString();
        this.reportUrl = in.readString();
        this.reportValue = in.readString();
        this.reportKey = in.readString();
        this.reportMethod = in.readString();
    }

    public TaskButton() {
    }

    /**
     * Repeats readFromParcel's read order, so both must change whenever writeToParcel does.
     */
    protected TaskButton(Parcel in) {
        this.name = in.readString();
        this.executeType = in.readString();
        this.openUrl = in.readString();
        this.reportUrl = in.readString();
        this.reportValue = in.readString();
        this.reportKey = in.readString();
        this.reportMethod = in.readString();
    }

    /**
     * TaskDialogParam passes this to createTypedArrayList to rebuild its button list.
     */
    public static final Parcelable.Creator<TaskButton> CREATOR = new Parcelable.Creator<TaskButton>() {
        @Override
        public TaskButton createFromParcel(Parcel source) {
            return new TaskButton(source);
        }

        @Override
        public TaskButton[] newArray(int size) {
            return new TaskButton[size];
        }
    };
}
