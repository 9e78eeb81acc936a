/*
 * Shows a preview of a replied-to or quoted message, either above the input box (with a close
 * button) or inside a message bubble when showInMessage is set. insertReplyMessage and
 * insertRefMessage both go through insert. It resolves the sender name and styles the header for
 * reply or quote. It then fills the content text, adds the prefix in dealWithContent, and passes
 * the revoke status to showReplyLayoutView, which shows a revoked notice, an image, or text.
 * insert and dealWithContent read the stored uiMessage and isLight fields, so setUiMessage and
 * setReplyTextViewColor should run before an insert call.
 */
package com.zalmevel.app.imkit.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.constants.IntentActions;
import com.zalmevel.app.imkit.revoke.ReplyRevokeStatus;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIReplyMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.ReadStatus;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.ImageUtils;
import com.zalmevel.app.util.utils.Utils;

import java.util.List;

import q.rorbin.badgeview.DisplayUtil;

public class ReplyView {

    private Context context;
    private UIReplyMessage mUIReplyMessage;

    private View replyLayout;
    private TextView tvReplyTarget;
    private TextView tv_start;
    private View vClose;
    private ViewGroup replyContentLayout;
    public  TextView tvReplyContent;
    private ImageView replyPic;
    private TextView quoteRight;
    private View reply_line;

    private final int wrapContentSpec;
    private final ViewGroup.LayoutParams wrapContentLp;
    private final int maxWidth;
    private boolean showInMessage;
    private UIMessage uiMessage;
    private boolean isLight;

    public void setUiMessage(UIMessage uiMessage) {
        this.uiMessage = uiMessage;
    }

    public UIMessage getUiMessage() {
        return uiMessage;
    }

    public ReplyView(Context context, View replyLayout) {
        this(context, replyLayout, false);
    }

    /**
     * Builds the view by finding its children inside replyLayout, so that layout must contain
     * every id looked up here.
     */
    public ReplyView(Context context, View replyLayout, boolean showInMessage) {
        this.context = context;
        this.showInMessage = showInMessage;
        this.replyLayout = replyLayout;
        tvReplyTarget = replyLayout.findViewById(R.id.et_reply_target);
        tv_start = replyLayout.findViewById(R.id.tv_start);
        vClose = replyLayout.findViewById(R.id.et_close);
        replyContentLayout = replyLayout.findViewById(R.id.et_reply_content_layout);
        tvReplyContent = replyLayout.findViewById(R.id.et_reply_content);
        // In-message mode sizes the root to wrap_content, which getWidth later reports as
        // WRAP_CONTENT (-2). Input mode shows the close button and gives the target label a 32dp
        // right margin.
        if(showInMessage){
            this.replyLayout.getLayoutParams().width=ViewGroup.LayoutParams.WRAP_CONTENT;
        }else{
            vClose.setVisibility(View.VISIBLE);
            ((ViewGroup.MarginLayoutParams)tvReplyTarget.getLayoutParams()).rightMargin = DisplayUtil.dp2px(context, 32);
        }
        replyPic= replyLayout.findViewById(R.id.et_reply_content_picture);
        quoteRight=replyLayout.findViewById(R.id.et_quote_right);
        reply_line=replyLayout.findViewById(R.id.reply_line);
        wrapContentSpec = View.MeasureSpec.makeMeasureSpec(9999, View.MeasureSpec.AT_MOST);
        wrapContentLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        maxWidth = DisplayUtil.dp2px(context, 220);
    }

    public void insertReplyMessage(UserInfo sender, int rep, UIMessage uiMessage, ChatTarget chatTarget,
                                   CharSequence sequence, boolean anonymous) {
        insert(sender, rep, uiMessage, sequence, true, chatTarget, anonymous);
    }

    public void insertRefMessage(UserInfo sender, int ref, UIMessage uiMessage, ChatTarget chatTarget,
                                 CharSequence sequence, boolean anonymous) {
        insert(sender, ref, uiMessage, sequence, false, chatTarget, anonymous);
    }

