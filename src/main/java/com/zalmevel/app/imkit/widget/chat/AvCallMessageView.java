/*
 * Shows an audio or video call record inside a chat bubble. init finds the call layout's views and
 * hides the read flag. refreshUI then tints the bubble, fills or hides the text line, and picks
 * the icon from the message type. It also shows the call-back link only when the message sets
 * needRecall. The long-press menu is bound to the call content once an adapter is given, and read
 * status is switched off for this type.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.roundview.RoundLinearLayout;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imlib.domain.UIMessageType;

/**
 * @className: AvCallMessageView
 * @packageName: com.zalmevel.app.imkit.widget.chat
 * @description: 音视频通话消息类型
 */
public class AvCallMessageView extends AbstractMessageView {

    protected ImageView ivIcon;

    private TextView tvMsg;
    private TextView tvRecall;

    protected RoundLinearLayout avCallContent;

    public AvCallMessageView(Context context, boolean isMyMessage) {
        super(context, isMyMessage);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        avCallContent = findViewById(R.id.et_av_call_content);

        ivIcon = findViewById(R.id.et_av_call_iv_icon);
        tvMsg = findViewById(R.id.et_av_call_tv_msg);
        tvRecall = findViewById(R.id.et_av_call_tv_recall);

        // The shared layout may lack a read flag, hence the null check. For call messages it is
        // never shown, which matches displayReadStatus returning false.
        if (tvReadFlag != null) {
            tvReadFlag.setVisibility(View.GONE);
        }

        avCallContent.setVisibility(View.VISIBLE);
    }

    @Override
    protected View getContentView() {
        return avCallContent;
    }

    @Override
    public void refreshUI() {
        super.refreshUI();

        tintBubbleView(avCallContent.getDelegate());

        // An empty or null content hides the text line, so the bubble shows only the icon and,
        // when needed, the link.
        if (TextUtils.isEmpty(message.content)) {
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(message.content);
        }

        // Only TYPE_AUDIO_CALL gets the audio icon. Every other type handled here falls to the
        // video icon.
        ivIcon.setImageResource(
                message.messageType == UIMessageType.TYPE_AUDIO_CALL
                        ? R.drawable.et_ic_audio_chat_msg
                        : R.drawable.et_ic_video_chat_msg);

        tvRecall.setVisibility(message.needRecall ? View.VISIBLE : View.GONE);
        tvRecall.setTextColor(colorPrimary);
        // The label is set even while hidden. It reads "recall" when the logged-in user sent the
        // message and "call back" otherwise.
        tvRecall.setText(
                message.sender.isLoginUser()
                        ? R.string.et_click_to_recall
                        : R.string.et_click_to_call_back);
    }

    @Override
    public void setPopupMenuAdapter(PopupMenuAdapter menuAdapter) {
        super.setPopupMenuAdapter(menuAdapter);
        // The long-press is bound to the call content rather than the whole row, so only the
        // bubble opens the custom menu.
        avCallContent.setOnLongClickListener(this::showCustomContextMenu);
    }

    @Override
    protected boolean displayReadStatus() {
        return false;
    }

}
