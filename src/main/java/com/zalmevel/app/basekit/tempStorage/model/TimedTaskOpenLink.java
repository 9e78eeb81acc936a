/*
 * Mutable bundle of settings for opening a URL: the URL, two title display flags, a timed-close
 * switch and a duration. It has no behaviour and does no validation; it is built in a single
 * constructor call and carried through CommonTempStorage.
 */
package com.zalmevel.app.basekit.tempStorage.model;

public class TimedTaskOpenLink {
    private String openUrl;
    private boolean isShowTitle;
    private boolean isShowTitleInfo;
    private boolean isTimedClose;//定时关闭开关
    /**
     * The unit is not fixed by this class, and no range check is made, so zero or negative values
     * are stored as given.
     */
    private int duration;

    /**
     * Takes every field at once; there is no no-argument constructor, so callers must supply all
     * five values up front.
     */
    public TimedTaskOpenLink(String openUrl, boolean isShowTitle, boolean isShowTitleInfo, boolean isTimedClose, int duration) {
        this.openUrl = openUrl;
        this.isShowTitle = isShowTitle;
        this.isShowTitleInfo = isShowTitleInfo;
        this.isTimedClose = isTimedClose;
        this.duration = duration;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public boolean isShowTitle() {
        return isShowTitle;
    }

    public void setShowTitle(boolean showTitle) {
        isShowTitle = showTitle;
    }

    public boolean isShowTitleInfo() {
        return isShowTitleInfo;
    }

    public void setShowTitleInfo(boolean showTitleInfo) {
        isShowTitleInfo = showTitleInfo;
    }

    public boolean isTimedClose() {
        return isTimedClose;
    }

    public void setTimedClose(boolean timedClose) {
        isTimedClose = timedClose;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
