/*
 * Serializable settings holder for a left display area, made of an overall visibility flag, a
 * back-button group and a group of three image slots. The back button and each image slot can
 * carry both a URL string and an int resource id; the class stores both and leaves the choice to
 * whoever reads it. isLeftViewVisible and backViewVisible start true and imgViewVisible starts
 * false; every other field starts as null or 0. There is no validation, and each getter returns
 * the last value set.
 */
package com.zalmevel.app.basekit.bean;

import java.io.Serializable;

public class LeftMenu implements Serializable {
    /**
     * Fixed serial version id; changing it breaks deserialization of instances written with the
     * old value.
     */
    private static final long serialVersionUID = 1311595472469639168L;

    // 第4部分-配置区域一：
    /**左侧区域分为返回按钮、返回关闭按钮、三个图片显示区域*/
    private boolean isLeftViewVisible = true;//是否展示左侧

    //返回按钮
    private boolean backViewVisible = true;
    /**
     * URL and resource id for the back image are independent fields; nothing here stops both from
     * being set.
     */
    private String backImageUrl;
    private int backImageResId;
    private String backText;//默认文字返回
    /**
     * Stored as text rather than a number, so a capped label is kept exactly as given; this class
     * does no counting, formatting or clamping.
     */
    private String backNumText;//显示0-99、>99
    /**
     * Plain int with 0 as its unset value, like the other image ids here.
     */
    private int backImgClose;//关闭

    //图片筛选
    private boolean imgViewVisible = false;
    /**
     * Slots 1 to 3 each pair a URL with a resource id; unset slots read back as null and 0.
     */
    private String left1ImageUrl;
    private int left1ImageResId;
    private String left2ImageUrl;
    private int left2ImageResId;
    private String left3ImageUrl;
    private int left3ImageResId;

    public boolean isLeftViewVisible() {
        return isLeftViewVisible;
    }

    /**
     * The field carries the is prefix, so this setter and isLeftViewVisible together expose a bean
     * property named leftViewVisible.
     */
    public void setLeftViewVisible(boolean leftViewVisible) {
        isLeftViewVisible = leftViewVisible;
    }

    public String getBackImageUrl() {
        return backImageUrl;
    }

    public void setBackImageUrl(String backImageUrl) {
        this.backImageUrl = backImageUrl;
    }

    public int getBackImageResId() {
        return backImageResId;
    }

    public void setBackImageResId(int backImageResId) {
        this.backImageResId = backImageResId;
    }

    public String getBackText() {
        return backText;
    }

    public void setBackText(String backText) {
        this.backText = backText;
    }

    public String getBackNumText() {
        return backNumText;
    }

    public void setBackNumText(String backNumText) {
        this.backNumText = backNumText;
    }

    public int getBackImgClose() {
        return backImgClose;
    }

    public void setBackImgClose(int backImgClose) {
        this.backImgClose = backImgClose;
    }

    public boolean isBackViewVisible() {
        return backViewVisible;
    }

    public void setBackViewVisible(boolean backViewVisible) {
        this.backViewVisible = backViewVisible;
    }

    public boolean isImgViewVisible() {
        return imgViewVisible;
    }

    public void setImgViewVisible(boolean imgViewVisible) {
        this.imgViewVisible = imgViewVisible;
    }

    public String getLeft1ImageUrl() {
        return left1ImageUrl;
    }

    public void setLeft1ImageUrl(String left1ImageUrl) {
        this.left1ImageUrl = left1ImageUrl;
    }

    public int getLeft1ImageResId() {
        return left1ImageResId;
    }

    public void setLeft1ImageResId(int left1ImageResId) {
        this.left1ImageResId = left1ImageResId;
    }

    public String getLeft2ImageUrl() {
        return left2ImageUrl;
    }

    public void setLeft2ImageUrl(String left2ImageUrl) {
        this.left2ImageUrl = left2ImageUrl;
    }

    public int getLeft2ImageResId() {
        return left2ImageResId;
    }

    public void setLeft2ImageResId(int left2ImageResId) {
        this.left2ImageResId = left2ImageResId;
    }

    public String getLeft3ImageUrl() {
        return left3ImageUrl;
    }

    public void setLeft3ImageUrl(String left3ImageUrl) {
        this.left3ImageUrl = left3ImageUrl;
    }

    public int getLeft3ImageResId() {
        return left3ImageResId;
    }

    public void setLeft3ImageResId(int left3ImageResId) {
        this.left3ImageResId = left3ImageResId;
    }
}
