package com.zalmevel.app.imkit.emoji;

import android.view.View;

/**
 * 系统按钮接口，包括添加按钮、设置按钮
 */
public interface IEmotionExtClickListener {

    /**
     * EmotionTab ADD 按钮的点击事件
     *
     * @param v 被点击的视图
     */
    void onEmotionAddClick(View v);

    /**
     * EmotionTab Setting 按钮的点击事件
     *
     * @param v 被点击的视图
     */
    void onEmotionSettingClick(View v);
}
