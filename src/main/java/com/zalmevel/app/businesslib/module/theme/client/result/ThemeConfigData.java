/*
 * Holds one theme's settings as received: colour strings and integer style codes for the home page
 * top bar, the double tab bar and the bottom navigation, plus the bottom navigation icons. Every
 * field is private and has a plain getter and setter. Nothing is checked or converted, so colours
 * and codes are passed on exactly as they were set.
 */
package com.zalmevel.app.businesslib.module.theme.client.result;

import java.util.List;

/**
 * Int fields that are never set stay 0, which for topTxtPosition means the left side, according to
 * its field note.
 */
public class ThemeConfigData {
    // 主题ID
    private String id;
    // 主题名称
    private String name;
    // 首页top条文案颜色
    private String topTxtColor;
    // 首页top条文案位置，0左侧，1中间
    private int topTxtPosition;
    // 首页双tab-每个tab的样式：1纯文字，默认为文字
    private int navShowTxt;
    // 首页双tab-默认文字颜色
    private String navColorDefault;
    // 首页双tab-选中文字颜色
    private String navColorSelected;
    // 首页双tab-背景色
    private String navBgColor;
    // 首页双通用底色
    private String mainColor;
    // 首页双通用气泡底色
    private String bubbleColor;
    // 中台底部导航按钮显示样式
    private int iconType;
    // 中台底部导航按钮图标列表
    private List<ThemedHomeMenuIconData> iconList;
    // 默认标题颜色
    private String topBgColor;
    // 中台底部导航按钮默认状态图标样式
    private int iconStyleDefault;
    // 中台底部导航按钮选中状态图标样式
    private int iconStyleSelected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTopTxtColor() {
        return topTxtColor;
    }

    public void setTopTxtColor(String topTxtColor) {
        this.topTxtColor = topTxtColor;
    }

    /**
     * 0 means left and 1 means centre, as the field note says. Any other number is stored and
     * returned unchanged.
     */
    public int getTopTxtPosition() {
        return topTxtPosition;
    }

    public void setTopTxtPosition(int topTxtPosition) {
        this.topTxtPosition = topTxtPosition;
    }

    public String getTopBgColor() {
        return topBgColor;
    }

    public void setTopBgColor(String topBgColor) {
        this.topBgColor = topBgColor;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * According to the field note, 1 means plain text and text is the default. An unset field
     * reads as 0, not 1.
     */
    public int getNavShowTxt() {
        return navShowTxt;
    }

    public void setNavShowTxt(int navShowTxt) {
        this.navShowTxt = navShowTxt;
    }

    public String getNavColorDefault() {
        return navColorDefault;
    }

    public void setNavColorDefault(String navColorDefault) {
        this.navColorDefault = navColorDefault;
    }

    public String getNavColorSelected() {
        return navColorSelected;
    }

    public void setNavColorSelected(String navColorSelected) {
        this.navColorSelected = navColorSelected;
    }

    public String getNavBgColor() {
        return navBgColor;
    }

    public void setNavBgColor(String navBgColor) {
        this.navBgColor = navBgColor;
    }

    public String getMainColor() {
        return mainColor;
    }

    public void setMainColor(String mainColor) {
        this.mainColor = mainColor;
    }

    public String getBubbleColor() {
        return bubbleColor;
    }

    public void setBubbleColor(String bubbleColor) {
        this.bubbleColor = bubbleColor;
    }

    public int getIconType() {
        return iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    /**
     * Returns the list reference that is held, or null if no list was ever set. Each entry carries
     * a default icon id and a selected icon id.
     */
    public List<ThemedHomeMenuIconData> getIconList() {
        return iconList;
    }

    /**
     * Stores the given list without copying it, so later changes to that list show through this
     * object.
     */
    public void setIconList(List<ThemedHomeMenuIconData> iconList) {
        this.iconList = iconList;
    }

    public int getIconStyleDefault() {
        return iconStyleDefault;
    }

    public void setIconStyleDefault(int iconStyleDefault) {
        this.iconStyleDefault = iconStyleDefault;
    }

    public int getIconStyleSelected() {
        return iconStyleSelected;
    }

    public void setIconStyleSelected(int iconStyleSelected) {
        this.iconStyleSelected = iconStyleSelected;
    }

}
