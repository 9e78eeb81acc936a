/*
 * Defines the icons shown on the emoji panel's tab bar: each tab is identified by the Uri of its
 * icon, and five shared tabs are built from drawable resources when the class loads.
 */
package com.zalmevel.app.imkit.emoji;

import android.net.Uri;

import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imlib.utils.ResourcesUtils;

/**
 * 表情界面Tab标签类
 */
public class EmotionTab {
    /**
     * 系统提供的 "+"按钮Tab
     */
    public static EmotionTab ADD = new EmotionTab(ResourcesUtils.resourceIdToUri(R.drawable.et_ic_add_24));

    /**
     * 系统提供的 emoji 标签
     */
    public static EmotionTab EMOJI = new EmotionTab(ResourcesUtils.resourceIdToUri(R.drawable.ic_default_emoji));

    /**
     * 颜文字 标签
     */
    public static EmotionTab CHARMOJI = new EmotionTab(ResourcesUtils.resourceIdToUri(R.drawable.et_ic_tab_charmoji));

    /**
     * 系统提供的 设置按钮
     */
    public static EmotionTab SETTING = new EmotionTab(
        ResourcesUtils.resourceIdToUri(R.drawable.et_ic_emotion_setting));

    /**
     * 我的收藏
     */
    public static EmotionTab COLLECT = new EmotionTab(
        ResourcesUtils.resourceIdToUri(R.drawable.expression_collect_ic));

    /**
     * Tab的图标Uri
     */
    public Uri icon;

    /**
     * @param icon 标签的图标Uri
     */
    public EmotionTab(Uri icon) {
        // The icon Uri is the tab's whole identity, and equals and hashCode below rely on it.
        this.icon = icon;
    }

    @Override
    public boolean equals(Object obj) {
        // Two tabs compare equal whenever their icon Uris are equal, even if they are separate
        // instances, so a tab created elsewhere with the emoji drawable's Uri equals EMOJI.
        return obj instanceof EmotionTab && this.icon.equals(((EmotionTab) obj).icon);
    }

    @Override
    public int hashCode() {
        // Hashes the icon alone, matching equals, and uses 0 for a null icon.
        return icon != null ? icon.hashCode() : 0;
    }
}
