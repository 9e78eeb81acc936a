package com.zalmevel.app.businesslib.module.home.client.result;

/**
 * One top bar button: id, name, icon, an int order and function code, and two link fields plus a
 * nested local-link object.
 */
public class PageTopBarMenuConfigData {
    private String btnId;
    private String btnName;
    private String btnIcon;
    /**
     * Unset ints read as 0.
     */
    private int showorder;
    private int btnFunc;
    /**
     * btnLinkUrl and linkUrl are separate fields; setting one leaves the other unchanged.
     */
    private String btnLinkUrl;
    /**
     * The nested type here is PageTopBarMenuLinkLocalConfigData, not the LinkLocalData used by
     * HomePageMenuConfigData.
     */
    private PageTopBarMenuLinkLocalConfigData linkLocal;
    private String linkUrl;

    public String getBtnId() {
        return btnId;
    }

    public void setBtnId(String btnId) {
        this.btnId = btnId;
    }

    public String getBtnName() {
        return btnName;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public String getBtnIcon() {
        return btnIcon;
    }

    public void setBtnIcon(String btnIcon) {
        this.btnIcon = btnIcon;
    }

    public int getShoworder() {
        return showorder;
    }

    public void setShoworder(int showorder) {
        this.showorder = showorder;
    }

    public int getBtnFunc() {
        return btnFunc;
    }

    public void setBtnFunc(int btnFunc) {
        this.btnFunc = btnFunc;
    }

    public String getBtnLinkUrl() {
        return btnLinkUrl;
    }

    public void setBtnLinkUrl(String btnLinkUrl) {
        this.btnLinkUrl = btnLinkUrl;
    }

    public PageTopBarMenuLinkLocalConfigData getLinkLocal() {
        return linkLocal;
    }

    public void setLinkLocal(PageTopBarMenuLinkLocalConfigData linkLocal) {
        this.linkLocal = linkLocal;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
