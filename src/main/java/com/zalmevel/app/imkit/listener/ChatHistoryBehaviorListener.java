/*
 * Declares the callbacks an implementer gets for clicks on a message, an image, a video, an
 * image-text item or an avatar in a list of past messages, and for forwarding one message to a
 * list of chat targets.
 */
package com.zalmevel.app.imkit.listener;

import android.net.Uri;
import android.view.View;

import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UITxtImgMessage;

import java.util.List;

/**
 * Images arrive as a list of Uri plus an int, while every other click passes a single message
 * object.
 */
public interface ChatHistoryBehaviorListener {

    /**
     * 点击消息
     */
    void onMessageClick(View view, UIMessage uiMessage);

    /**
     * 点击图片消息
     */
    void onImageClick(View view, List<Uri> uriList, int index);

    /**
     * 点击视频消息
     */
    void onVideoClick(View view, UIMessage uiMessage);

    /**
     * 点击图文消息
     */
    void onTxtImgItemClick(View view, UITxtImgMessage uiMessage);

    /**
     * 点击头像
     */
    void onAvatarClick(View view, UIMessage uiMessage);

    /**
     * 聊天记录消息转发
     */
    void onMessageForward(UIMessage uiMessage, List<ChatTarget> chatTargetList);
}
