/*
 * Declares four callbacks for clicks on records: a message, an avatar, a group notice image and a
 * topic button, each with its View and UIMessage.
 */
package com.zalmevel.app.imkit.listener;

import android.view.View;

import com.zalmevel.app.imlib.domain.UIMessage;

/**
 * No methods return values, so the caller cannot learn whether a click was handled.
 */
public interface ChatRecordBehaviorListener {

    /**
     * 点击消息
     */
    void onMessageClick(View view, UIMessage uiMessage);

    /**
     * 点击头像回调
     */
    void onAvatarClick(View view, UIMessage uiMessage);

    /**
     * 点击群系统公告图片
     */
    void onNoticeImageClick(View view, UIMessage uiMessage);

    /**
     * 点击话题按钮
     *
     * @param view    被点击的评论按钮
     * @param message 评论对应的点赞消息
     */
    void onTopicIconClick(View view, UIMessage message);
}
