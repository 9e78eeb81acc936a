/*
 * Shows a forwarded chat history as a bubble with a title, a preview of at most three records, a
 * divider and a tip. refreshUI builds one line per record from a resolved sender name and a
 * message summary. It cuts each line to a pixel width measured with the detail view's Paint and
 * joins the lines with newlines. It then sizes the divider to the wider of title and detail, and
 * sets light-theme or white colours from the bubble colour's brightness. Resolved names are
 * written back into the record's sender objects.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.flyco.roundview.RoundLinearLayout;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.UIChatRecord;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.Utils;

public class ChatRecordMessageView extends AbstractMessageView {

    protected RoundLinearLayout chatRecordContent;

    protected TextView chatRecordTitle;

    protected TextView chatRecordDetail;

    protected View chatRecordDivider;

    protected TextView chatRecordTip;
    private ImageView iv_arrow;

    public ChatRecordMessageView(
            Context context,
            boolean isMyMessage
    ) {
        super(context, isMyMessage);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        chatRecordContent = findViewById(R.id.et_chat_record_content);
        chatRecordTitle = findViewById(R.id.et_chat_record_title);
        chatRecordDetail = findViewById(R.id.et_chat_record_detail);
        chatRecordDivider = findViewById(R.id.et_chat_record_divider);
        chatRecordTip = findViewById(R.id.forward_chat_history_text);
        iv_arrow = findViewById(R.id.iv_arrow);
        chatRecordContent.setVisibility(View.VISIBLE);
    }

    @Override
    protected View getContentView() {
        return chatRecordContent;
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        tintBubbleView(chatRecordContent.getDelegate());
        if (TextUtils.isEmpty(message.chatRecordTitle)) {
            chatRecordTitle.setVisibility(View.GONE);
        } else {
            chatRecordTitle.setVisibility(View.VISIBLE);
            chatRecordTitle.setText(message.chatRecordTitle);
        }
        StringBuilder builder = new StringBuilder();
        // The pixel width cap is the screen width minus 42dp and 130dp, but never above 258dp. On
        // a 360dp-wide screen, 360-42-130 = 188dp, under 258, so 188dp is used. On a 500dp screen,
        // 328dp is capped to 258dp.
        int contentLimitWidth = Math.min(ScreenUtils.getScreenWidth() - DensityUtils.dp2px(42f) - DensityUtils.dp2px(130f), DensityUtils.dp2px(258f));
        // Only the first three records are previewed. An empty list leaves the builder empty, and
        // the trailing-newline removal below is skipped.
        for (int i = 0; i < Math.min(message.chatRecordList.size(), 3); i++) {
            UIChatRecord chatRecord = message.chatRecordList.get(i);
            StringBuilder line = new StringBuilder();
            // A blank sender name is filled with the stored login name, when one exists, so the
            // line never starts with a bare colon.
            if (TextUtils.isEmpty(chatRecord.sender.getName())) {
                String name = SharedPreferencesUtil.getLoginName();
                if (!TextUtils.isEmpty(name)) {
                    chatRecord.sender.setName(name);
                }
            }
            UserInfo userDetail = AppCache.getCachedUserDetail(chatRecord.sender.getCid(), chatRecord.sender.getUid());
            // A cached user name wins unless the record is anonymous, and it is copied into the
            // sender. Anonymous or uncached records keep the sender's own name.
            if (userDetail != null && !TextUtils.isEmpty(userDetail.getName()) && !chatRecord.anonymous) {
                line.append(userDetail.getName()).append(":");
                chatRecord.sender.setName(userDetail.getName());
            } else {
                line.append(chatRecord.sender.getName()).append(":");
            }
            // Records whose tf is "1" get the ding prefix between the name and the message.
            if ("1".equals(chatRecord.tf)) {
                line.append(Utils.getDingPrefix());
            }
            String curMsg = IMUtils.getMessageSummary(chatRecord);
            if (chatRecord.messageType == UIMessageType.TYPE_TXT) {
                // Newlines, carriage returns and tabs are stripped from text records so each
                // record stays on a single preview line.
                curMsg = curMsg.replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "");
            } else if (chatRecord.messageType == UIMessageType.TYPE_NOTICE) {
                String content = chatRecord.content;
                // A notice from a group other than the current chat target is relabelled as that
                // group's notice, followed by its content. Notices without a groupId, or from this
                // group, keep their summary.
                if (!TextUtils.isEmpty(chatRecord.groupId) && !chatRecord.groupId.equals("" + mChatTarget.getGroupId())) {
                    curMsg = String.format("[%s]", LanguageUtil.getTextFromId("107391", "群聊的公告")) + (TextUtils.isEmpty(content) ? "" : content);
                }
            }

            if (!TextUtils.isEmpty(curMsg)) {
                line.append(curMsg.trim());
            }

            // This is a linear scan. end grows until the prefix [0, end) is wider than the cap. It
            // stops at the first overflowing length, or at length+1 when the whole line fits.
            Paint textPaint = chatRecordDetail.getPaint();
            int end = 1;
            for (; end <= line.length(); end++) {
                float textWidth = textPaint.measureText(line, 0, end);
                if (textWidth > contentLimitWidth) {
                    break;
                }
            }
            String canDisplayStr = line.toString();
            // If "Ann:hello" (9 chars) fits, end is 10 and substring(0, 9) is the whole line, with
            // no ellipsis because 10 > 9. If the width is exceeded at end = 6, the line becomes
            // "Ann:h...".
            canDisplayStr = canDisplayStr.substring(0, end - 1) + (end <= canDisplayStr.length() ? "..." : "");
            // On the third line, when more records exist, an ellipsis marks the rest. For a line
            // that fit, end = len+1 ≥ len, so "..." is added. For a truncated line the text is
            // already end+2 long, so the check fails and no second ellipsis is added.
            if (i == 2 && message.chatRecordList.size() > 3 && end >= canDisplayStr.length()) {
                canDisplayStr += "...";
            }
            builder.append(canDisplayStr);
            // Lines are joined with newlines, and a newline is not doubled when the line already
            // ends in one.
            if ('\n' != builder.charAt(builder.length() - 1)) {
                builder.append("\n");
            }
        }
        if (!message.chatRecordList.isEmpty()) {
            // This drops the final separator so the detail text has no empty last row.
            builder.deleteCharAt(builder.length() - 1);
        }
        chatRecordDetail.setText(builder);
        // 动态设置“会话记录”的byImage 的宽度等于“聊天记录”title或者内容中最长的哪个的长度
        chatRecordDetail.measure(wrapContentSpec, View.MeasureSpec.UNSPECIFIED);
        // wrapContentSpec comes from the parent class. Measuring here gives real widths before
        // layout, so the divider can match the wider of title and detail.
        chatRecordTitle.measure(wrapContentSpec, View.MeasureSpec.UNSPECIFIED);
        ViewGroup.LayoutParams layoutParams = chatRecordDivider.getLayoutParams();
        layoutParams.width = Math.max(chatRecordTitle.getMeasuredWidth(), chatRecordDetail.getMeasuredWidth());
        chatRecordDivider.setLayoutParams(layoutParams);
        int chatBubbleColor;
        // Bubble colour comes first from the message's own non-zero colour. Without one, own
        // messages use chatBubbleColor and others use white.
        if (this.message != null && this.message.bubbleColor != 0) {
            chatBubbleColor = this.message.bubbleColor;
        } else {
            chatBubbleColor = super.myMessage ? this.chatBubbleColor : Color.WHITE;
        }
        // On a light bubble, theme greys are used for text, divider and arrow. On a dark bubble,
        // every one of them turns white for contrast.
        if (ColorUtils.isLightColor(chatBubbleColor)) {
            chatRecordDetail.setTextColor(mContext.getColor(R.color.et_list_item_content));
            chatRecordTitle.setTextColor(mContext.getColor(R.color.et_list_item_typed_message_title));
            chatRecordDivider.setBackgroundColor(mContext.getColor(R.color.et_message_entity_stroke_color));
            chatRecordTip.setTextColor(mContext.getColor(R.color.et_list_item_content));
            iv_arrow.setColorFilter(Color.parseColor("#BBBBBB"));
        } else {
            chatRecordDetail.setTextColor(Color.WHITE);
            chatRecordTitle.setTextColor(Color.WHITE);
            chatRecordDivider.setBackgroundColor(Color.WHITE);
            chatRecordTip.setTextColor(Color.WHITE);
            iv_arrow.setColorFilter(Color.WHITE);
        }
    }// end of refreshUI
}
