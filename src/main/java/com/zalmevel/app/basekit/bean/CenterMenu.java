/*
 * Serializable settings holder for a middle display area: a visibility flag that starts true,
 * three text values, a string for the group-type image and several int values used as image
 * resource ids. It has no logic; each getter returns what its setter last stored, and fields never
 * set keep Java defaults (null for strings, 0 for ints).
 */
package com.zalmevel.app.basekit.bean;

import java.io.Serializable;

public class CenterMenu implements Serializable {
    /**
     * Fixed serial version id; if it is changed, instances serialized earlier fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = -3929602791869933325L;
    // 第5部分-配置区域二：
    /**中间区域默认分为left、right、center3部分*/
    private boolean centerViewVisible = true;//是否展示中间屏

    private String mTitle;//标题
    private String mSubTitle;//副标题
    private String tvMemSize;//群人数

    /**
     * Kept as an int like the other image fields, so an unset value reads back as 0.
     */
    private int imgClient;

    /**
     * Unlike the neighbouring image fields, this one is a String rather than an int resource id.
     */
    private String imgGroupType;
    private int dropImageViewRes;//下拉箭头
    private int HelperRes;//帮助
    private int imgNotificationRes;//铃铛


    public boolean isCenterViewVisible() {
        return centerViewVisible;
    }

    public void setCenterViewVisible(boolean centerViewVisible) {
        this.centerViewVisible = centerViewVisible;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmSubTitle() {
        return mSubTitle;
    }

    public void setmSubTitle(String mSubTitle) {
        this.mSubTitle = mSubTitle;
    }

    public String getTvMemSize() {
        return tvMemSize;
    }

    public void setTvMemSize(String tvMemSize) {
        this.tvMemSize = tvMemSize;
    }

    public String getImgGroupType() {
        return imgGroupType;
    }

    public void setImgGroupType(String imgGroupType) {
        this.imgGroupType = imgGroupType;
    }

    public int getDropImageViewRes() {
        return dropImageViewRes;
    }

    public void setDropImageViewRes(int dropImageViewRes) {
        this.dropImageViewRes = dropImageViewRes;
    }

    public int getImgClient() {
        return imgClient;
    }

    public void setImgClient(int imgClient) {
        this.imgClient = imgClient;
    }

    public int getHelperRes() {
        return HelperRes;
    }

    /**
     * The field is spelled HelperRes with a capital H, so the lowercase parameter does not shadow
     * it and no this. prefix is needed.
     */
    public void setHelperRes(int helperRes) {
        HelperRes = helperRes;
    }

    public int getImgNotificationRes() {
        return imgNotificationRes;
    }

    public void setImgNotificationRes(int imgNotificationRes) {
        this.imgNotificationRes = imgNotificationRes;
    }
}
