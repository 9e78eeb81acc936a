package com.zalmevel.app.businesskit.view.quickcreate;

/**
 * One quick-create shortcut of the server's list (icon, name, page to open). The "null object"
 * is an empty cell that pads a grid row.
 */
public class CreateDisplayItem {
    private String icon;
    private String name;
    private String url;

    public static CreateDisplayItem getNullObject() {
        return new CreateDisplayItem();
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
