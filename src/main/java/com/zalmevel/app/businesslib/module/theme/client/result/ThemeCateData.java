/*
 * Groups theme configurations under one category name, keeping the theme list by reference as it
 * was set.
 */
package com.zalmevel.app.businesslib.module.theme.client.result;

import java.util.List;

public class ThemeCateData {
    private String cateName;
    /**
     * Stays null until set, so code that iterates it must handle null.
     */
    private List<ThemeConfigData> themeList;

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public List<ThemeConfigData> getThemeList() {
        return themeList;
    }

    public void setThemeList(List<ThemeConfigData> themeList) {
        this.themeList = themeList;
    }
}
