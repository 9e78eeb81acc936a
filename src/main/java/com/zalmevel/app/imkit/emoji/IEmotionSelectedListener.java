package com.zalmevel.app.imkit.emoji;

import com.zalmevel.app.imkit.model.ExpressionDatas;

/**
 * Emoji与贴图的回调接口
 */
public interface IEmotionSelectedListener {
    /**
     * emoji表情选中的监听事件
     *
     * @param key 表情emoji的字符key
     */
    void onEmojiSelected(String key);

    /**
     * 贴图选中的监听事件
     *
     * @param expressionScheme 选中的贴图
     */
    void onStickerSelected(ExpressionDatas.ExpressionItem expressionScheme);
}
