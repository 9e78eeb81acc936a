/*
 * Shows either a chat record or a single message's details by hosting ChatRecordMsgFragment in
 * fl_root, and handles the clicks that this child reports. onCreate reads the Uri from the
 * arguments, decides single-message mode from msg_id, parses a ChatTarget and builds a
 * MessageClickHandler. onViewCreated sets the title, commits the child and registers this fragment
 * as its behaviour listener. The click callbacks route to MessageClickHandler, to the
 * related-topic group list, or to a sender's card.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.message.ui.MessageClickHandler;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.imagepreview.ImagePreview;
import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imkit.fragment.ChatRecordMsgFragment;
import com.zalmevel.app.imkit.fragment.ExpressionShowFragment;
import com.zalmevel.app.imkit.listener.ChatRecordBehaviorListener;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.utils.MsgTypeS;
import com.zalmevel.app.util.language.LanguageUtil;

/**
 * 聊天记录详情容器
 */
public class ChatRecordMsgContainerFragment extends PBaseFragment implements ChatRecordBehaviorListener, ExpressionShowFragment.ShowExpressionRightMenuClickListener {

    private final static String EXTRA_URI = "EXTRA_URI";

    private ChatRecordMsgFragment chatRecordMsgFragment;
    private MessageClickHandler mMessageClickHandler;
    private Uri uri;
    private ChatTarget chatTarget;
    /**
     * True when msg_id is missing, empty or the literal text "null". It selects the title, and it
     * exempts group solitaire clicks from the current-group check.
     */
    private boolean isSingleMessage = false;



    public static ChatRecordMsgContainerFragment newInstance(Uri uri) {
        Bundle bundle = new Bundle();
        ChatRecordMsgContainerFragment fragment = new ChatRecordMsgContainerFragment();
        bundle.putParcelable(EXTRA_URI, uri);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_container_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chatRecordMsgFragment = new ChatRecordMsgFragment();

        if (getArguments() != null) {
            uri = getArguments().getParcelable(EXTRA_URI);
            // Example: both "msg_id=null" and a Uri with no msg_id at all count as a single
            // message.
            String msgIdStr = uri.getQueryParameter("msg_id");
            if(TextUtils.isEmpty(msgIdStr) || "null".equals(msgIdStr)){
                isSingleMessage = true;
            }
            chatRecordMsgFragment.setUri(uri);
            // Parsing and handler creation are each guarded on their own. A failure is only logged
            // and leaves chatTarget or mMessageClickHandler null.
            try {
                chatTarget = ChatTarget.fromUri(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mMessageClickHandler = new MessageClickHandler(requireActivity(), chatTarget);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String title = LanguageUtil.getTextFromId("40710", "聊天记录");
        if(isSingleMessage){
            title = LanguageUtil.getTextFromId("91467", "消息详情");
        }else{
            // Outside single-message mode the title comes from the chatRecordTitle query
            // value when the link carries one.
            String recordTitle = uri.getQueryParameter("chatRecordTitle");
            if(recordTitle != null){
                title = recordTitle;
            }
        }
        getTopBar().setTitle(title);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_root, chatRecordMsgFragment)
                .commit();
        // The listener is set on the child object directly, so it does not wait for the
        // transaction to run.
        chatRecordMsgFragment.registerBehaviorListener(this);
    }

    @Override
    public void onMessageClick(View v, UIMessage message) {
        // Image previews opened from here turn off the show-target-to-chat option.
        if(message != null && message.messageType == MsgTypeS.img){
            ImagePreview.getInstance().setShowTargetToChat(false);
        }
        // Expression messages get the expression handling and then also continue into the general
        // click handling below.
        if (message != null && message.messageType == MsgTypeS.expression) {
            mMessageClickHandler.onExpressionClick(this, v, message);
        }
        // Only type 5 messages are handled with the current chat target
        ChatTarget mChatTarget = null;
        if (message.messageType == MsgTypeS.location) {
            mChatTarget = chatTarget;
        }

        // Outside single-message mode, a group solitaire click is dropped unless the current
        // conversation is a group whose id equals the solitaire's target id. Example: current
        // group 100 with target "100" goes on; target "200", a private chat, or no current target
        // returns early.
        ChatTarget currentChatTarget = WeaverContext.getCurrentChatTarget();
        if (message.messageType == MsgTypeS.group_solitaire &&
                !isSingleMessage &&
                (currentChatTarget == null || currentChatTarget.getConversationType() != ConversationType.GROUP ||
                        message.msgGroupSolitaireData == null ||
                        TextUtils.isEmpty(message.msgGroupSolitaireData.getTargetId()) ||
                        !TextUtils.equals("" + currentChatTarget.getGroupId(), message.msgGroupSolitaireData.getTargetId()))) {
            return;
        }
        // mChatTarget is null for every message type except location.
        mMessageClickHandler.onMessageClick(v, message, mChatTarget);
    }

    @Override
    public void onNoticeImageClick(View v, UIMessage message) {
        // Notice images reuse the normal message click path.
        onMessageClick(v, message);
    }

    @Override
    public void onTopicIconClick(View v, UIMessage message) {
        // Opens the related-topic group list for this message id; a missing message or id does
        // nothing.
        if(message != null && message.id != null){
            AppLandModeManager.getInstance().startAssociatedTopicGroupList(requireActivity(), message.id);
        }
    }

    @Override
    public void onAvatarClick(View v, UIMessage message) {
        // Anonymous senders have no card to open.
        if(message.anonymous){return;}
        UserInfo sender = message.sender;
        OfflineAppHelper.openCard(sender.getCid(), sender.getUid(), getActivity());
    }

    @Override
    public void ShowExpressionRightMenuClick(UIMessage message, ExpressionShowFragment.RightMenuClickType clickType) {
        // Other menu types are ignored.
        if (clickType == ExpressionShowFragment.RightMenuClickType.SAVE_TO_LOCAL) {
            mMessageClickHandler.saveToPhone(message);
        } else if (clickType == ExpressionShowFragment.RightMenuClickType.SEND_TO_TARGET) {
            mMessageClickHandler.sendToTarget(message);
        }
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

}