    /**
     * Stores isLight so that insert can pass it on when it renders the read-status header; only
     * the text colours change here.
     */
    public void setReplyTextViewColor(boolean isLight){
        this.isLight = isLight;
        if(isLight){
            tv_start.setTextColor(context.getColor(R.color.et_reply_content));
            tvReplyTarget.setTextColor(context.getColor(R.color.et_reply_content));
            tvReplyContent.setTextColor(context.getColor(R.color.et_reply_content));
            quoteRight.setTextColor(context.getColor(R.color.et_reply_content));
        }else{
            tv_start.setTextColor(context.getColor(R.color.white));
            tvReplyTarget.setTextColor(context.getColor(R.color.white));
            tvReplyContent.setTextColor(context.getColor(R.color.white));
            quoteRight.setTextColor(context.getColor(R.color.white));
        }
    }


    /**
     * The flag is inverted on the way through: a partial revoke passes false and renders the
     * content normally, while a full revoke passes true and shows the revoked notice.
     */
    public void insertRevokeView(UIMessage uiMessage, boolean isPartReplyRevoke, ChatTarget chatTarget) {
        if(isPartReplyRevoke){
            showReplyLayoutView(false, uiMessage.messageType, uiMessage, chatTarget, IMUtils.getMessageSummary(uiMessage));
        }else{
            showReplyLayoutView(true, uiMessage.messageType, uiMessage, chatTarget, IMUtils.getMessageSummary(uiMessage));
        }
    }

    /**
     * repType is the type of the replied message and sequence is its preview text; isReply picks
     * the reply style over the quote style. The uiMessage parameter is separate from the uiMessage
     * field.
     */
    private void insert(UserInfo sender, int repType, UIMessage uiMessage, CharSequence sequence, boolean isReply, ChatTarget chatTarget, boolean anonymous) {
        UIReplyMessage replyMessage = uiMessage.replyMessage;

        if(!replyLayout.isShown()){
            replyLayout.setVisibility(View.VISIBLE);
        }
        // Name lookup order: the sender's own name, then the cached user detail (whose name is
        // written back onto sender), then the sender uid. With no sender, the chatTarget uid is
        // used, so chatTarget must then be non-null.
        String name = "";
        if (sender != null && !TextUtils.isEmpty(sender.getName())) {
            name = sender.getName();
        } else if (sender != null) {
            UserInfo user = AppCache.getCachedUserDetail(sender.getCid(), sender.getUid());
            if (user != null && !TextUtils.isEmpty(user.getName())) {
                name = user.getName();
                sender.setName(name);
            } else if (TextUtils.isEmpty(sender.getName())) {
                name = sender.getUid();
            } else {
                name = sender.getName();
            }
        } else {
            name = chatTarget.getUid();
        }

        // The localized anonymous label goes in brackets before the name, so uid "u1" becomes
        // "[label]u1".
        if(anonymous){
            name = "[" + LanguageUtil.getTextFromId("41543", "匿名") + "]" + name;
        }

        // Stored before dealWithContent runs, because that method reads mUIReplyMessage.tf to
        // decide on the prefix.
        mUIReplyMessage = replyMessage;
        if (isReply) {
            String tips = context.getString(isReply ? R.string.et_reply_target : R.string.et_quote_target, name);
            if (showInMessage) {
                // The read-status header is only drawn in in-message mode, when the stored message
                // was sent by the login user in a group, the cached group has groupMsgRead, and
                // the replied message is not anonymous. Otherwise the plain tips text is used.
                if (this.uiMessage != null && this.uiMessage.sender.isLoginUser() && chatTarget != null && chatTarget.getConversationType() == ConversationType.GROUP) {
                    GroupInfo groupInfo = AppCache.getCachedGroup(chatTarget.getGroupId());
                    if (groupInfo != null && groupInfo.groupMsgRead && !this.uiMessage.replyMessage.anonymous) {
                        tvReplyTarget.setText(RenderUtils.initReplyReadView(context, tips, this.uiMessage, sender, isLight));
                        // Read state is queried only while readStatus is -1. If the local list is
                        // non-empty, a broadcast carrying the chat target and message id asks
                        // listeners to refresh it.
                        if (this.uiMessage.replyMessage.readStatus == -1) {
                            List<ReadStatus> list =
                                    WeaverIM.getInstance().getReplyMessageReadStatus(chatTarget, this.uiMessage.id);
                            if (list != null && !list.isEmpty()) {
                                Intent intent = new Intent(IntentActions.ACTION_FRESH_REPLY_READ);
                                intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
                                intent.putExtra("EXTRA_REPLY_MESSAGE_ID", this.uiMessage.id);
                                context.sendBroadcast(intent);
                            }
                        }
                    } else {
                        tvReplyTarget.setText(tips);
                    }
                } else {
                    tvReplyTarget.setText(tips);
                }
            } else {
                tvReplyTarget.setText(tips);
            }
            // Reply style shows the side line and hides the quote marks. Quote style does the
            // opposite and puts the opening bracket in tv_start.
            reply_line.setVisibility(View.VISIBLE);
            quoteRight.setVisibility(View.GONE);
            tv_start.setVisibility(View.GONE);
        } else {
            tvReplyTarget.setText(context.getString(isReply ? R.string.et_reply_target : R.string.et_quote_target, name));
            reply_line.setVisibility(View.GONE);
            quoteRight.setVisibility(View.VISIBLE);
            tv_start.setVisibility(View.VISIBLE);
            tv_start.setText("「 ");

        }

        // Type 19 content is built by ChatTarget.getReplyViewNoticeTip; every other type shows
        // sequence as given.
        if (repType == 19) {
            tvReplyContent.setText(ChatTarget.getReplyViewNoticeTip(chatTarget, uiMessage, sequence));
        } else {
            tvReplyContent.setText(sequence);
        }
        dealWithContent(tvReplyContent.getText().toString());
        // Defaults to NORMAL when chatTarget or replyMessage is null, so only a confirmed REVOKE
        // status shows the revoked notice.
        ReplyRevokeStatus repRevokeStatus = ReplyRevokeStatus.NORMAL;
        if (chatTarget != null && replyMessage != null) {
            repRevokeStatus = WeaverIM.getInstance().getReplyMessageStatus(chatTarget, replyMessage.id);
        }
        showReplyLayoutView(repRevokeStatus == ReplyRevokeStatus.REVOKE, repType, uiMessage, chatTarget, sequence);
    }

