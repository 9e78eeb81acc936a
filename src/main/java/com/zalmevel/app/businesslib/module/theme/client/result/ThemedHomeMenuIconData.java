/*
 * Holds the two icon ids of one bottom navigation button, one for the default state and one for
 * the selected state, as plain strings with no checks.
 */
package com.zalmevel.app.businesslib.module.theme.client.result;

public class ThemedHomeMenuIconData {
    // 默认图标ID
    private String iconDefault;
    // 选择图标ID
    private String iconSelected;

    public String getIconDefault() {
        return iconDefault;
    }

    public void setIconDefault(String iconDefault) {
        this.iconDefault = iconDefault;
    }

    public String getIconSelected() {
        return iconSelected;
    }

    public void setIconSelected(String iconSelected) {
        this.iconSelected = iconSelected;
    }

}
