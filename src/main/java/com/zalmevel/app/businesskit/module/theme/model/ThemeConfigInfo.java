/*
 * UI model of one theme, filled by ThemeMapper or by ThemeManager's defaults. Colors are packed
 * ARGB ints, and a value of 0 is read as unset for primaryColor and bubbleColor.
 */
package com.zalmevel.app.businesskit.module.theme.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 主题配置
 *
 */
public class ThemeConfigInfo {

    public String id;

    /**
     * 标题文字颜色
     */
    public int topBarTextColor;

    /**
     * 标题对齐方向
     */
    public int topBarTextGravity;
    /**
     * 名称
     */
    public String name;
    /**
     * 顶部菜单背景色
     */
    public int topBarColor;

    // 底部菜单配置
    /**
     * 底部菜单默认颜色
     */
    public int homeBottomMenuDefaultColor;
    /**
     * 底部菜单选中颜色
     */
    public int homeBottomMenuSelectedColor;
    /**
     * 底部菜单文字是否显示
     */
    public boolean homeBottomMenuShowText = true;
    /**
     * 底部菜单背景颜色
     */
    public int homeBottomMenuBackgroundColor;
    /**
     * 底部菜单 ICON 的默认样式
     * 参考@AppHomeBottomMenu
     */
    public int homeBottomMenuIconDefaultType;
    /**
     * 底部菜单 ICON 的选中样式
     * 参考@AppHomeBottomMenu
     */
    public int homeBottomMenuIconSelectedType;

    /**
     * 底部菜单主题ICON
     */
    public boolean homeBottomMenuShowThemedIcon;

    /**
     * Final and created up front, so it is never null and the mapper appends to it; empty means
     * the server sent no icons.
     */
    public final @NonNull List<ThemedHomeMenuIcon> homeBottomMenuThemedIconList =new ArrayList<>();

    /**
     * 主题色
     */
    public int primaryColor;

    /**
     * 聊天气泡色
     */
    public int bubbleColor;
    /**
     * Identity is by id only: two configs with the same id are equal whatever their colors, and
     * two null ids are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof  ThemeConfigInfo)){
            return false;
        }
        return TextUtils.equals(id, ((ThemeConfigInfo) obj).id);
    }

    @Override
    public int hashCode() {
        // Hashes only id so that it stays consistent with equals.
        return Objects.hash(id);
    }
}
