/*
 * Describes one task dialog: a show type choosing text, picture or web page, the title, text,
 * image url and page url, and an ordered list of TaskButton. TaskDialogFragment keeps it in its
 * arguments and rebuilds its views from it, so writeToParcel, readFromParcel and the Parcel
 * constructor must handle the five strings and the list in one order.
 */
package com.zalmevel.app.businesskit.task.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TaskDialogParam implements Parcelable {

    /**
     * Values for showType; null or any other value leaves the fragment's content views at their
     * layout visibility.
     */
    public static final String SHOW_TYPE_TEXT = "SHOW_TYPE_TEXT";
    public static final String SHOW_TYPE_PIC = "SHOW_TYPE_PIC";
    public static final String SHOW_TYPE_LINK = "SHOW_TYPE_LINK";

    private String showType;
    private String title;
    private String content;
    private String imgUrl;
    private String openUrl;
    /**
     * Null when no buttons were set, as transformTask leaves it for a task without buttons; the
     * fragment then shows the close icon alone. Entry 0 becomes the single or left button.
     */
    private List<TaskButton> taskButtonList;

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public List<TaskButton> getButtonList() {
        return taskButtonList;
    }

    public void setButtonList(List<TaskButton> taskButtonList) {
        this.taskButtonList = taskButtonList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.showType);
        out.writeString(this.title);
        out.writeString(this.content);
        out.writeString(this.imgUrl);
        out.writeString(this.openUrl);
        // A null list is written as such, and createTypedArrayList then returns null, so no
        // buttons stays null rather than empty after parceling.
        out.writeTypedList(this.taskButtonList);
    }

    public void readFromParcel(Parcel in) {
        this.showType = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.imgUrl = in.readString();
        this.openUrl = in.readString();
        // Must use TaskButton.CREATOR to match the writeTypedList call.
        this.taskButtonList = in.createTypedArrayList(TaskButton.CREATOR);
    }

    public TaskDialogParam() {
    }

    protected TaskDialogParam(Parcel in) {
        this.showType = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.imgUrl = in.readString();
        this.openUrl = in.readString();
        this.taskButtonList = in.createTypedArrayList(TaskButton.CREATOR);
    }

    /**
     * Used by Bundle.getParcelable when the fragment reads its arguments.
     */
    public static final Parcelable.Creator<TaskDialogParam> CREATOR = new Parcelable.Creator<TaskDialogParam>() {
        @Override
        public TaskDialogParam createFromParcel(Parcel source) {
            return new TaskDialogParam(source);
        }

        @Override
        public TaskDialogParam[] newArray(int size) {
            return new TaskDialogParam[size];
        }
    };
}
