/*
 * Declares the callbacks for a list of messages of one type: media clicks, forwarding, downloads,
 * and actions such as saving, locating or sending on.
 */
package com.zalmevel.app.imkit.listener;

import android.app.Activity;
import android.view.View;

import com.zalmevel.app.imkit.fragment.ExpressionShowFragment;
import com.zalmevel.app.imlib.domain.UIMessage;

import java.util.List;

public interface TypedMessageBehaviorListener {

    /**
     * Gets the whole message list and an index, instead of one message.
     */
    void onImageClick(View view, List<UIMessage> uiMessage, int index);

    void onVideoClick(View view, List<UIMessage> uiMessage, int index);

    void onAvatarClick(View view, UIMessage uiMessage);

    void onMessageClick(View view, UIMessage uiMessage);

    void onExpressionClick(ExpressionShowFragment.ShowExpressionRightMenuClickListener listener, View view, UIMessage uiMessage);

    void onMessageForward(List<UIMessage> sendList);

    /**
     * Takes no arguments, so the implementer learns only that no data came back.
     */
    void onNoDataReturn();

    void sendTotarget(UIMessage uiMessage);

    //跳转到聊天界面并定位
    void jumpToLocation(UIMessage uiMessage);

    //添加到表情包
    void addToExpression(UIMessage uiMessage);

    //保存到相册
    void saveToPhone(UIMessage uiMessage);

    /**
     * Gets an Activity, unlike the other click callbacks here, which get a View.
     */
    void onTopicIconClick(Activity activity, UIMessage uiMessage);

    //下载消息
    void onMessageDownload(List<UIMessage> uiMessage);
    /**
     * 长按消息 ,点击右侧按钮回调
     */
    void onMessageMoreClick(View view, UIMessage uiMessage);
}