    /**
     * Replaces whatever insert put in tvReplyContent. isShow true shows the localized revoked
     * text; false first clears and hides both the text and the picture, then shows one of them.
     */
    private void showReplyLayoutView(
            boolean isShow, int repType, UIMessage uiMessage, ChatTarget chatTarget, CharSequence sequence) {
        UIReplyMessage replyMessage = uiMessage.replyMessage;
        if (isShow) {
            replyPic.setVisibility(View.GONE);
            tvReplyContent.setVisibility(View.VISIBLE);
            tvReplyContent.setText(LanguageUtil.getTextFromId("84101", "原消息已被撤回"));
            tvReplyContent.requestLayout();
        } else {
            tvReplyContent.setText("");
            replyPic.setVisibility(View.GONE);
            tvReplyContent.setVisibility(View.GONE);
            // 图片需要单独显示
            if (replyMessage != null && (repType == 2 || repType == 21) && !TextUtils.isEmpty(replyMessage.fileId)) {
                tvReplyContent.setVisibility(View.GONE);
                replyPic.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lp = replyPic.getLayoutParams();
                // Known dimensions are scaled by ImageUtils.getImageScaleSize. If either dimension
                // is 0, a fixed 48x88dp box is used, which also avoids scaling by a zero size.
                if (replyMessage.imgWidth != 0 && replyMessage.imgHeight != 0) {
                    float[] scaleImage =
                            ImageUtils.getImageScaleSize(false, replyMessage.imgWidth, replyMessage.imgHeight);
                    lp.width = (int)scaleImage[0];
                    lp.height = (int)scaleImage[1];
                    replyPic.setLayoutParams(lp);
                } else {
                    lp.width = SizeUtils.dp2px(48);
                    lp.height = SizeUtils.dp2px(88);
                    replyPic.setLayoutParams(lp);
                }
                if (!TextUtils.isEmpty(replyMessage.fileId)) {
                    // Type 21 loads the original image URL and other types load the thumbnail URL.
                    // Both cache to disk and use the same failure drawable for placeholder, error
                    // and fallback.
                    if (repType == 21) {
                        GlideApp.with(context)
                                .load(WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(replyMessage.fileId))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .fallback(R.drawable.et_ic_failure_image)
                                .placeholder(R.drawable.et_ic_failure_image)
                                .error(R.drawable.et_ic_failure_image)
                                .into(replyPic);
                    } else {
                        GlideApp.with(context).load(
                                        WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(replyMessage.fileId))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .fallback(R.drawable.et_ic_failure_image)
                                .placeholder(R.drawable.et_ic_failure_image)
                                .error(R.drawable.et_ic_failure_image)
                                .into(replyPic);
                    }
                } else {
                    replyPic.setImageResource(R.drawable.et_ic_failure_image);
                }
            } else {
                replyPic.setVisibility(View.GONE);
                tvReplyContent.setVisibility(View.VISIBLE);
                // Types 3, 7 and 2 show only their bracketed type name, such as "[X]" where X
                // comes from ResourcesUtils.getTypeString. An empty sequence gets the same label
                // and then the prefix check.
                if (repType == 3 || repType == 7 || repType == 2) {
                    tvReplyContent.setText(String.format("[%s]", ResourcesUtils.getTypeString(repType)));
                } else {
                    if (TextUtils.isEmpty(sequence)) {
                        tvReplyContent.setText(String.format("[%s]", ResourcesUtils.getTypeString(repType)));
                        dealWithContent(tvReplyContent.getText().toString());
                    } else {
                        if (repType == 19) {
                            tvReplyContent.setText(ChatTarget.getReplyViewNoticeTip(chatTarget, uiMessage, sequence));
                        } else {
                            tvReplyContent.setText(sequence);
                            dealWithContent(tvReplyContent.getText().toString());
                        }
                    }
                }
            }
        }
    }


