/*
 * Base row view for one chat message in a list. init inflates a shared frame (date, new-message
 * divider, avatar, sender name, read flag, send progress, failure and topic icons, emoji-reply
 * area) and adds a body layout in front of it; subclasses return the body through getContentView.
 * A caller sets the listener, chat target and message, then calls refreshUI() for a full bind, or
 * refreshUI(tag) for partial updates: read status, failure icon or a highlight flash. Topic flags,
 * FAQ data, emoji replies and sender details load lazily. Results are cached on the UIMessage or
 * in local stores, so rebinding a recycled view does not fetch again, and some results are posted
 * as EventBus events instead of being drawn here. setChatTarget and setMessage must come before
 * refreshUI, because the render methods read mChatTarget and message without null checks.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.SizeUtils;
import com.flyco.roundview.RoundViewDelegate;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.emoji.EmojiManager;
import com.zalmevel.app.imkit.emoji.EmojiUtils;
import com.zalmevel.app.imkit.event.NotifyEmojiReplyMessage;
import com.zalmevel.app.imkit.event.NotifyXiaoeAnswer;
import com.zalmevel.app.imkit.model.MessageOperationMenu;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.widget.MessagePopupMenu;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.RelGroupInfo;
import com.zalmevel.app.imlib.callback.result.RelGroupInfoResult;
import com.zalmevel.app.imlib.callback.result.RelInfoSource;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.FaqData;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.imlib.domain.UITxtImgMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.EmojiReplyData;
import com.zalmevel.app.imlib.model.EmojiReplyMsgSource;
import com.zalmevel.app.imlib.model.EmojiUserList;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.GetMsgEmojiReplyParam;
import com.zalmevel.app.imlib.sdk.param.RelGroupInfoParam;
import com.zalmevel.app.imlib.utils.DateTimeUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.XiaoeAnswerUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.network.weboffline.OfflineDataUtil;
import com.zalmevel.app.selecttextlibrary.NotifyPopStateChange;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.PopMenuEmojiViewClickListener;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.widget.view.FlowLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public abstract class AbstractMessageView extends LinearLayout {

    /**
     * The context exactly as passed to init, before any unwrapping; used for resources, language
     * strings, image loading, the popup menu and the user info render task.
     */
    protected Context mContext;
    public ChatTarget mChatTarget;
    /**
     * The message currently bound. Click listeners and async callbacks read this field when they
     * run, not a copy taken at bind time, so after recycling they act on whatever message the view
     * holds at that moment.
     */
    protected UIMessage message;
    protected TextView tvDateTime;
    protected TextView tvSender;
    protected UserInfoRenderTask userInfoRenderTask;
    protected TextView tvReadFlag;
    protected ImageView ivFailedMsg;
    protected ImageView avatar;
    /**
     * Built once in init as an AT_MOST measure spec with an upper bound of 9999, so a child
     * measured with it may take any size up to that bound.
     */
    protected int wrapContentSpec;
    protected MessageViewListener mListener;
    protected boolean hideSenderName;
    /**
     * Read at several points. setContentClick only binds the content click when it is true, the
     * add-one and FAQ icon clicks do nothing while it is false, and renderXiaoeFaqImg only shows
     * the FAQ icon when it is true.
     */
    protected boolean touchable;
    protected View newMsgDivider;
    /**
     * Chooses the layout in init from the constructor argument. setMessage later overwrites it
     * from the sender, and the render methods use that newer value, while the inflated layout
     * stays as chosen.
     */
    protected boolean myMessage;
    /**
     * The innermost LifecycleOwner found while unwrapping the init context. The AutoDispose
     * subscriptions below end at its ON_DESTROY.
     */
    protected LifecycleOwner lifecycleOwner;
    protected CompositeDisposable disposables = new CompositeDisposable();
    protected Drawable primaryColorDrawable;
    protected int colorPrimary;
    protected int chatBubbleColor;
    private TextView mChatHistoryText;
    protected LinearLayout itemLayout;
    /**
     * Public and replaced on every showCustomContextMenu that actually shows a menu; the emoji
     * callback dismisses the instance stored here.
     */
    public MessagePopupMenu popupMenu;
    protected int atLinkColor;
    protected View etMessageLayout;
    protected FrameLayout contentLayout;
    protected FlowLayout emojiReplyFlowlayout;
    private ProgressBar et_send_progress;
    protected PopupMenuAdapter popupMenuAdapter;
    private ImageView etQuickAddImg;
    private ImageView etXiaoeFaqImg;
    private IAppLandModeService appLandModeService;
    private IGetBusinessKitService mService;
    private ImageView img_em_mark;
    private ImageView ivTopicIcon;
    /**
     * Starts true and is only changed by setChatTarget from the cached group setting. A target
     * with no cached group keeps whatever value an earlier target left.
     */
    private boolean displayReadStatus = true;
    /**
     * When true, renderReadStatus writes no read or unread label, even for the user's own
     * messages.
     */
    protected boolean isChatHistory;

    /**
     * Loads both services before init so they are present by the time init runs. Either may come
     * back null, and every use below checks for that.
     */
    protected AbstractMessageView(Context context, boolean myMessage) {
        super(context);
        this.myMessage = myMessage;
        appLandModeService = EmobileServiceLoader.load(IAppLandModeService.class);
        mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        init(context);
    }

    /**
     * This constructor skips init: no views are found and mContext stays unset. A subclass using
     * it must call init itself.
     */
    protected AbstractMessageView(Context context) {
        super(context);
        appLandModeService = EmobileServiceLoader.load(IAppLandModeService.class);
        mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
    }

    protected void init(Context context) {
        // mContext keeps the original context, while the local variable is unwrapped below and
        // ends up as the innermost non-wrapper context.
        mContext = context;

        // 逐层解包 ContextWrapper，查找 LifecycleOwner
        while (context instanceof ContextWrapper) {
            // Each wrapper level that is a LifecycleOwner overwrites the field, so the deepest
            // owner in the chain wins. If no level qualifies, lifecycleOwner stays null.
            if (context instanceof LifecycleOwner) {
                lifecycleOwner = (LifecycleOwner) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }

        // Inflates the shared frame straight into this view, using the context left after the
        // unwrapping loop rather than mContext.
        inflate(context, R.layout.et_list_item_message, this);
        setId(R.id.et_message_view);

        // The body layout is inflated without a parent and inserted at index 0, ahead of the
        // frame's views. Width 0 with weight 1 lets it take the space left along the
        // LinearLayout's axis.
        View childView = inflate(context, getInflateLayout(), null);
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
        addView(childView, 0, layoutParams);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Theme colours are read once here. Later code uses colorPrimary and chatBubbleColor from
        // these fields, although some methods call ImThemeUtils again.
        colorPrimary = ImThemeUtils.getPrimaryColor(context);
        primaryColorDrawable = new ColorDrawable(colorPrimary);
        chatBubbleColor = ImThemeUtils.getChatBubbleColor(context);
        atLinkColor = Color.parseColor("#1085FF");

        // Lookups in the two inflated layouts can return null when a layout lacks an id, which is
        // why most view fields are null-checked before use.
        mChatHistoryText = findViewById(R.id.forward_chat_history_text);
        newMsgDivider = findViewById(R.id.et_new_msg_divider);
        ((TextView) findViewById(R.id.tv_new_msg_divider)).setText(LanguageUtil.getTextFromId("62090", "以下为新消息"));

        tvDateTime = findViewById(R.id.et_tv_date_time);

        avatar = findViewById(R.id.et_avatar);
        tvSender = findViewById(R.id.et_tv_sender);
        if (mChatHistoryText != null) {
            mChatHistoryText.setText(LanguageUtil.getTextFromId("40710", "聊天记录"));
        }

        etMessageLayout = findViewById(R.id.etMessageLayout);
        contentLayout = findViewById(R.id.et_content_layout);
        tvReadFlag = findViewById(R.id.et_tv_read_flag);
        ivFailedMsg = findViewById(R.id.et_iv_failed_msg);
        et_send_progress = findViewById(R.id.et_send_progress);
        ivTopicIcon = findViewById(R.id.iv_topic_icon);
        emojiReplyFlowlayout = findViewById(R.id.emoji_reply_flowlayout);
        itemLayout = findViewById(R.id.et_item_layout);

        etQuickAddImg = findViewById(R.id.et_quick_add_img);
        etXiaoeFaqImg = findViewById(R.id.et_xiaoe_faq_img);
        img_em_mark = findViewById(R.id.img_em_mark);
        // Listeners are registered once, here. Each reads mListener and message when it fires, so
        // later setMessage or setMessageViewListener calls take effect without re-registering.
        registerCLickListener();

        setLongClickable(true);

        // AT_MOST with 9999 means a measured child may be any size from 0 up to 9999 pixels.
        wrapContentSpec = MeasureSpec.makeMeasureSpec(9999, MeasureSpec.AT_MOST);

        userInfoRenderTask = UserInfoRenderTask.with(mContext);
    }

    /**
     * Wires the frame's own views to the listener. Every handler tolerates a null mListener by
     * doing nothing, and the avatar long click then returns false so the event is not consumed.
     */
    private void registerCLickListener() {

        if (ivTopicIcon != null) {
            // The topic icon goes through RxBindingUtils instead of a plain OnClickListener, so
            // click handling follows that helper's rules.
            RxBindingUtils.setViewClicks(ivTopicIcon, new Consumer<Object>() {
                @Override
                public void accept(Object value) throws Exception {
                    if (mListener != null) {
                        mListener.onTopicIconClick(ivTopicIcon, message);
                    }
                }

            });
        }

        if (avatar != null) {
            avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onAvatarClick(v, message);
                    }
                }
            });

            avatar.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning the listener's result lets the listener decide whether the long
                    // press is consumed; with no listener, false lets it pass on.
                    return mListener != null && mListener.onAvatarLongClick(v, message);
                }
            });
        }

        if (tvReadFlag != null) {
            tvReadFlag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onReadStatusClick(v, message);
                    }
                }
            });
        }


        if (ivFailedMsg != null) {
            ivFailedMsg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the failure icon opens the same operation menu as a long press,
                    // anchored to contentLayout rather than to the body view.
                    showCustomContextMenu(contentLayout);
                }
            });
        }
    }

    /**
     * Default body layout, chosen from myMessage as it stands during init. Subclasses override it;
     * true picks the left layout and false the right one.
     */
    protected int getInflateLayout() {
        return myMessage ? R.layout.et_view_left_message : R.layout.et_view_right_message;
    }

    /**
     * Colours each bubble delegate. A nonzero bubbleColor on the message wins; otherwise the
     * user's own messages get chatBubbleColor and others get white. For example, bubbleColor 0 on
     * someone else's message gives white, and 0xFFFFEEAA gives that colour on either side.
     */
    protected void tintBubbleView(RoundViewDelegate... delegates) {
        if (delegates == null) {
            return;
        }

        for (RoundViewDelegate delegate : delegates) {
            // Zero is treated as "no custom colour", so a fully transparent black bubbleColor
            // can't be requested this way.
            if (message != null && message.bubbleColor != 0) {
                delegate.setBackgroundColor(message.bubbleColor);
                continue;
            }

            if (myMessage) {
                delegate.setBackgroundColor(chatBubbleColor);
            } else {
                delegate.setBackgroundColor(Color.WHITE);
            }
        }
    }

    /**
     * Supplies the subclass's body view, which gets click, long-click and context-menu handling.
     * It may return null, and every caller checks for that.
     */
    abstract View getContentView();

    /**
     * 将布局中所有可点击对象：NoticeView，Expression，Image等，设为可点击/不可点击状态
     */
    public void setTouchable(boolean clickable) {
        // The flag is also kept in the touchable field, which later binds and icon clicks read.
        // Calling this after refreshUI does not rebind the content click listener.
        touchable = clickable;
        setClickable(touchable);
        setLongClickable(touchable);
        if (avatar != null) {
            avatar.setClickable(touchable);
            avatar.setLongClickable(touchable);
        }
        if (tvReadFlag != null) {
            tvReadFlag.setClickable(touchable);
        }
        if (ivFailedMsg != null) {
            ivFailedMsg.setClickable(touchable);
        }

        if (etQuickAddImg != null) {
            etQuickAddImg.setClickable(touchable);
        }
        if (etXiaoeFaqImg != null) {
            etXiaoeFaqImg.setClickable(touchable);
        }

        View contentView = getContentView();

        if (contentView != null) {
            contentView.setClickable(touchable);
            contentView.setLongClickable(touchable);
        }

    }

    public void setMessageViewListener(MessageViewListener l) {
        mListener = l;
    }

    /**
     * Must run before refreshUI. It throws if message or its sender is null, because the sender is
     * dereferenced here.
     */
    public void setMessage(UIMessage message) {
        this.message = message;
        // Recomputes ownership from the sender, so a view built for one side renders as the other
        // side after binding a message from the other sender.
        myMessage = message.sender.isLoginUser();
    }

    /**
     * The cached group is looked up by the group id of the target passed in. A target whose id has
     * no cached group leaves displayReadStatus unchanged.
     */
    public void setChatTarget(ChatTarget chatTarget) {
        this.mChatTarget = chatTarget;
        if (AppCache.getCachedGroup(chatTarget.getGroupId()) != null) {
            displayReadStatus = AppCache.getCachedGroup(mChatTarget.getGroupId()).groupMsgRead;
        }
    }

    /**
     * Own messages never show a sender name here, whatever the hide flag says.
     */
    public void hideSenderName(boolean hide) {
        hideSenderName = hide;
        if (tvSender != null) {
            tvSender.setVisibility(hideSenderName || myMessage ? GONE : VISIBLE);
        }
    }

    public void setIsHistory(boolean isHistory) {
        isChatHistory = isHistory;

    }

    /**
     * 设置消息的操作选项列表。
     *
     * @param popupMenuAdapter 操作选项列表的适配器
     */
    public void setPopupMenuAdapter(PopupMenuAdapter popupMenuAdapter) {
        // Long-pressing the body view opens the operation menu built by this adapter.
        // onViewRecycled removes that long-click listener again.
        this.popupMenuAdapter = popupMenuAdapter;
        View contentView = getContentView();
        if (contentView != null) {
            contentView.setOnLongClickListener(this::showCustomContextMenu);
        }
    }

    /**
     * 显示PopupMenu
     */
    protected boolean showCustomContextMenu(View v) {
        // A menu appears only with an adapter, a bound message and a message type IMUtils
        // recognises. It also needs at least one operation or the cached emoji-reply switch turned
        // on, so emoji-only menus are possible.
        if (popupMenuAdapter != null && message != null && IMUtils.isKownMsgType(message)) {
            List<MessageOperationMenu> menuList = popupMenuAdapter.createContextMenu(v, message);
            boolean isOpenEmoji = AppCacheUtils.get("KEY_IS_SHOW_EMOJI_REPLY", false);

            if (!menuList.isEmpty() || isOpenEmoji) {
                popupMenu = MessagePopupMenu.show(mContext, v, message, menuList, isOpenEmoji, new PopMenuEmojiViewClickListener() {
                    @Override
                    public void onEmojiClick(String emojiJson) {
                        // The tapped emoji arrives as JSON for an EmojiManager.Entry. Its text is
                        // converted to a hex code before the listener gets it, so onPopEmojiClick
                        // receives the hex form here but the raw emoji text from
                        // handleEmojiReplyData's chips.
                        popupMenu.dismiss();
                        EmojiManager.Entry entry = GsonUtil.getObject(emojiJson, EmojiManager.Entry.class);
                        mListener.onPopEmojiClick(message, EmojiUtils.getEmojiHex(entry.text));
                    }

                    @Override
                    public void onExpandClick(boolean isExpand) {

                    }
                });
                // Returning true consumes the long press; false lets other handlers or the default
                // behaviour run.
                return true;
            }
        }
        return false;
    }

    /**
     * Clears only the long-click listener set by setPopupMenuAdapter. Other listeners stay
     * attached and are replaced on the next bind.
     */
    public void onViewRecycled() {
        View contentView = getContentView();
        if (contentView != null) {
            contentView.setOnLongClickListener(null);
        }
    }

    protected boolean displayReadStatus() {
        return displayReadStatus;
    }

    /**
     * Applies each tag in list order through refreshUI(String). A null or empty list does nothing.
     */
    public void refreshUI(List<String> tags) {
        if (tags != null && !tags.isEmpty()) {
            for (String tag : tags) {
                refreshUI(tag);
            }
        }
    }

    /**
     * 消息布局UI刷新
     * 消息发送状态刷新
     * 消息已读状态刷新
     */
    public void refreshUI(String tag) {
        // Every tag, known or not, first updates the send spinner and the quick-add icon; only
        // then does the tag-specific branch run. An unknown tag gets just this common part.
        if (et_send_progress != null) {
            if (message.status.isFailed() || message.status.isSuccess()) {
                et_send_progress.setVisibility(GONE);
            } else {
                // A message that is neither failed nor successful counts as in progress, so the
                // failure icon is hidden while the spinner rule applies.
                setSendProgressVisible();
                if (ivFailedMsg != null) {
                    ivFailedMsg.setVisibility(GONE);
                }
            }
        }

        if (etQuickAddImg != null) {
            // The icon is only re-rendered when its visibility disagrees with
            // isShowAddOneAfterTxt. That avoids re-posting the height measurement when nothing
            // changed.
            boolean isShow = (etQuickAddImg.getVisibility() == View.VISIBLE);
            if (isShow != message.isShowAddOneAfterTxt) {
                renderQuickAddImg();
            }
        }

        if ("READ_STATUS".equals(tag)) {
            renderReadStatus();
        } else if ("FAILED_MSG".equals(tag)) {
            if (ivFailedMsg != null) {
                ivFailedMsg.setVisibility(message.status.isFailed() ? VISIBLE : GONE);
            }
        } else if ("HIGHLIGHT".equals(tag)) {
            // The flash animates etMessageLayout's background. renderDateTime is also refreshed,
            // so the time row follows the message's current showTime.
            View targetView = etMessageLayout;
            renderDateTime();
            if (targetView != null) {
                // 先取消实例原有的动画
                cancelRunningAnimator(targetView);

                // Five keyframes over 2000 ms give two flashes, from list background to bubble
                // colour and back, about 500 ms per leg. For example, at 250 ms the colour is
                // halfway between background and bubble.
                int startColor = ContextCompat.getColor(mContext, R.color.et_message_list_background);
                int middleColor = chatBubbleColor;
                ValueAnimator colorChangeAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                    startColor, middleColor, startColor, middleColor, startColor);
                colorChangeAnimator.setDuration(2000);
                colorChangeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int newColor = (int) animation.getAnimatedValue();
                        targetView.setBackgroundColor(newColor);
                    }
                });
                colorChangeAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Cancel and end both leave the transparent background, so an interrupted
                        // flash does not freeze on a mid-animation colour.
                        targetView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.et_transparent_message_list_background));
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        targetView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.et_transparent_message_list_background));
                    }
                });
                // The animator is stored on the view under et_id_animator, so a later HIGHLIGHT or
                // detaching the view can find and cancel it.
                colorChangeAnimator.start();

                // 保存新的动画实例到View中
                targetView.setTag(R.id.et_id_animator, colorChangeAnimator);
            }
        }
    }

    /**
     * Only a running animator stored on the view is cancelled. An absent tag or a finished
     * animator is left alone.
     */
    private void cancelRunningAnimator(View view) {
        if (view != null) {
            ValueAnimator runningAnimator = (ValueAnimator) view.getTag(R.id.et_id_animator);
            if (runningAnimator != null && runningAnimator.isRunning()) {
                runningAnimator.cancel();
            }
        }
    }

    /**
     * 绑定消息在contentView上的点击事件
     */
    private void setContentClick() {
        // The click is only bound when the view is touchable at bind time and the message is not
        // voice. Otherwise any listener from an earlier bind stays in place.
        View content = getContentView();
        if (content != null && message.messageType != UIMessageType.TYPE_VOICE && touchable) {
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The event is posted before the listener runs, so any open selection popups
                    // get their dismiss request first.
                    EventBus.getDefault().post(new NotifyPopStateChange("dismissAllPop"));
                    if (mListener != null) {
                        mListener.onMessageClick(content, message);
                    }
                }
            });
        }
    }

    // 设置加载动画
    private void setSendProgressVisible() {
        // File, media, image and expression messages never show this spinner; all other
        // in-progress types do.
        if (message.messageType != UIMessageType.TYPE_FILE && message.messageType != UIMessageType.TYPE_MEDIA
            && message.messageType != UIMessageType.TYPE_IMG
            && message.messageType != UIMessageType.TYPE_EXPRESSION) {
            et_send_progress.setVisibility(VISIBLE);
        } else {
            et_send_progress.setVisibility(GONE);
        }
    }

    /**
     * Full bind. The order matters only where a step reads state written by an earlier one; the
     * topic, FAQ and emoji-reply steps may finish later through callbacks or events.
     */
    public void refreshUI() {
        setContentClick(); // 消息在contentView上的点击事件
        newMsgDivider.setVisibility(message.showDivider ? VISIBLE : GONE);
        renderDateTime(); // 消息时间
        renderReadStatus(); // 消息已读状态
        renderSenderInfo(); // 消息发送者的属性信息

        if (ivFailedMsg != null) {
            ivFailedMsg.setVisibility(message.status.isFailed() ? VISIBLE : GONE);
        }

        if (et_send_progress != null) {
            if (message.status.isFailed() || message.status.isSuccess()) {
                et_send_progress.setVisibility(GONE);
            } else {
                setSendProgressVisible();
                if (ivFailedMsg != null) {
                    ivFailedMsg.setVisibility(GONE);
                }
            }
        }

        // The mark is shown only when getEm() is exactly "1"; null or any other value hides it.
        if (message.message != null && img_em_mark != null) {
            String em = message.message.getEm();
            if (em != null && em.equals("1")) {
                img_em_mark.setVisibility(VISIBLE);
            } else {
                img_em_mark.setVisibility(GONE);
            }

        }

        /**
         * 渲染相关话题图标
         */
        if (ivTopicIcon != null) {
            // Topic state is cached on the message as isHasRelTopics (0 unknown, 1 has topics, 2
            // none), so only the first bind with the "2" or "3" tf value queries the server.
            if (message.message != null && message.message.getMsgO() != null) {
                ivTopicIcon.setVisibility(GONE);
                String tf = message.message.getMsgO().getTf();
                if ("2".equals(tf) || "3".equals(tf)) {
                    ivTopicIcon.setVisibility(GONE);
                    if (message.isHasRelTopics == 1) { // 1 有话题
                        ivTopicIcon.setVisibility(VISIBLE);
                    } else if (message.isHasRelTopics == 2) { // 2 无话题
                        ivTopicIcon.setVisibility(GONE);
                    } else { // 0 初始化
                        //查询是否有topic
                        RelGroupInfoParam param = new RelGroupInfoParam();
                        // Builds a request for this single message id with mask 0. The reply is
                        // read from datas.get(0) on that basis.
                        param.mask = 0;
                        List<RelInfoSource> list = new ArrayList<>();
                        RelInfoSource relInfoSource = new RelInfoSource();
                        relInfoSource.smid = message.id;
                        list.add(relInfoSource);
                        param.source = list;

                        WeaverIMClient.getInstance().getTopicRelGroupInfo(param, new ResultCallback<RelGroupInfoResult>() {
                            @Override
                            public void onSuccess(RelGroupInfoResult result) {
                                // The callback writes to the message field as it is when the reply
                                // arrives. A reply whose source id differs from the bound
                                // message's id hides the icon and leaves isHasRelTopics as it was,
                                // so that message is queried again on its next bind.
                                if (result != null && result.datas.size() > 0) {
                                    RelGroupInfo info = result.datas.get(0); // 只查询一条消息
                                    if (info != null && info.source != null && message.id.equals(info.source.smid)) {
                                        if (info.datas != null && !info.datas.isEmpty()) {
                                            message.isHasRelTopics = 1;
                                            ivTopicIcon.setVisibility(VISIBLE);
                                        } else {
                                            message.isHasRelTopics = 2;
                                            ivTopicIcon.setVisibility(GONE);
                                        }
                                    } else {
                                        ivTopicIcon.setVisibility(GONE);
                                    }
                                } else {
                                    message.isHasRelTopics = 2;
                                    ivTopicIcon.setVisibility(GONE);
                                }
                            }

                            @Override
                            public void onError(ErrorMsg error) {
                                // A failed query is cached as "no topics", so that message is not
                                // queried again on later binds.
                                message.isHasRelTopics = 2;
                                ivTopicIcon.setVisibility(GONE);
                            }
                        });
                    }
                } else {
                    ivTopicIcon.setVisibility(GONE);
                }
            } else {
                ivTopicIcon.setVisibility(GONE);
            }
        }

        renderQuickAddImg();

        handleXiaoeAnswer(); // 渲染小鹅头像

        if (emojiReplyFlowlayout != null) {
            // Each bind clears the reply chips and the itemLayout background and padding first, so
            // a recycled view never keeps another message's replies.
            emojiReplyFlowlayout.removeAllViews();
            emojiReplyFlowlayout.setVisibility(View.GONE);
            itemLayout.setBackground(null);
            itemLayout.setPadding(0, 0, 0, 0);
            // Reply data comes from the message, then from the offline store keyed by message id.
            // A network load runs at most once per message, whether or not either earlier source
            // had data.
            if (message.isHaveEmojiReply) {
                if (message.emojiReplyData != null) {

                    handleEmojiReplyData();
                } else {
                    String emojiReplyData = OfflineDataUtil.getEmojiReplyData(message.id);
                    if (!TextUtils.isEmpty(emojiReplyData)) {
                        message.emojiReplyData = GsonUtil.getObject(emojiReplyData, EmojiReplyData.class);
                        if (message.emojiReplyData != null) {
                            handleEmojiReplyData();
                        }
                    }
                }
                if (!message.isReplyEmojiLoaded) {
                    loadEmojiReplyData();
                }
            }

        }
    }

    /**
     * Quick-add visibility follows isShowAddOneAfterTxt on the message, with the icon sized by the
     * quick_add_size dimension.
     */
    private void renderQuickAddImg() {
        renderImgAfterMsg(0, etQuickAddImg, message.isShowAddOneAfterTxt,
            getResources().getDimensionPixelSize(R.dimen.quick_add_size));
    }


    /**
     * type : 0 quick add   1 xiaoe
     */
    private void renderImgAfterMsg(int type, ImageView v, boolean isShow, int sizeH) {
        // Places an icon vertically centred against itemLayout. A height cached per message id
        // positions it immediately, avoiding a jump on rebind, and a post after layout re-measures
        // it.
        if (v == null) {
            return;
        }
        if (isShow) {
            final String msgId = message.id;
            final Integer pos = XiaoeAnswerUtils.getItemLayoutHeight(msgId);
            if (pos != null && pos > 0) {
                showImgAfterMsg(type, v, sizeH, pos);
            }
            // The posted run only acts while the view still holds the same id String object
            // captured at post time (compared by reference). It saves and reapplies the height
            // only when the measured value differs from the cached one.
            v.post(new Runnable() {
                @Override
                public void run() {
                    if (message.id == msgId) {
                        int newItemLayoutHeight = itemLayout.getHeight();
                        if (pos == null || newItemLayoutHeight != pos) {
                            XiaoeAnswerUtils.saveItemLayoutHeight(msgId, newItemLayoutHeight);
                            showImgAfterMsg(type, v, sizeH, newItemLayoutHeight);
                        }
                    }
                }
            });
        } else {
            v.setVisibility(GONE);
        }
    }

    /**
     * Type 0 tints the icon with the primary colour. Type 1 hides the quick-add icon so it and the
     * FAQ icon are not shown side by side.
     */
    public void showImgAfterMsg(int type, final ImageView v, int sizeH, int itemLayoutHeight) {
        if (type == 0) {
            v.setColorFilter(ImThemeUtils.getPrimaryColor(getContext()), PorterDuff.Mode.SRC_IN);
        } else if (type == 1) {
            etQuickAddImg.setVisibility(GONE);
        }

        LinearLayout.LayoutParams parmas = (LinearLayout.LayoutParams) v.getLayoutParams();
        // Centres the icon: for itemLayout height 120 and icon size 48 the margin is (120 - 48) /
        // 2 = 36. A height of 30 gives -9, which is clamped to 0.
        parmas.topMargin = (itemLayoutHeight - sizeH) / 2;
        if (parmas.topMargin < 0) {
            parmas.topMargin = 0;
        }
        v.setLayoutParams(parmas);
        v.setVisibility(VISIBLE);

        // The click checks touchable and mListener when tapped, not when the icon was shown.
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (touchable && mListener != null) {
                    if (type == 0) {
                        mListener.onMessageAddOne(v, message);
                    } else if (type == 1) {
                        mListener.onMessageFaq(v, message);
                    }
                }
            }
        });
    }

    public void renderXiaoeFaqImg() {
        // Only text messages get the FAQ icon. It is shown when faqData exists with automatic
        // status 0, a positive total and a touchable view; otherwise renderImgAfterMsg hides it.
        if (etXiaoeFaqImg != null && message.messageType == UIMessageType.TYPE_TXT) {
            boolean faqFlag = (message.faqData != null &&
                message.faqData.getPersonalFaqAutomaticStatus() == 0 && message.faqData.getTotal() > 0 &&
                touchable);
            if (faqFlag) {
                GradientDrawable gd = new GradientDrawable();
                // A missing or unparsable icon colour throws inside parseColor and falls back to
                // the fixed colour in the catch.
                try {
                    gd.setColor(Color.parseColor(message.faqData.getIcon_color()));
                } catch (Exception e) {
                    gd.setColor(0xFF2DB7F5);
                }
                gd.setCornerRadius(SizeUtils.dp2px(5));
                etXiaoeFaqImg.setBackground(gd);

                // With no icon URL, a "person" request type gets the find-person drawable and any
                // other type gets the white search drawable; otherwise the image is loaded from
                // the photo URL with transparent placeholder and error images.
                if (TextUtils.isEmpty(message.faqData.getIcon_url())) {
                    if ("person".equals(message.faqData.getReqType())) {
                        etXiaoeFaqImg.setImageResource(R.drawable.et_findperson);
                    } else {
                        etXiaoeFaqImg.setImageResource(R.drawable.et_search_white);

                    }
                } else {
                    GlideApp.with(mContext)
                        .load(NewAPIConst.getPhotoUrl(message.faqData.getIcon_url()))
                        .placeholder(R.color.transparent)
                        .error(R.color.transparent)
                        .into(etXiaoeFaqImg);
                }
            }
            renderImgAfterMsg(1, etXiaoeFaqImg, faqFlag, getResources().getDimensionPixelSize(R.dimen.quick_add_size));
        }
    }

    /**
     * Hides the FAQ icon first so a recycled view never shows a stale one, then shows it only when
     * this feature is enabled for the message and chat target and the service reports the
     * assistant open.
     */
    private void handleXiaoeAnswer() {

        if (etXiaoeFaqImg != null) {
            etXiaoeFaqImg.setVisibility(GONE);
        }

        if (XiaoeAnswerUtils.isEnable(message, mChatTarget) && mService != null && mService.isXiaoEAssistantOpen()) {
            final String msgId = message.id;
            // FAQ data comes from the message, then the local database under
            // XiaoeAnswerUtils.getKey(msgId), and only then from the network.
            if (message.faqData != null) {
                renderXiaoeFaqImg();
            } else {
                final String searchKey = XiaoeAnswerUtils.getKey(msgId);
                FaqData faqData = XiaoeAnswerUtils.getFaqDataFromDb(searchKey);

                if (faqData != null) {
                    message.faqData = faqData;
                    renderXiaoeFaqImg();
                } else if (!XiaoeAnswerUtils.getXiaoeLoad(message.id)) {
                    // 标记为加载中，避免重复请求
                    XiaoeAnswerUtils.saveXiaoeLoad(message.id, true);
                    // A fetch result is not drawn here. It is posted as NotifyXiaoeAnswer with the
                    // captured id, and the in-flight flag is cleared on success and on error, so a
                    // failed message can be fetched again on a later bind.
                    WeaverIMClient.getInstance()
                        .getXiaoeFaq(message.id, message.time, message.content, message.sender, null, mChatTarget, 1)
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(new Consumer<FaqData>() {
                            @Override
                            public void accept(FaqData result) throws Exception {
                                XiaoeAnswerUtils.saveXiaoeLoad(msgId, false);
                                // A null result becomes an empty FaqData with total 0, so the
                                // event always carries an object.
                                if (result == null) {
                                    result = new FaqData();
                                    result.total = 0;
                                }
                                // Only results that would show the icon (status 0, positive total)
                                // are stored, so a miss in the database is fetched again next
                                // time.
                                if (result.personalFaqAutomaticStatus == 0 && result.total > 0) {
                                    XiaoeAnswerUtils.saveXiaoeAnswerToDb(result, searchKey);
                                }
                                EventBus.getDefault().post(new NotifyXiaoeAnswer(msgId, result));
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                XiaoeAnswerUtils.saveXiaoeLoad(msgId, false);
                            }
                        });
                }
            }
        }
    }

    /**
     * Marks the message as loaded before the request starts, so later binds do not request again
     * even if this one fails.
     */
    private void loadEmojiReplyData() {
        final String msgId = message.id;
        message.isReplyEmojiLoaded = true;
        List<Long> msgIds = new ArrayList<>();
        // The string id is parsed to a long for the request; user_page_size 50 caps how many
        // reacting users come back per emoji.
        msgIds.add(NumberUtil.parseLong(msgId));
        GetMsgEmojiReplyParam param = new GetMsgEmojiReplyParam();
        param.setSource(new EmojiReplyMsgSource(this.mChatTarget));
        param.setMsgids(msgIds);
        param.setUser_page_size(50);
        WeaverIMClient.getInstance().getEmojiReplyDataInMessage(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe(new Consumer<EmojiReplyData>() {
                @Override
                public void accept(EmojiReplyData emojiReplyData) throws Exception {
                    // Success posts status 1 with the data and stores its JSON offline under the
                    // message id, which refreshUI reads on later binds; failure posts status 2
                    // with null. This view does not draw the result itself.
                    EventBus.getDefault().post(new NotifyEmojiReplyMessage(msgId, 1, emojiReplyData));
                    OfflineDataUtil.putEmojiReplyData(msgId, GsonUtil.toJson(emojiReplyData));
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    EventBus.getDefault().post(new NotifyEmojiReplyMessage(msgId, 2, null));
                    throwable.printStackTrace();
                }
            });
    }

    /**
     * Builds one chip per emoji entry. Entries with an empty emoji or no users are skipped, and
     * the flow layout and itemLayout background only appear when at least one chip was added.
     */
    private void handleEmojiReplyData() {
        List<EmojiUserList> emojiReplyList = null;
        if (message.emojiReplyData != null) {
            emojiReplyList = message.emojiReplyData.getEmojiReplyList();
        }

        if (emojiReplyList != null && emojiReplyList.size() != 0) {
            for (int i = 0; i < emojiReplyList.size(); i++) {
                final EmojiUserList emojiUserList = emojiReplyList.get(i);
                int totalCount = emojiUserList.getTotal();
                final String emoji = emojiUserList.getEmoji();
                final List<User> uids = emojiUserList.getUsers();
                if (TextUtils.isEmpty(emoji) || uids == null || uids.size() == 0) {
                    continue;
                }
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.et_view_emoji_reply_user, null, false);

                TextView tv = itemView.findViewById(R.id.emoji_reply_tv);

                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

                spannableStringBuilder.append(emoji);

                // The emoji itself becomes clickable, reporting the raw emoji text, only when the
                // cached emoji-reply feature flag is on.
                boolean hasOpen = AppCacheUtils.get("KEY_HAS_EMOJI_REPLY_FUNC", false);
                if (hasOpen) {
                    spannableStringBuilder.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(View widget) {
                            mListener.onPopEmojiClick(message, emoji);
                        }
                    }, 0, spannableStringBuilder.length(), 0);
                }

                // Names are joined with a full-width comma. Each name links to that user's person
                // card, and the uid is used when the reply data has no UserInfo for the user.
                for (int j = 0; j < uids.size(); j++) {
                    final User user = uids.get(j);
                    UserInfo userInfo = message.emojiReplyData.getUserInfo(user);

                    if (j != 0) {
                        spannableStringBuilder.append("，");
                    }
                    int startIndex = spannableStringBuilder.length();

                    if (userInfo != null) {
                        spannableStringBuilder.append(userInfo.getName());
                    } else {
                        spannableStringBuilder.append(user.getUid());
                    }
                    spannableStringBuilder.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                            ds.setColor(ContextCompat.getColor(mContext, R.color.color_333333));
                        }

                        @Override
                        public void onClick(View widget) {
                            if (appLandModeService != null) {
                                appLandModeService.startPersonCardView(AppActivityManager.getInstance().getCurrentActivity(),
                                    user.getCid(), user.getUid());
                            }
                        }
                    }, startIndex, spannableStringBuilder.length(), 0);
                    // After the fifth name, when the list holds more than five users, the count
                    // suffix is appended and the loop stops. For 7 users with total 7 the text is
                    // emoji, A，B，C，D，E, then "..." and the count text formatted with 7. The count
                    // comes from getTotal, not from the list size.
                    if (j == 4 && uids.size() > 5) {
                        String sSize = LanguageUtil.getTextFromId("96426", "共%d人") ;
                        String countStr = String.format(sSize, totalCount);
                        spannableStringBuilder.append("..." + countStr);
                        // Only the count text after "..." is clickable; it opens the full reply
                        // list for this emoji and message.
                        spannableStringBuilder.setSpan(new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(false);
                                ds.setColor(ImThemeUtils.getPrimaryColor(getContext()));
                            }

                            @Override
                            public void onClick(View widget) {
                                if (appLandModeService != null) {
                                    appLandModeService.startEmojiReplyListView(AppActivityManager.getInstance().getCurrentActivity(),
                                        emoji, message.id, new EmojiReplyMsgSource(mChatTarget));
                                }
                            }
                        }, spannableStringBuilder.length() - countStr.length(), spannableStringBuilder.length(), 0);
                        break;
                    }
                }
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                tv.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
                emojiReplyFlowlayout.addView(itemView);
            }
            if (emojiReplyFlowlayout.getChildCount() > 0) {
                GradientDrawable drawable = new GradientDrawable();
                // The chip area gets a rounded background in the side's bubble colour, and
                // itemLayout gets horizontal and vertical padding, so the replies sit inside the
                // bubble frame.
                drawable.setColor(myMessage ? chatBubbleColor : Color.WHITE);
                drawable.setCornerRadius((float) getResources().getDimensionPixelSize(R.dimen.et_message_corner));
                emojiReplyFlowlayout.setVisibility(View.VISIBLE);
                itemLayout.setBackground(drawable);
                int padding = getResources().getDimensionPixelSize(R.dimen.et_message_content_margin_horizon);
                int verticalpadding = getResources().getDimensionPixelSize(R.dimen.et_reply_margin);
                itemLayout.setPadding(padding, verticalpadding, padding, verticalpadding);
            }
        }
    }

    private void renderDateTime() {

        // The text is set even when the time is hidden, so toggling showTime later needs no
        // reformat.
        tvDateTime.setVisibility((message.showTime ? VISIBLE : GONE));
        tvDateTime.setText(DateTimeUtils.getDateTimeDisplay(message.time));
    }

    /**
     * 消息已读未读状态 UI
     */
    private void renderReadStatus() {
        // The group setting and the service switch can each hide the flag outright before any
        // label is computed.
        if (!displayReadStatus() || tvReadFlag == null) {
            if (tvReadFlag != null) {
                tvReadFlag.setVisibility(GONE);
            }
            return;
        }
        if (tvReadFlag != null && mService != null && !mService.isChatInfoReadStateOpen()) {
            tvReadFlag.setVisibility(GONE);
            return;
        }
        // Labels are written only for the user's own successful messages outside chat history.
        // HELPER conversations, the file assistant target and negative unreadCount get an empty
        // label. For example, a group message with unreadCount 3 shows 3 followed by the
        // unread-people text in the primary colour.
        ConversationType type = mChatTarget.getConversationType();
        if (mChatTarget.isLoginUser()) {
            tvReadFlag.setText("");
        } else if (!isChatHistory && myMessage
            && type != ConversationType.HELPER && message.unreadCount >= 0 && message.status.isSuccess() && !mChatTarget.isEteamsFileAssistant()) {
            if (message.unreadCount > 0) {
                if (type == ConversationType.PRIVATE || type == ConversationType.SECRET_PRIVATE) {
                    tvReadFlag.setText(LanguageUtil.getTextFromId(mContext, "53969", "未读"));
                } else if (type == ConversationType.GROUP) {
                    tvReadFlag.setText(message.unreadCount + LanguageUtil.getTextFromId(mContext, "53971", "人未读"));
                }
                tvReadFlag.setTextColor(ImThemeUtils.getPrimaryColor(getContext()));
            } else {
                tvReadFlag.setTextColor(getResources().getColor(R.color.et_message_read_color));
                if (mChatTarget.getConversationType() == ConversationType.GROUP) {
                    tvReadFlag.setText(LanguageUtil.getTextFromId(mContext, "53972", "全部已读"));
                } else {
                    tvReadFlag.setText(LanguageUtil.getTextFromId(mContext, "53970", "已读"));
                }
            }
        } else {
            tvReadFlag.setText("");
        }

        // Visibility is decided apart from the text, so the view can be visible with an empty
        // label; it is hidden only for HELPER conversations, failed messages and centred
        // text-image messages.
        boolean showRead = true;
        if (type == ConversationType.HELPER || message.status.isFailed() || message.txtImgCenterHorizontal) {
            showRead = false;
        }

        tvReadFlag.setVisibility(showRead ? VISIBLE : GONE);
    }


    /**
     * 消息发送者信息：用户名、头像
     */
    private void renderSenderInfo() {
        if (!displaySenderInfo() || tvSender == null || avatar == null) {
            return;
        }

        // Statistics-assistant senders get the fixed name and avatar from
        // UserInfo.eteamsStatisticsAssistant before anything is rendered.
        if (message.sender.isStatisticsAssistant()) {
            UserInfo eteamses = UserInfo.eteamsStatisticsAssistant();
            message.sender.setName(eteamses.getName());
            message.sender.setAvatarInfo(eteamses.getAvatarInfo());
        }

        // Because && binds tighter than ||, helper, approval-robot, file and statistics-assistant
        // senders always show their name. Other senders show it only in non-private conversations,
        // when not hidden and not the user's own message.
        boolean showSenderName = message.sender.isHelper()
            || message.sender.isApprovalRobot()
            || message.sender.isFileAssistant()
            || message.sender.isStatisticsAssistant()
            || !(mChatTarget.getConversationType() == ConversationType.PRIVATE
            || mChatTarget.getConversationType() == ConversationType.SECRET_PRIVATE)
            && !hideSenderName
            && !myMessage;
        tvSender.setVisibility(showSenderName ? VISIBLE : GONE);

        // Anonymous messages always get the anonymous avatar, and the avatar tag is cleared so a
        // later non-anonymous bind renders the real sender.
        if (message.anonymous) {
            if (showSenderName) {
                tvSender.setText(message.sender.getName());
            }
            avatar.setTag(R.id.et_id_tag_avatar, null);
            avatar.setImageResource(R.drawable.et_anonymous_avatar);
        } else {
            // When the tag already equals the sender, nothing is redrawn here, but an empty name
            // clears the tag to force a render next time. A different sender gets its name drawn
            // first when the name is shown.
            Object tag = avatar.getTag(R.id.et_id_tag_avatar);
            if (Objects.equals(message.sender, tag)) {
                if (TextUtils.isEmpty(message.sender.getName())) {
                    avatar.setTag(R.id.et_id_tag_avatar, null);
                }
            } else if (showSenderName) {
                renderSenderInfo(message.sender);
            }

            // A sender counts as complete when it has avatar info and a name that differs from its
            // uid; a name equal to the uid is treated as not yet loaded and triggers the fetch
            // below.
            if (message.sender.getAvatarInfo() != null && !TextUtils.isEmpty(message.sender.getName()) && !message.sender.getUid().equals(message.sender.getName())) {
                userInfoRenderTask.renderUserIcon(message.sender, avatar, message.sender.isSystemUser());
                renderSenderInfo(message.sender);
            } else {
                final boolean finalShowSenderName = showSenderName;
                // The filter copies the fetched details into the sender only when cid and uid
                // match, and then lets the item through only if the name is shown. With the name
                // hidden, the data is stored but the avatar and name are not drawn from it.
                userInfoRenderTask.renderUserInfo(new User(message.sender.getCid(), message.sender.getUid()))
                    .filter(new Predicate<UserInfo>() {
                        @Override
                        public boolean test(UserInfo userInfo) throws Exception {
                            if (userInfo != null && message.sender != null &&
                                message.sender.getCid().equals(userInfo.getCid())
                                && message.sender.getUid().equals(userInfo.getUid())) {
                                message.sender.setAvatarInfo(userInfo.getAvatarInfo());
                                message.sender.setName(userInfo.getName());
                                message.sender.setTeam(userInfo.getTeam());
                                message.sender.setSubCompany(userInfo.getSubCompany());
                                message.sender.setPosition(userInfo.getPosition());
                                message.sender.setDepartment(userInfo.getDepartment());
                            }
                            return finalShowSenderName;
                        }
                    })
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new Consumer<UserInfo>() {
                        @Override
                        public void accept(UserInfo userInfo) throws Exception {
                            if (userInfo != null && message.sender != null &&
                                message.sender.getCid().equals(userInfo.getCid())
                                && message.sender.getUid().equals(userInfo.getUid())) {
                                userInfoRenderTask.renderUserIcon(message.sender, avatar,
                                    message.sender.isSystemUser());
                                renderSenderInfo(message.sender);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // On failure the uid becomes the sender's name, so the completeness
                            // check above sees name equal to uid and fetches again on the next
                            // bind.
                            message.sender.setName(message.sender.getUid());
                            tvSender.setText(message.sender.getUid());
                            throwable.printStackTrace();
                        }
                    });
            }
        }
    }

    private void renderSenderInfo(UserInfo userInfo) {
        if (!TextUtils.isEmpty(userInfo.getTeam())) { // 跨团队
            SpannableStringBuilder span = new SpannableStringBuilder(userInfo.getName());
            span.append("@").append(userInfo.getTeam());
            span.setSpan(
                new ForegroundColorSpan(ImThemeUtils.getPrimaryColor(mContext)),
                userInfo.getName().length(),
                span.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvSender.setText(span);
        } else {
            String showName = mService != null ? mService.getChatShowName() : null;
            if (TextUtils.isEmpty(showName)) {
                tvSender.setText(userInfo.getName());
            } else if (TextUtils.isEmpty(userInfo.getName()) || userInfo.getUid().equalsIgnoreCase(userInfo.getName())) {
                tvSender.setText(userInfo.getName());
            } else {
                try {

                    // Only fields declared directly on the UserInfo runtime class are collected,
                    // and only those of type String; each value is read through its getter.
                    Field[] fileds = userInfo.getClass().getDeclaredFields();

                    Map<String, String> map = new HashMap<>();

                    for (int i = 0; i < fileds.length; i++) {
                        if (fileds[i].getType() == String.class) {
                            map.put(fileds[i].getName(), getFieldValueByName(fileds[i].getName(), userInfo));
                        }
                    }

                    SpannableStringBuilder span = new SpannableStringBuilder(userInfo.getName());
                    span.append(" ");

                    // The template is split on "/" and each piece is matched case-insensitively
                    // against ${fieldName}. For template ${department}/${position} with an empty
                    // department and position X, the result is the name, a space, then X; with
                    // department D it is D/X.
                    String[] showNames = showName.split("/");

                    boolean flag = false;

                    for (int i = 0; i < showNames.length; i++) {
                        String name = showNames[i];
                        for (Map.Entry<String, String> entry : map.entrySet()) {

                            String key = entry.getKey();
                            String value = entry.getValue();

                            if (name.equalsIgnoreCase("${" + key + "}")) {

                                if (!TextUtils.isEmpty(value)) {
                                    // A slash goes in only once some earlier value has been
                                    // written, so empty leading fields leave no stray separator.
                                    if (i == 0) {
                                        //如果字段不为空，且是第一个属性，则直接添加
                                        span.append(value);
                                        flag = true;
                                    } else if (flag) {
                                        //如果字段不为空，且是其余属性，已为"/"分割
                                        span.append("/" + value);
                                    } else {
                                        //前面字段为空，不使用"/"分割
                                        span.append(value);
                                        flag = true;
                                    }
                                }
                                break;
                            }
                        }
                    }
                    // The colour covers everything after the name, including the separating space.
                    // Any reflection or other failure falls back to the plain name.
                    span.setSpan(
                        new ForegroundColorSpan(ImThemeUtils.getPrimaryColor(mContext)),
                        userInfo.getName().length(),
                        span.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvSender.setText(span);
                } catch (Exception e) {
                    e.printStackTrace();
                    tvSender.setText(userInfo.getName());
                }

            }


        }
    }

    /**
     * Derives the getter name by capitalising the first letter, so department becomes
     * getDepartment. A missing getter, a non-String return or any other failure returns null,
     * which the template treats as empty.
     */
    private String getFieldValueByName(final String fieldName, final UserInfo o) {

        try {

            String firstLetter = fieldName.substring(0, 1).toUpperCase();
            String getter = "get" + firstLetter + fieldName.substring(1);

            Method method = o.getClass().getMethod(getter, new Class[]{});
            return (String) method.invoke(o, new Object[]{});

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Subclasses return false to skip sender name and avatar rendering entirely.
     */
    protected boolean displaySenderInfo() {
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling the highlight on detach runs its end listener, which resets the background to
        // transparent, and stops updates to a view that is off screen.
        cancelRunningAnimator(etMessageLayout);
    }

    /**
     * Callbacks for user actions on a message row. Within this class only onTopicIconClick,
     * onAvatarClick, onAvatarLongClick, onReadStatusClick, onMessageClick, onMessageAddOne,
     * onMessageFaq and onPopEmojiClick are called.
     */
    public interface MessageViewListener {
        void onAvatarClick(View v, UIMessage message);

        boolean onAvatarLongClick(View v, UIMessage message);

        void onReplyContentClick(View v, UIMessage message);

        void onSummaryAddOne(View v, UIMessage message);

        void onMessageResend(View v, UIMessage message);

        void onRevokeMsgReEdit(View v, UIMessage message);

        void onRevokeChatHistory(View v, UIMessage message, boolean enabled);

        void onReadStatusClick(View v, UIMessage message);

        void onMessageClick(View v, UIMessage message);

        void onRuleGrayMessageClick(View v, UIMessage message);

        void onTopicIconClick(View v, UIMessage message);

        void onTxtImgItemClick(View v, UITxtImgMessage message);

        void onImageClick(View v, UIMessage message);

        void onNoticeImageClick(View v, UIMessage message);

        void onVideoClick(View v, UIMessage message);

        void onFilePreviewClick(View v, UIMessage message);

        void onFileUploadPause(UIMessage message);

        void onFileUploadAgain(UIMessage message);

        void onExpressionClick(View v, UIMessage message);

        void onRenderRevoke(TextView tvRevoke);

        void onUnSupportMsgClick(View v, UIMessage message);

        void onMessageAddOne(View v, UIMessage message);

        void onMessageFaq(View v, UIMessage message);

        void onPopEmojiClick(UIMessage message, String emoji);
    }

}
