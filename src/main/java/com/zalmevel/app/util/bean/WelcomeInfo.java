/*
 * Serializable settings for a welcome screen. The image, colours and text are strings, and the
 * display time and skip option are ints, all with plain accessors.
 */
package com.zalmevel.app.util.bean;

import java.io.Serializable;

public class WelcomeInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable as long as the field
     * set stays compatible.
     */
    private static final long serialVersionUID = 3441288587081496595L;
    /**
     * welcomeBgImg : 背景图片
     * welcomeTime : 白屏时间(秒)
     * welcomeSkip : 是否可以跳过
     * welcomeSpeechTxt : 自定义文字
     * welcomeSpeechColor : 自定义文字颜色
     * welcomeBgColor : 默认背景色
     */

    private String welcomeBgImg;
    /**
     * A count of seconds held as an int; if unset it is 0.
     */
    private int welcomeTime;
    /**
     * An int rather than a boolean, so whatever number arrives is kept unchanged.
     */
    private int welcomeSkip;
    private String welcomeSpeechTxt;
    /**
     * Colours are stored as unparsed strings, and no colour format is checked here.
     */
    private String welcomeSpeechColor;
    private String welcomeBgColor;

    public String getWelcomeBgImg() {
        return welcomeBgImg;
    }

    public void setWelcomeBgImg(String welcomeBgImg) {
        this.welcomeBgImg = welcomeBgImg;
    }

    /**
     * Returned as stored, with no lower or upper bound applied.
     */
    public int getWelcomeTime() {
        return welcomeTime;
    }

    public void setWelcomeTime(int welcomeTime) {
        this.welcomeTime = welcomeTime;
    }

    public int getWelcomeSkip() {
        return welcomeSkip;
    }

    public void setWelcomeSkip(int welcomeSkip) {
        this.welcomeSkip = welcomeSkip;
    }

    public String getWelcomeSpeechTxt() {
        return welcomeSpeechTxt;
    }

    public void setWelcomeSpeechTxt(String welcomeSpeechTxt) {
        this.welcomeSpeechTxt = welcomeSpeechTxt;
    }

    public String getWelcomeSpeechColor() {
        return welcomeSpeechColor;
    }

    public void setWelcomeSpeechColor(String welcomeSpeechColor) {
        this.welcomeSpeechColor = welcomeSpeechColor;
    }

    public String getWelcomeBgColor() {
        return welcomeBgColor;
    }

    public void setWelcomeBgColor(String welcomeBgColor) {
        this.welcomeBgColor = welcomeBgColor;
    }
}
