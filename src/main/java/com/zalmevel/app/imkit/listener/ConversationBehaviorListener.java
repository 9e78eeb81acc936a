/*
 * Declares the callbacks a conversation screen raises to its implementer, from message clicks and
 * media previews through text input, forwarding, revoking, send-state changes and per-message
 * actions such as saving or locating. Some callbacks take one UIMessage and others a list of them,
 * so an implementer must handle both single-message and multi-message selections.
 */
package com.zalmevel.app.imkit.listener;

import android.text.Editable;
import android.view.View;

import com.zalmevel.app.imkit.fragment.ExpressionShowFragment;
import com.zalmevel.app.imkit.model.ExpressionDatas;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UITxtImgMessage;

import java.util.List;

public interface ConversationBehaviorListener {

    void onMessageClick(View view, UIMessage uiMessage);

    /**
     * Gets two parallel inputs, a list of messages and a list of URL strings, with one int index.
     */
    void onImageClick(View view, List<UIMessage> uiMessage, List<String> urlList, int index);

    void onVideoClick(View view, UIMessage uiMessage);

    void onSendExpressionClick(ExpressionDatas.ExpressionItem expressionItem);

    void onTxtImgItemClick(View view, UITxtImgMessage uiMessage);
    void onTextInputChanged(Editable text);

    /**
     * Gets the whole selected list to forward one by one, while onCombineForwardMessage below gets
     * a list to forward as one combined item.
     */
    void onForwardMessage(List<UIMessage> sendList);

    void onCombineForwardMessage(List<UIMessage> messages);

    /**
     * The only click callback here that returns a boolean, so its caller can branch on the
     * implementer's answer.
     */
    boolean onFilePreviewClick(View view, UIMessage uiMessage);
    void onQuickMediaClick(String url,View view);

    /**
     * Paired with onCancelJsSelectMsg below: one confirms the current selection and the other
     * cancels it, and neither gets an argument.
     */
    void onSureJsSelectMsg();

    void onCancelJsSelectMsg();
    void onReplyMessageClick(View view, String replyId);

    /**
     * Forwards one message to several chat targets at once, unlike onForwardMessage, which takes
     * many messages and no targets.
     */
    void onMessageForward(UIMessage uiMessage, List<ChatTarget> chatTargetList);

    void onMessageRevoke(UIMessage uiMessage);

    /**
     * 点击对方头像
     */
    void onAvatarClick(View view, UIMessage uiMessage);

    /**
     * 消息 发送状态变成 发送中
     */
    void onMessageSend(UIMessage uiMessage);

    /**
     * 消息 发送状态变成 被屏蔽
     */
    void onMessageBlocked(UIMessage uiMessage);

    void jumpToLocation(UIMessage uiMessage);
    void addToExpression(UIMessage uiMessage);
    void saveToPhone(UIMessage uiMessage);
    void sendToTarget(UIMessage uiMessage);
    /**
     * Takes a chat target, a message list and an index into that list, rather than a single
     * message.
     */
    void addMsgWatch(ChatTarget chatTarget,List<UIMessage> uiMessageList,int index);
    /**
     * Unlike addMsgWatch, takes no index: the whole message list goes with the chat target.
     */
    void addToDo(ChatTarget chatTargets,List<UIMessage> messages);


    /**
     * 点击不支持的消息类型
     */
    void onUnSupportMsgClick(UIMessage uiMessage);

    /**
     * Passes an ExpressionShowFragment right-menu listener along with the clicked view and
     * message, so the implementer gets the menu handler from the caller.
     */
    void onExpressionClick(ExpressionShowFragment.ShowExpressionRightMenuClickListener listener, View view, UIMessage uiMessage);

    /**
     * 点击话题按钮
     *
     * @param view    被点击的评论按钮
     * @param message 评论对应的点赞消息
     */
    void onTopicIconClick(View view, UIMessage message);
}
