/*
 * A Parcelable carrier of a page's url, title and close-on-download flag, written and read in that
 * fixed order. Neither constructor sets the flag, so it starts false. The two-argument constructor
 * sets only url and title.
 */
package com.zalmevel.app.util.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A web page handed between screens: its address and title, and whether a download it starts
 * should close the page.
 */
public class WebData implements Parcelable {
    private String url;
    private String title;
    private boolean downloadAfterClose;

    public WebData() {
    }

    public WebData(String url, String title) {
        this.url = url;
        this.title = title;
    }

    /**
     * Must read in exactly the order writeToParcel writes, or title and url swap and the flag byte
     * is misread.
     */
    protected WebData(Parcel in) {
        url = in.readString();
        title = in.readString();
        // The flag travels as a single byte, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        downloadAfterClose = in.readByte() != 0;
    }

    /**
     * The Creator the Parcelable contract needs; newArray only allocates, leaving every slot null.
     */
    public static final Creator<WebData> CREATOR = new Creator<WebData>() {
        @Override
        public WebData createFromParcel(Parcel in) {
            return new WebData(in);
        }

        @Override
        public WebData[] newArray(int size) {
            return new WebData[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isDownloadAfterClose() {
        return downloadAfterClose;
    }

    public void setDownloadAfterClose(boolean downloadAfterClose) {
        this.downloadAfterClose = downloadAfterClose;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
        dest.writeByte((byte) (downloadAfterClose ? 1 : 0));
    }

    @Override
    public String toString() {
        // Null fields print as null inside the quotes.
        return "WebData{url='" + url + "', title='" + title + "', downloadAfterClose=" + downloadAfterClose + "}";
    }
}