    /**
     * Adds the prefix from Utils.getDingPrefix when the replied message's tf is "3" or "1", or
     * when Utility.isDingMessage holds for the stored uiMessage, provided the content lacks the
     * prefix. For example, tf "1" with content "hi" becomes prefix+"hi". Because of the contains
     * check, the two calls from insert and showReplyLayoutView never double the prefix.
     */
    private void dealWithContent(String content) {
        boolean needDingPrefix = false;
        if (mUIReplyMessage != null && !TextUtils.isEmpty(mUIReplyMessage.tf)) {
            if ("3".equals(mUIReplyMessage.tf) || "1".equals(mUIReplyMessage.tf)) {
                needDingPrefix = true;
            }
        }
        if (needDingPrefix) {
            if (content.contains(Utils.getDingPrefix())) {
                needDingPrefix = false;
            }
        }
        if (uiMessage != null) {
            if (Utility.isDingMessage(uiMessage)) {
                if (!content.contains(Utils.getDingPrefix())) {
                    needDingPrefix = true;
                }
            }
        }

        if (needDingPrefix) {
            String dingPrefix = Utils.getDingPrefix();
            tvReplyContent.setText(dingPrefix + content);
        }
    }


    /**
     * Returns the layout-param width, not the measured width, so in-message mode yields
     * WRAP_CONTENT (-2) rather than pixels.
     */
    public int getWidth(){
        return replyLayout.getLayoutParams().width;
    }

    /**
     * Drops the picture click listener, so a hidden preview no longer reports the message id it
     * last got.
     */
    public void hide() {
        replyLayout.setVisibility(View.GONE);
        replyPic.setOnClickListener(null);
    }

    public void replyViewVisiable(int visibility){
        replyLayout.setVisibility(visibility);
    }

    public boolean isShown() {
        return replyLayout.isShown();
    }

    public void setClickable(boolean clickable) {
        replyLayout.setClickable(clickable);
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        vClose.setOnClickListener(listener);
    }

    /**
     * Only the picture is clickable. messageId is captured when the listener is set and handed
     * back on each click, and a null listener makes clicks do nothing.
     */
    public void setOnReplyContentClickListener(String messageId, OnReplyContentClickListener listener) {
        replyPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view, messageId);
                }
            }
        });
    }

    /**
     * Receives the tapped view together with the id given to setOnReplyContentClickListener.
     */
    public interface OnReplyContentClickListener {
        void onClick(View view, String messageId);
    }
}
