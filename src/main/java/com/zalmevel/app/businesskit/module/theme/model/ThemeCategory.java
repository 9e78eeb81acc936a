/*
 * Named group of themes built by ThemeMapper.transformThemeCateData.
 */
package com.zalmevel.app.businesskit.module.theme.model;

import java.util.List;

/**
 * 主题类型
 *
 */
public class ThemeCategory {
    public List<ThemeConfigInfo> themeList;
    public String name;
}
