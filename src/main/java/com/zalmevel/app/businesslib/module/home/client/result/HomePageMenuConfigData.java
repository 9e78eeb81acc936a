/*
 * Holds one home page menu entry: its texts, three icon strings, numeric settings, a link string
 * and two nested objects, each read and written through plain getters and setters with no
 * validation. An entry has no behaviour of its own; any meaning of its values is left to whatever
 * code reads them.
 */
package com.zalmevel.app.businesslib.module.home.client.result;

public class HomePageMenuConfigData {
    private String id;
    private String name;
    private String description;
    private String iconMain;
    private String iconSolid;
    private String iconLinear;
    /**
     * These numeric fields are plain ints, so a value that is never set reads as 0, and callers
     * cannot tell a missing value from an explicit zero.
     */
    private int func;
    private int showorder;
    private int isdefault;
    private int isenable;
    private int isforce;
    private String linkUrl;
    /**
     * linkLocal and topInfo are nested objects that stay null unless set, so callers must check
     * them before reading their fields.
     */
    private LinkLocalData linkLocal;
    private PageTopBarConfigData topInfo;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconMain() {
        return iconMain;
    }

    public void setIconMain(String iconMain) {
        this.iconMain = iconMain;
    }

    public String getIconSolid() {
        return iconSolid;
    }

    public void setIconSolid(String iconSolid) {
        this.iconSolid = iconSolid;
    }

    public String getIconLinear() {
        return iconLinear;
    }

    public void setIconLinear(String iconLinear) {
        this.iconLinear = iconLinear;
    }

    public int getFunc() {
        return func;
    }

    public void setFunc(int func) {
        this.func = func;
    }

    public int getShoworder() {
        return showorder;
    }

    public void setShoworder(int showorder) {
        this.showorder = showorder;
    }

    public int getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }

    public int getIsenable() {
        return isenable;
    }

    public void setIsenable(int isenable) {
        this.isenable = isenable;
    }

    public int getIsforce() {
        return isforce;
    }

    public void setIsforce(int isforce) {
        this.isforce = isforce;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public LinkLocalData getLinkLocal() {
        return linkLocal;
    }

    public void setLinkLocal(LinkLocalData linkLocal) {
        this.linkLocal = linkLocal;
    }

    public PageTopBarConfigData getTopInfo() {
        return topInfo;
    }

    public void setTopInfo(PageTopBarConfigData topInfo) {
        this.topInfo = topInfo;
    }
}
