package com.zalmevel.app.businesslib.module.employee.client.result;

/**
 * A colleague's avatar: the image path, or the short name shown on a coloured disc.
 */
public class AvatarData {
    private String path;
    private String showName;
    private String showColor;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getShowColor() {
        return showColor;
    }

    public void setShowColor(String showColor) {
        this.showColor = showColor;
    }

}
