/*
 * Serializable settings holder for a right display area: a visibility flag and three image slots.
 * Each slot stores both a URL string and an int resource id, with no logic tying them together.
 * The flag starts false, and unset slots read back as null and 0.
 */
package com.zalmevel.app.basekit.bean;

import java.io.Serializable;

public class RightMenu implements Serializable {
    /**
     * Fixed serial version id; changing it breaks deserialization of previously written instances.
     */
    private static final long serialVersionUID = -801731386686951885L;

    /**
     * Starts false, so this area stays off until a caller sets it, unlike the left area's flag,
     * which starts true.
     */
    private boolean rightViewVisible = false;
    //右侧区域默认分为三个图片显示区域
    private String right1ImageUrl;
    /**
     * Each numbered slot pairs a URL with a resource id; both may be set, and which one is used is
     * decided by the reader.
     */
    private int right1ImageResId;
    private String right2ImageUrl;
    private int right2ImageResId;
    private String right3ImageUrl;
    private int right3ImageResId;

    public boolean isRightViewVisible() {
        return rightViewVisible;
    }

    public void setRightViewVisible(boolean rightViewVisible) {
        this.rightViewVisible = rightViewVisible;
    }

    public String getRight1ImageUrl() {
        return right1ImageUrl;
    }

    public void setRight1ImageUrl(String right1ImageUrl) {
        this.right1ImageUrl = right1ImageUrl;
    }

    public int getRight1ImageResId() {
        return right1ImageResId;
    }

    public void setRight1ImageResId(int right1ImageResId) {
        this.right1ImageResId = right1ImageResId;
    }

    public String getRight2ImageUrl() {
        return right2ImageUrl;
    }

    public void setRight2ImageUrl(String right2ImageUrl) {
        this.right2ImageUrl = right2ImageUrl;
    }

    public int getRight2ImageResId() {
        return right2ImageResId;
    }

    public void setRight2ImageResId(int right2ImageResId) {
        this.right2ImageResId = right2ImageResId;
    }

    public String getRight3ImageUrl() {
        return right3ImageUrl;
    }

    public void setRight3ImageUrl(String right3ImageUrl) {
        this.right3ImageUrl = right3ImageUrl;
    }

    public int getRight3ImageResId() {
        return right3ImageResId;
    }

    public void setRight3ImageResId(int right3ImageResId) {
        this.right3ImageResId = right3ImageResId;
    }
}
