package com.zalmevel.app.businesslib.module.home.client.result;

import java.util.List;

/**
 * Top bar configuration: a text, two colour strings, an icon string and separate right and left
 * button lists of PageTopBarMenuConfigData.
 */
public class PageTopBarConfigData {
    private String topTxt;
    private String topTxtColor;
    private String topBgColor;
    private String topIconMore;
    /**
     * Both lists stay null unless set; the getters return the stored list itself, so edits made
     * through them change this object.
     */
    private List<PageTopBarMenuConfigData> topBtnRight;
    private List<PageTopBarMenuConfigData> topBtnLeft;

    public String getTopTxt() {
        return topTxt;
    }

    public void setTopTxt(String topTxt) {
        this.topTxt = topTxt;
    }

    public String getTopTxtColor() {
        return topTxtColor;
    }

    public void setTopTxtColor(String topTxtColor) {
        this.topTxtColor = topTxtColor;
    }

    public String getTopBgColor() {
        return topBgColor;
    }

    public void setTopBgColor(String topBgColor) {
        this.topBgColor = topBgColor;
    }

    public String getTopIconMore() {
        return topIconMore;
    }

    public void setTopIconMore(String topIconMore) {
        this.topIconMore = topIconMore;
    }

    public List<PageTopBarMenuConfigData> getTopBtnRight() {
        return topBtnRight;
    }

    public void setTopBtnRight(List<PageTopBarMenuConfigData> topBtnRight) {
        this.topBtnRight = topBtnRight;
    }

    public List<PageTopBarMenuConfigData> getTopBtnLeft() {
        return topBtnLeft;
    }

    public void setTopBtnLeft(List<PageTopBarMenuConfigData> topBtnLeft) {
        this.topBtnLeft = topBtnLeft;
    }
}
