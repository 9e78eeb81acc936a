/*
 * Binds chat messages to rows of a RecyclerView list in which every message type shares one item
 * layout. For each row, convert works out the date header, avatar grouping and bottom line from
 * the neighbouring items. It then shows the block for the message's type, fills that block, and
 * finally draws the avatar, the sender line and the emoji replies. Several blocks fetch data
 * through RxJava and write into the holder's views when the data arrives: sender names, shared
 * user and group info, ding detail, solitaire participant names and emoji replies. Sender lookups
 * go into one shared CompositeDisposable, while solitaire and emoji-reply lookups go into
 * containers keyed by row position, and both are cleared when rows detach. Single-message mode
 * must be set before binding; it enables topic icons and emoji reply chips, and forces the
 * solitaire arrow to show.
 */
package com.zalmevel.app.imkit.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundRelativeLayout;
import com.zalmevel.app.imagepreview.ImagePreview;
import com.zalmevel.app.imagepreview.bean.ImageInfo;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.provider.LinkColorProvider;
import com.zalmevel.app.imkit.richText.ExpandLinearLayout;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.RenderUtils;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imkit.utils.audio.VoiceMessageUtil;
import com.zalmevel.app.imkit.widget.GestureDetectorMovementMethod;
import com.zalmevel.app.imkit.widget.MessageTextView;
import com.zalmevel.app.imkit.widget.TextMessageLayout;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.AtLink;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.RelatedItem;
import com.zalmevel.app.imlib.domain.UIChatRecord;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.imlib.domain.UITxtImgMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.Aus;
import com.zalmevel.app.imlib.model.EmojiReplyData;
import com.zalmevel.app.imlib.model.EmojiUserList;
import com.zalmevel.app.imlib.model.GroupSolitaireItem;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.MsgGroupSolitaireData;
import com.zalmevel.app.imlib.model.MsgImg;
import com.zalmevel.app.imlib.model.MsgTxt;
import com.zalmevel.app.imlib.model.TxtAttri;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.imlib.sdk.param.GetMsgEmojiReplyParam;
import com.zalmevel.app.imlib.utils.DateTimeUtils;
import com.zalmevel.app.imlib.utils.FileUtils;
import com.zalmevel.app.imlib.utils.NumberUtils;
import com.zalmevel.app.imlib.utils.GroupSolitaireUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.network.weboffline.OfflineDataUtil;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.dialog.ProgressWheel;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.ImageUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;
import com.zalmevel.app.widget.view.FlowLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Adapts UIMessage items to BaseViewHolder rows built from one shared layout. Because holders are
 * reused across types, each bind sets the visibility of every type block again. Views created at
 * runtime are removed before new ones are added: notice attachments, rich text parts and emoji
 * reply chips. Otherwise a reused row would keep content from the message it showed before.
 */
public class ChatRecordAdapter extends BaseAdapter<UIMessage, BaseViewHolder> {

    /**
     * Layout params for rich text parts, created lazily by initShowViewsParams. Every text view
     * shares txt_params, while each image copies img_params before its own height is set, so image
     * heights never leak between images.
     */
    private LinearLayout.LayoutParams txt_params;
    private LinearLayout.LayoutParams img_params;
    /**
     * Width in pixels of every rich text image. It is set to 130dp on each rich text bind by
     * initShowViewsParams.
     */
    private int imageWidth;
    /**
     * Host callback that convert calls when a row near the end of the list is bound, so more
     * records can be loaded before the user reaches the end.
     */
    private ChatRecordAdapterListener mListener;

    /**
     * Per-row subscriptions keyed by the absolute adapter position at bind time: group solitaire
     * name lookups and emoji reply loads. An entry is disposed and removed when its row detaches,
     * and putDisposableToMap creates a fresh container the next time that position subscribes.
     */
    private HashMap<Integer, CompositeDisposable> disposableMap = new HashMap<Integer, CompositeDisposable>();

    /**
     * Shared container for sender-name lookups. It is cleared whenever any row detaches, so
     * lookups still running for other rows are cancelled too. The container stays usable for
     * later lookups.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Half of the screen width left after taking off 65dp, in pixels, computed once from the
     * application context when the adapter is built. On a 1080 px screen at 3x density this gives
     * (1080 - 195) / 2 = 442 px.
     */
    private int maxImgWidth = (WeaverIMClient.getContext()
            .getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(65)) / 2;
    /**
     * 40dp converted to pixels, for example 120 px at 3x density.
     */
    private int minImgWidth = DensityUtils.dp2px(40);
    /**
     * Set through setSingleMessage. When true, rows may show the topic icon and show emoji reply
     * chips, and solitaire cards show their arrow whatever the current chat is.
     */
    private boolean isSingleMessage;
    /**
     * Loaded once in the constructor and may be null; in that case a successful ding confirmation
     * skips the ding number refresh.
     */
    private IGetBusinessKitService mBusinessService;

    /**
     * One detector shared by every text row. It is fed both by the touch listener from
     * doubleClickPreview and by the GestureDetectorMovementMethod set in the text branch.
     * onDoubleTap returns false, so a double tap is not reported as handled by this listener.
     */
    private GestureDetector gestureDetector =
            new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
                public boolean onDoubleTap(MotionEvent e) {
                    return false;
                }
            });
    /**
     * AT_MOST with a 9999 px cap: measuring a TextView with this width spec gives its natural text
     * width up to the cap. The chat record branch uses this to size its divider to the wider of
     * the title and the detail text.
     */
    private int wrapContentSpec = View.MeasureSpec
            .makeMeasureSpec(9999, View.MeasureSpec.AT_MOST);
    /**
     * When equal to "1", rich text rows drop the expand button and show their full content. Any
     * other value, null included, enables the expand control with a height limit.
     */
    private String closeRichTxtShowMore;

    /**
     * Every row inflates et_list_item_chat_record whatever its message type, so all type blocks
     * live in one view tree and are switched by visibility.
     */
    public ChatRecordAdapter(
            @Nullable List<UIMessage> data,
            String closeRichTxtShowMore) {
        super(R.layout.et_list_item_chat_record, data);
        mBusinessService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        this.closeRichTxtShowMore = closeRichTxtShowMore;
    }

    /**
     * Read during binding only, so rows already on screen keep their old state until they are
     * bound again.
     */
    public void setSingleMessage(boolean singleMessage) {
        this.isSingleMessage = singleMessage;
    }

    /**
     * Cancels the position-keyed subscriptions for this row, so late results do not draw into a
     * holder that is reused. It also clears the shared sender-lookup container for all rows.
     */
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        disposables.clear();
        // This key must match the one putDisposableToMap received during convert, which also reads
        // getAbsoluteAdapterPosition for the holder.
        clearDisposableInMapByPosition(holder.getAbsoluteAdapterPosition());
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setAdapterListener(ChatRecordAdapterListener listener) {
        mListener = listener;
    }

    /**
     * Forwards a click to the BaseQuickAdapter item-child listener with a data index: the holder's
     * adapter position minus the header count. For example, adapter position 5 with one header row
     * reports index 4. Nothing happens when no listener is set or the holder has no position (-1),
     * as while it is being removed.
     */
    private void initItemClick(View v, BaseViewHolder helper) {
        if (this.getOnItemChildClickListener() != null) {
            int position = helper.getAdapterPosition();
            if (position == -1) {
                return;
            }
            position = position - getHeaderLayoutCount();
            this.getOnItemChildClickListener().onItemChildClick(this, v, position);
        }
    }

    /**
     * Binds one message in a fixed order: neighbour flags, type flags and the visibility chain,
     * one type branch, then the image or video block, the avatar, the sender line and emoji
     * replies. The visibility chain runs for every type because a reused holder may still show
     * another type's block. Each branch hides the ding layout and the text layout unless it uses
     * them.
     */
    @Override
    protected void convert(final BaseViewHolder helper, UIMessage item) {

        // The mark shows only when the raw message exists and its em field equals "1". A missing
        // message or any other value hides it, which also resets a holder that showed the mark
        // before.
        if (item.message != null && item.message.getEm() != null && item.message.getEm()
                .equals("1")) {
            helper.setVisible(R.id.img_em_mark, true);
        } else {
            helper.setVisible(R.id.img_em_mark, false);
        }

        // Near-end prefetch: with 20 items, binding position 18 gives 20 - 18 = 2, which is below
        // 3, so onUpFetch fires. Positions 18 and 19 call it every time they are bound, not only
        // once.
        if (mListener != null && ((getItemCount() - helper.getAdapterPosition()) < 3)) {
            mListener.onUpFetch();
        }

        int pos = helper.getAdapterPosition();
        // The previous item drives both the date header and avatar grouping; position 0 has no
        // previous item and so always starts both.
        UIMessage lastItem = pos == 0 ? null : getItem(pos - 1);

        // A date header shows above the first row and wherever the calendar date differs from the
        // previous row's date.
        boolean isFirstItem = lastItem == null
                || !DateTimeUtils.isSameDate(lastItem.time, item.time);
        // A row starts a new sender group when there is no previous row, the sender differs, or
        // either of the two messages is anonymous. A new group means the row draws its own avatar.
        boolean isFirstItemInGroup =
                lastItem == null || !lastItem.sender.equals(item.sender) || lastItem.anonymous
                        || item.anonymous;
        // Exception to the rule above: two consecutive anonymous messages with the same display
        // name stay in one group. Only the first of them shows the anonymous avatar.
        if (lastItem != null && item != null && lastItem.anonymous && item.anonymous) {
            if (lastItem.sender.getName().equals(item.sender.getName())) {
                isFirstItemInGroup = false;
            }
        }

        UIMessage nextItem = pos == getItemCount() - 1 ? null : getItem(pos + 1);
        // The bottom line is shown for the last row and for any row whose next row falls on the
        // same date.
        boolean isLastItemInGroup = nextItem == null || DateTimeUtils
                .isSameDate(nextItem.time, item.time);

        // At most one of these flags is true for a message, since each compares the single
        // messageType. Plain text, revoked messages and other types leave them all false.
        boolean isImage = item.messageType == UIMessageType.TYPE_IMG;
        boolean isVideo = item.messageType == UIMessageType.TYPE_MEDIA;
        boolean isFile = item.messageType == UIMessageType.TYPE_FILE;
        boolean isLocation = item.messageType == UIMessageType.TYPE_LOCATION;
        boolean isVoice = item.messageType == UIMessageType.TYPE_VOICE;
        boolean isChatRecord = item.messageType == UIMessageType.TYPE_CHAT_RECORD;
        boolean isTxtImg = item.messageType == UIMessageType.TYPE_TXT_IMG;
        boolean isEntity = item.messageType == UIMessageType.TYPE_ENTITY;
        boolean isGroupShare = item.messageType == UIMessageType.TYPE_GROUP_SHARE;
        boolean isExpression = item.messageType == UIMessageType.TYPE_EXPRESSION;
        boolean isNotice = item.messageType == UIMessageType.TYPE_NOTICE;
        boolean isSolitaire = item.messageType == UIMessageType.TYPE_GROUP_SOLITAIRE;
        // isTxt below stays true for expressions, group shares and solitaire messages. Their
        // branches later hide et_tv_layout again, or for group share skip the text branch through
        // the !isGroupShare check.
        boolean isRichText = item.messageType == UIMessageType.TYPE_RICH_TXT;

        // 使用文本区域展示的消息
        boolean isTxt = !(isImage || isVideo || isLocation || isFile || isVoice
                || isChatRecord || isTxtImg || isEntity || isNotice || isRichText);
        View et_content_layout = helper.getView(R.id.et_content_layout);
        View et_avatar = helper.getView(R.id.et_avatar);
        // Both the content area and the avatar forward clicks to the item-child listener with a
        // 600 ms throttle, so rapid taps count once. The listeners are set again on each bind;
        // they capture the holder, so the position is read at click time rather than at bind time.
        RxBindingUtils.setViewClicks(et_content_layout, 600L, TimeUnit.MILLISECONDS,
                new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        initItemClick(et_content_layout, helper);
                    }
                });

        RxBindingUtils.setViewClicks(et_avatar, 600L, TimeUnit.MILLISECONDS,
                new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        initItemClick(et_avatar, helper);
                    }
                });

        // BaseViewHolder.setGone shows the view when its flag is true and removes it otherwise.
        // setVisible switches between visible and invisible instead, so a hidden avatar keeps its
        // space and rows in a sender group stay aligned.
        ImageView avatarView = helper
                .setGone(R.id.et_date_layout, isFirstItem)
                .setText(R.id.et_tv_date, DateTimeUtils.getYearDateDisplay(item.time))
                .setText(R.id.et_tv_time, DateTimeUtils.getSimpleTimeDisplay(item.time))
                .setGone(R.id.et_img_layout, isImage || isVideo)
                .setGone(R.id.et_expression_layout, isExpression)
                .setGone(R.id.et_tv_layout, isTxt)
                .setGone(R.id.et_rich_layout, isRichText)
                .setGone(R.id.et_video_play, isVideo)
                .setGone(R.id.et_location_content, isLocation)
                .setGone(R.id.et_file_content, isFile)
                .setGone(R.id.et_voice_content, isVoice)
                .setGone(R.id.et_chat_record_content, isChatRecord)
                .setGone(R.id.et_txt_img_layout, isTxtImg)
                .setGone(R.id.et_entity_content, isEntity)
                .setGone(R.id.et_group_share, isGroupShare)
                .setGone(R.id.et_notice_content, isNotice)
                .setGone(R.id.et_group_solitaire_content, isSolitaire)
                .setVisible(R.id.et_avatar, isFirstItemInGroup)
                .setGone(R.id.et_v_bottom_line, isLastItemInGroup)
                .getView(R.id.et_avatar);

        TextView contentTxtView = helper.getView(R.id.et_tv_content);
        // Size and color are reset on each bind because the revoke branch shrinks and greys this
        // same view, and a reused holder would otherwise keep that look.
        contentTxtView.setTextSize(16);
        contentTxtView.setTextColor(mContext.getColor(R.color.et_message_text_color));

        // The topic icon appears only in single-message mode, and only when the message's msgO.tf
        // is "2" or "3". Every other case removes it.
        if (isSingleMessage) {
            helper.setGone(R.id.iv_topic_icon, false);
            if (item.message != null && item.message.getMsgO() != null
                    && ("2".equals(item.message.getMsgO().getTf()) || "3".equals(
                    item.message.getMsgO().getTf()))) {
                helper.setGone(R.id.iv_topic_icon, true);
            } else {
                helper.setGone(R.id.iv_topic_icon, false);
            }
        } else {
            helper.setGone(R.id.iv_topic_icon, false);
        }
        // The icon passes its own view to the item-child listener, so the handler can tell an icon
        // click apart from a content or avatar click.
        helper.getView(R.id.iv_topic_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initItemClick(helper.getView(R.id.iv_topic_icon), helper);
            }
        });
        // Every branch hides the ding layout except the ding case of the text branch, so a reused
        // holder never keeps a stale ding card.
        TextMessageLayout dingLayout = helper.getView(R.id.et_ding_layout);

        // Notice branch. The first label is used when the notice has no group id (0), when there
        // is no current chat target, or when the notice's group id equals the current chat's. Any
        // other case uses the second label.
        if (isNotice) {
            dingLayout.setVisibility(View.GONE);
            helper.setGone(R.id.et_tv_layout, false);
            ChatTarget chatTarget = WeaverContext.getCurrentChatTarget();
            if (item.n_groupId == 0 || chatTarget == null || Objects
                    .equals(item.n_groupId, chatTarget.getGroupId())) {
                helper.setText(R.id.tv_notice_tip, LanguageUtil.getTextFromId("41560", "群公告"));
            } else {
                helper.setText(R.id.tv_notice_tip,
                        LanguageUtil.getTextFromId("107391", "群聊的公告"));
            }
            ((TextView) helper.getView(R.id.tv_notice_tip)).setTextColor(ImThemeUtils.getPrimaryColor(mContext));
            ((ImageView) helper.getView(R.id.et_notice_icon)).setColorFilter(ImThemeUtils.getPrimaryColor(mContext));

            ((LinearLayout) helper.getView(R.id.ll_notice_extra)).removeAllViews();

            // Attachment views from earlier binds were removed just above, so a reused row does
            // not pile them up. Without @ users the content is set as plain text. With them,
            // RenderUtils turns the mentions into spans in the theme color, and LinkMovementMethod
            // makes those spans clickable.
            final List<Aus> atUserList = item.n_aus;
            if (atUserList == null || atUserList.isEmpty()) {
                ((TextView) helper.getView(R.id.tv_notice_name)).setText(item.content);
            } else {
                ((TextView) helper.getView(R.id.tv_notice_name))
                        .setMovementMethod(LinkMovementMethod.getInstance());
                SpannableString s = RenderUtils.renderReadableAtLink(mContext,
                        null,
                        new SpannableString(item.content),
                        item.atLinkList,
                        new LinkColorProvider() {
                            @Override
                            public int getLinkColor(AtLink atLink) {
                                return ImThemeUtils.getPrimaryColor(mContext);
                            }
                        },
                        null,
                        item);
                ((TextView) helper.getView(R.id.tv_notice_name)).setText(s);

            }

            // Attachments are laid out in two passes: pictures first (png, jpg or gif by
            // extension, any case), then every other file as a text row. So pictures always sit
            // above files. Each view's tag is its index in n_related, which lets the click handler
            // find the matching attachment.
            final List<RelatedItem> relatedlist = item.n_related;
            if (relatedlist != null && !relatedlist.isEmpty()) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.LEFT;

                for (int i = 0; i < relatedlist.size(); i++) {
                    RelatedItem relatedItem = relatedlist.get(i);
                    String ext = relatedItem.getExt();
                    if ("png".equalsIgnoreCase(ext) || "jpg".equalsIgnoreCase(ext)
                            || "gif".equalsIgnoreCase(ext)) {
                        ImageView noticeImageView = new ImageView(mContext);
                        int h = relatedItem.getH();
                        int w = relatedItem.getW();
                        noticeImageView.setPadding(0, 10, 0, 10);
                        noticeImageView.setTag(i);
                        noticeImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initItemClick(v, helper);
                            }
                        });
                        // A zero width or height from the server becomes 100, so Glide's override
                        // always gets a positive size. For example, w=0 and h=240 load at 100 x
                        // 240 px.
                        if (h == 0) {
                            h = 100;
                        }
                        if (w == 0) {
                            w = 100;
                        }

                        GlideApp
                                .with(mContext)
                                .load(NewAPIConst.getPhotoUrl(relatedItem.getSrc()))
                                .override(w, h)
                                .error(R.drawable.et_ic_failure_image)
                                .into(noticeImageView);

                         ((LinearLayout) helper.getView(R.id.ll_notice_extra)).addView(noticeImageView,
                                layoutParams);
                    }
                }

                for (int i = 0; i < relatedlist.size(); i++) {
                    RelatedItem relatedItem = relatedlist.get(i);
                    String ext = relatedItem.getExt();
                    if (!("png".equalsIgnoreCase(ext) || "jpg".equalsIgnoreCase(ext)
                            || "gif".equalsIgnoreCase(ext))) {
                        // File rows use a fixed grey text color and an icon chosen from the file
                        // name, drawn at 35 x 45 px. The padding, the top offset and the icon
                        // bounds here are raw pixel values, not dp.
                        TextView relatedTextView = new TextView(mContext);
                        relatedTextView.setTag(i);
                        relatedTextView.setTop(15);
                        relatedTextView.setPadding(0, 15, 0, 12);
                        relatedTextView.setText(relatedItem.getNm());
                        relatedTextView.setTextSize(14);
                        relatedTextView.setTextColor(Color.parseColor("#FF666666"));

                        int resIcon = ResourcesUtils.getFileIconByName(relatedItem.getNm());
                        Drawable drawable = mContext.getDrawable(resIcon);
                        drawable.setBounds(0, 0, 35, 45);
                        relatedTextView.setCompoundDrawables(drawable, null, null, null);
                        relatedTextView.setCompoundDrawablePadding(10);

                        relatedTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initItemClick(v, helper);
                            }
                        });
                        ((LinearLayout) helper.getView(R.id.ll_notice_extra))
                                .addView(relatedTextView);
                    }
                }

            }

        } else if (isSolitaire) {
            // Passing true lets the render start one user lookup for the ids it collects, after
            // which it renders itself again without starting another lookup.
            dingLayout.setVisibility(View.GONE);
            helper.setGone(R.id.et_tv_layout, false);
            renderGroupSolitaireView(item, helper, true);
        } else if (isExpression) {
            dingLayout.setVisibility(View.GONE);
            helper.setGone(R.id.et_tv_layout, false);
            ImageView expImg = helper.getView(R.id.et_exp_content);
            ViewGroup.LayoutParams layoutParams = expImg.getLayoutParams();
            // The stored width and height are scaled to a display size in pixels and set before
            // loading, so the row already has its final height while the image arrives.
            float[] size = ImageUtils
                    .getImageScaleSize(true, item.expImg.width, item.expImg.hight);

            layoutParams.width = (int) size[0];
            layoutParams.height = (int) size[1];

            // An expression with no src shows a 200dp square error image instead of loading
            // anything.
            if (!TextUtils.isEmpty(item.expImg.src)) {
                String url = WeaverIMClient.getFileUrlGenerator()
                        .getImageOriginUrl(item.expImg.src);

                RequestBuilder<Drawable> rb = Glide.with(expImg)
                        .load(url)
                        .error(R.drawable.et_ic_image_error_default);
                rb.into(expImg);

            } else {
                layoutParams.width = DensityUtils.dp2px(200);
                layoutParams.height = DensityUtils.dp2px(200);
                expImg.setImageResource(R.drawable.et_ic_image_error_default);
            }

            expImg.setLayoutParams(layoutParams);

        } else if (isTxt && !isGroupShare) {
            // Ding messages replace the text bubble with the ding layout and hide the time, then
            // fill the card through dealDingLayoutData. Ordinary text messages restore the bubble
            // and the time, because the holder may have shown a ding before.
            dingLayout.setVisibility(View.GONE);
            helper.setGone(R.id.et_tv_layout, true);
            if (Utility.isDingMessage(item)) {//钉消息样式
                helper.setGone(R.id.et_tv_layout, false);
                boolean selfSend = item.sender.isLoginUser();
                dingLayout.setVisibility(View.VISIBLE);
                helper.getView(R.id.et_tv_time).setVisibility(View.GONE);
                dealDingLayoutData(selfSend, helper, item);
            } else {
                helper.setGone(R.id.et_tv_layout, true);
                dingLayout.setVisibility(View.GONE);
                helper.getView(R.id.et_tv_time).setVisibility(View.VISIBLE);

                // Auto-linking is off because URL, email, phone and mention spans are built by
                // RenderUtils below. The custom movement method is given the same shared gesture
                // detector as the touch listener.
                doubleClickPreview(contentTxtView);
                contentTxtView.setAutoLinkMask(0);
                contentTxtView.setMovementMethod(new GestureDetectorMovementMethod(gestureDetector));
                // Revoked messages show their content as smaller grey text with no link rendering.
                // The else branch restores the normal size and color for reused views.
                if (item.messageType == UIMessageType.TYPE_REVOKE) {
                    contentTxtView.setTextSize(13);
                    contentTxtView.setTextColor(mContext.getColor(R.color.color_999999));
                    contentTxtView.setText(item.content);
                } else {
                    contentTxtView.setTextSize(16);
                    contentTxtView.setTextColor(mContext.getColor(R.color.et_message_text_color));

                    // Rendering happens in two passes: URLs, emails and phone numbers in the
                    // summary become spans first. Then @ mentions in atLinkList are colored with
                    // the theme's primary color on top of that text.
                    SpannableString s = RenderUtils
                            .renderReadableUrlOrEmailOrPhone(mContext,
                                    IMUtils.getMessageSummary(item));
                    contentTxtView.setText(
                            RenderUtils.renderReadableAtLink(mContext,
                                    s,
                                    item.atLinkList,
                                    new LinkColorProvider() {
                                        @Override
                                        public int getLinkColor(AtLink atLink) {
                                            return ImThemeUtils.getPrimaryColor(mContext);
                                        }
                                    }));
                }

            }

        } else if (!isImage && !isVideo) {
            // Non-text, non-image branch: every remaining type fills its own block, which the
            // visibility chain has already made visible.
            dingLayout.setVisibility(View.GONE);
            helper.setGone(R.id.et_tv_layout, false);

            if (isLocation) {
                helper.setText(R.id.et_tv_location_title, item.locationTitle);
                helper.setText(R.id.et_tv_location_detail, item.locationContent);
                ImageView imageView = helper.getView(R.id.et_location_img);
                GlideApp.with(mContext)
                        .load(item.locationImg)
                        .into(imageView);
            } else if (isFile) {

                // Files that can be previewed show a divider and the preview label, tinted with
                // themeColor when it is non-zero. The preview view may be absent from the inflated
                // layout, so it is null-checked before use.
                TextView tev_file_preview = helper.getView(R.id.tev_file_preview);
                if (tev_file_preview != null) {
                    View view_line = helper.getView(R.id.view_line);
                    if (item.isCanPreview) {
                        view_line.setVisibility(View.VISIBLE);
                        tev_file_preview.setVisibility(View.VISIBLE);

                        try {
                            if (item.themeColor != 0) {
                                tev_file_preview.setTextColor(item.themeColor);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        view_line.setVisibility(View.GONE);
                        tev_file_preview.setVisibility(View.GONE);
                    }
                }

                ImageView fileIconImg = helper.getView(R.id.et_file_icon);
                // entityIcon is expected to hold a path whose text after the first character is a
                // drawable resource id in decimal. A missing or non-numeric path falls back to the
                // default icon.
                int icon = 0;
                if (item.entityIcon != null && !TextUtils.isEmpty(item.entityIcon.getPath())) {
                    icon = NumberUtils.toInt(item.entityIcon.getPath().substring(1));
                }
                if (icon == 0) {
                    fileIconImg.setImageResource(R.drawable.et_ic_file_default);
                } else {
                    fileIconImg.setImageDrawable(ContextCompat.getDrawable(mContext, icon));
                }
                helper.setText(R.id.et_tv_file_name, item.entityName);
                helper.setText(R.id.et_tv_file_length,
                        FileUtils.byte2FitMemorySize(item.fileLength));
                // The download progress bar is always hidden in this list.
                helper.getView(R.id.et_file_progress).setVisibility(View.GONE);
            } else if (isVoice) {
                // The duration label shows whole seconds: 5400 ms becomes 5.
                RoundRelativeLayout et_voice_content = helper.getView(R.id.et_voice_content);

                ((TextView) helper.getView(R.id.et_voice_tv_duration))
                        .setText(
                                mContext.getString(R.string.et_voice_duration, (int) item.duration / 1000));

                // The bubble grows 10 px per second after the first and is clamped between 60dp
                // and 220dp. At 3x density a 5000 ms clip gives 180 + 4 × 10 = 220 px. A 60 s clip
                // gives 180 + 590 = 770, clamped to 660 px. A 500 ms clip gives 170, raised to
                // 180.
                int width = Math.max(
                        Math.min(DensityUtils.dp2px(60) + ((int) (item.duration / 1000 - 1)) * 10,
                                DensityUtils.dp2px(220)), DensityUtils.dp2px(60));
                ViewGroup.LayoutParams lp = et_voice_content.getLayoutParams();
                lp.width = width;

                ImageView iv_anim = helper.getView(R.id.et_voice_iv_anim);
                // The frame animation is tinted black. The same AnimationDrawable is handed to
                // downloadPlay on click, so playback can run the animation on this row.
                iv_anim.getBackground()
                        .setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                final AnimationDrawable animationDrawable =
                        (AnimationDrawable) iv_anim.getBackground();
                et_voice_content
                        .setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            View v) {
                                        VoiceMessageUtil.downloadPlay(
                                                item,
                                                animationDrawable);
                                    }
                                });
            } else if (isChatRecord) {
                TextView titleView = helper.getView(R.id.et_chat_record_title);
                TextView detailView = helper.getView(R.id.et_chat_record_detail);
                View dividerView = helper.getView(R.id.et_chat_record_divider);

                if (TextUtils.isEmpty(item.chatRecordTitle)) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(item.chatRecordTitle);
                }
                // Builds one line per forwarded record, in the form sender name, colon, message
                // summary. Each line is cut to what fits in 190dp with the detail view's own
                // paint.
                StringBuilder spannable = new StringBuilder();
                for (UIChatRecord uiChatRecord : item.chatRecordList) {
                    String text = uiChatRecord.sender.getName() + ":"
                            + IMUtils.getMessageSummary(uiChatRecord);
                    int length = text.length();
                    int end = 1;
                    int maxWidth = SizeUtils.dp2px(190);
                    final TextPaint textPaint = detailView.getPaint();
                    // end grows until the first end characters are wider than maxWidth. For a
                    // 30-character line of which 24 fit, the loop stops at end = 25, keeps 24
                    // characters and appends "...". When everything fits, end finishes at length +
                    // 1 and the whole line is kept without dots.
                    while (end <= length) {
                        if (textPaint.measureText(text, 0, end) > maxWidth) {
                            break;
                        }
                        end++;
                    }
                    spannable.append(text.substring(0, end - 1)).append(end <= length ? "..." : "");
                    // A newline separates the lines unless the cut text already ends in one. The
                    // last newline is dropped after the loop, and only when there was at least one
                    // record, so an empty list leaves an empty string.
                    if ('\n' != spannable.charAt(spannable.length() - 1)) {
                        spannable.append("\n");
                    }
                }
                if (!item.chatRecordList.isEmpty()) {
                    spannable.deleteCharAt(spannable.length() - 1);
                }
                detailView.setText(spannable);
                // Both views are measured with the 9999 px AT_MOST width and an unspecified height
                // (spec 0). The divider then takes the wider of the two measured widths.
                detailView.measure(wrapContentSpec, 0);
                titleView.measure(wrapContentSpec, 0);
                ViewGroup.LayoutParams lp = dividerView.getLayoutParams();
                lp.width = Math.max(titleView.getMeasuredWidth(), detailView.getMeasuredWidth());
                dividerView.setLayoutParams(lp);
            } else if (isTxtImg) {
                // A new TxtImgAdapter is created on each bind and set on the nested list. Clicking
                // a sub item opens its url in a web view through IAppLandModeService, when that
                // service loads.
                TxtImgAdapter mAdapter = new TxtImgAdapter();

                View layout = helper.getView(R.id.et_txt_img_layout);
                TextView title = helper.getView(R.id.et_txt_img_title);
                TextView subTitle = helper.getView(R.id.et_txt_img_subtitle);
                TextView content = helper.getView(R.id.et_txt_img_content);
                View checkDetailArea = helper.getView(R.id.et_txt_img_check_detail);
                // Each load uses its own target bound to this row's image view, at the picture's
                // original size (a wrap_content view would otherwise have it scaled up to the
                // screen).
                ImageView txtImg = helper.getView(R.id.et_txt_img);
                RecyclerView recyclerView = helper.getView(R.id.et_txt_img_list);
                recyclerView.setAdapter(mAdapter);
                mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view,
                            int position) {
                        UITxtImgMessage item = mAdapter.getItem(position);
                        if (item != null) {
                            IAppLandModeService mService = EmobileServiceLoader.load(IAppLandModeService.class);
                            if (mService != null) {
                                // The adapter's context is cast to Activity here, so this click
                                // works only when the adapter was created from an Activity.
                                mService.startWebView((Activity) mContext , item.url);
                            }
                        }

                    }
                });
                // Tapping the fold button swaps in the full sub list and hides the button. It
                // stays hidden until the next bind decides again.
                View btnCheckFolded = helper.getView(R.id.et_check_folded);
                btnCheckFolded.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mAdapter.setNewData(item.txtImgMessageList);
                        btnCheckFolded.setVisibility(View.GONE);
                    }
                });

                TextView tvLeftPages = helper.getView(R.id.et_tv_left_pages);

                layout.setVisibility(View.VISIBLE);
                title.setText(item.txtImgTitle);
                subTitle.setText(item.txtImgSubtitle);


                ViewGroup.MarginLayoutParams titleLayoutParams = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
                // Without a fileId the cover image is removed and the title sits 8dp from the top.
                // With one, the title moves to 20dp and the cover loads. A fileId starting with
                // http in any case is used directly as the URL; anything else goes through the
                // file URL generator.
                if (TextUtils.isEmpty(item.fileId)) {
                    txtImg.setVisibility(View.GONE);
                    titleLayoutParams.topMargin = DensityUtils.dp2px(8);
                } else {
                    titleLayoutParams.topMargin = DensityUtils.dp2px(20);
                    txtImg.setVisibility(View.VISIBLE);
                    String url = item.fileId.toLowerCase().startsWith("http") ? item.fileId :
                            WeaverIMClient.getFileUrlGenerator()
                                    .getImageOriginUrl(item.fileId);
                    // The load uses an error drawable on failure, rounded 4dp corners, a fallback
                    // drawable for a null URL, and the picture's original pixel size.
                    RequestOptions mRequestOptions = new RequestOptions()
                            .error(R.drawable.et_ic_image_error_big);
                    GlideApp.with(mContext)
                            .load(url)
                            .apply(mRequestOptions)
                            .transform(new RoundedCorners(DensityUtils.dp2px(4)))
                            .fallback(R.drawable.et_holder_txt_img)
                            .override(Target.SIZE_ORIGINAL)
                            .into(scaleTypeTarget(txtImg, ImageView.ScaleType.FIT_CENTER,
                                    ImageView.ScaleType.CENTER));

                }



                // Title, subtitle and content are each removed when empty, so no blank gaps remain
                // between them.
                if (TextUtils.isEmpty(item.txtImgTitle)) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    title.setText(item.txtImgTitle);
                }

                if (TextUtils.isEmpty(item.txtImgSubtitle)) {
                    subTitle.setVisibility(View.GONE);
                } else {
                    subTitle.setVisibility(View.VISIBLE);
                    subTitle.setText(item.txtImgSubtitle);
                }

                if (TextUtils.isEmpty(item.txtImgContent)) {
                    content.setVisibility(View.GONE);
                } else {
                    content.setVisibility(View.VISIBLE);
                    content.setText(item.txtImgContent);
                }


                // A sub list counts only when it is non-null and has at least one entry.
                boolean hasSubList = item.txtImgMessageList != null
                        && item.txtImgMessageList.isEmpty() == false;

                // The check-detail area shows only for a single article with a link: a non-empty
                // txtImgUrl and no sub list.
                if (TextUtils.isEmpty(item.txtImgUrl) == false
                        && hasSubList == false) {
                    checkDetailArea.setVisibility(View.VISIBLE);

                } else {
                    checkDetailArea.setVisibility(View.GONE);
                }

                // Sub lists longer than five show the first five plus a fold button with the count
                // of the rest. For example, eight items show five and a count of 3. Shorter lists
                // show everything. Rows without a sub list get null data so the nested list
                // empties.
                if (hasSubList) {
                    if (5 < item.txtImgMessageList.size()) {
                        mAdapter.setNewData(item.txtImgMessageList.subList(0, 5));
                        btnCheckFolded.setVisibility(View.VISIBLE);
                        tvLeftPages.setText(
                                mContext.getString(R.string.et_left_pages_with_count,
                                        (item.txtImgMessageList.size() - 5)));
                    } else {
                        mAdapter.setNewData(item.txtImgMessageList);
                        btnCheckFolded.setVisibility(View.GONE);
                    }
                } else {
                    mAdapter.setNewData(null);
                    btnCheckFolded.setVisibility(View.GONE);
                }
            } else if (isRichText) {
                // Parts from an earlier bind are removed first. initShowViewsParams must run
                // before setMutliViews, because the views that method builds use txt_params,
                // img_params and imageWidth.
                ExpandLinearLayout layout_v = helper.getView(R.id.et_rich_content);
                layout_v.removeAllViews();
                ArrayList<MsgDataValue> datas = item.message.getMsgO().getDt();
                initShowViewsParams();

                // When closeRichTxtShowMore is "1", the expand control is hidden and expanding is
                // turned off. Otherwise the layout is bound to the expand button, its icon and its
                // label, with a limit height of 250.
                if ("1".equals(closeRichTxtShowMore)) {
                    helper.getView(R.id.rl_expend).setVisibility(View.GONE);
                    layout_v.setSupportExpand(false);
                } else {
                    helper.getView(R.id.rl_expend).setVisibility(View.VISIBLE);
                    layout_v.bindExpandButton(helper.getView(R.id.rl_expend), (ImageView) helper.getView(R.id.iv_expand_icon)
                            , (TextView) helper.getView(R.id.tv_expend));
                    layout_v.setLimitHeight(250);
                }

                setMutliViews(datas, layout_v);

            } else if (isEntity) {
                // The entity icon falls back to a default image while loading, on error, and when
                // entityIcon is null. The type label uses entityType, or a name derived from
                // entityImType when entityType is null.
                ImageView entityIcon = helper.getView(R.id.et_entity_icon);
                TextView tvName = helper.getView(R.id.et_tv_entity_name);
                tvName.setMovementMethod(null);
                TextView tvEntityType = helper.getView(R.id.et_tv_entity_type);
                helper.getView(R.id.et_entity_content);

                if (item.entityIcon == null) {
                    entityIcon.setImageResource(R.drawable.et_ic_default_entity);
                } else {
                    GlideApp.with(mContext)
                            .load(item.entityIcon)
                            .placeholder(R.drawable.et_ic_default_entity)
                            .error(R.drawable.et_ic_default_entity)
                            .into(entityIcon);
                }
                tvEntityType.setText(
                        item.entityType == null ? IMUtils.getEntityTypeName(item.entityImType)
                                : item.entityType);
                tvName.setText(item.entityName);
            } else if (isGroupShare) {//群分享
                ImageView groypIcon = helper.getView(R.id.et_group_icon);

                TextView titleView = helper.getView(R.id.et_tv_groupshare_title);

                TextView subTitleView = helper.getView(R.id.et_tv_groupshare_title2);
                TextView typeTxt = helper.getView(R.id.et_groupshare_type);

                LinearLayout ll_user_layout = helper
                        .getView(R.id.ll_user_layout);

                TextView tv_user_name = helper
                        .getView(R.id.tv_user_name);

                TextView tv_user_postion = helper
                        .getView(R.id.tv_user_postion);
                tv_user_postion.setTextColor(mContext.getColor(R.color.et_sys_msg_message));

                RoundedImageView et_image = helper.getView(R.id.et_image);

                LinearLayout ll_topic_detail = helper.getView(R.id.ll_topic_detail);

                TextView status_tv = helper.getView(R.id.status_tv);
                TextView topic_count = helper.getView(R.id.topic_count);
                TextView tvTopicTitle = helper.getView(R.id.tv_topic_title);

                // share_type 1 shows a shared user card, 2 a group topic, and any other value a
                // group invitation. Each case sets the visibility of every block, because the
                // holder may have shown a different case before.
                int share_type = item.msgShareData.share_type;
                if (share_type == 1) {//分享名片
                    ll_topic_detail.setVisibility(View.GONE);
                    tvTopicTitle.setVisibility(View.GONE);
                    ll_user_layout.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.GONE);
                    subTitleView.setVisibility(View.GONE);
                    typeTxt.setVisibility(View.VISIBLE);
                    groypIcon.setVisibility(View.VISIBLE);
                    typeTxt.setText(LanguageUtil.getTextFromId("87574", "名片"));

                    // The card uses cached user details when they exist. Otherwise it shows a
                    // placeholder avatar, fetches the user on an io thread and fills the card on
                    // the main thread. On failure only u_name is shown.
                    UserInfo userInfo = AppCache.getCachedUserDetail(item.msgShareData.u_cid,
                            item.msgShareData.u_uid);
                    if (userInfo != null) {
                        initUserView(userInfo, tv_user_name, tv_user_postion, et_image);
                    } else {
                        et_image.setImageResource(
                                UserInfoRenderTask.placeholder(null));
                        WeaverIMClient.getUserInfoProvider()
                                .getUserInfo(
                                        new User(item.msgShareData.u_cid,
                                                item.msgShareData.u_uid))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<UserInfo>() {
                                               @Override
                                               public void accept(UserInfo userInfo)
                                                       throws Exception {
                                                   initUserView(userInfo, tv_user_name,
                                                           tv_user_postion, et_image);
                                               }
                                           },
                                        new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable)
                                                    throws Exception {
                                                tv_user_name.setText(
                                                        item.msgShareData.u_name);
                                            }
                                        });

                    }

                    groypIcon.setImageResource(R.drawable.et_ic_user_share);
                } else if (share_type == 2) {//群话题分享
                    ll_topic_detail.setVisibility(View.VISIBLE);
                    tvTopicTitle.setVisibility(View.VISIBLE);
                    ll_user_layout.setVisibility(View.GONE);
                    titleView.setVisibility(View.GONE);
                    subTitleView.setVisibility(View.GONE);
                    typeTxt.setVisibility(View.GONE);
                    groypIcon.setVisibility(View.GONE);

                    tvTopicTitle.setText(item.msgShareData.s_groupName);
                    TextView status_tv_title = helper.getView(R.id.status_title_tv);
                    TextView discuss_people_count_title_tv = helper
                            .getView(R.id.discuss_people_count_title_tv);
                    status_tv_title.setText(
                            LanguageUtil.getTextFromId("122138", "话题状态："));
                    discuss_people_count_title_tv
                            .setText(LanguageUtil.getTextFromId("122139", "讨论人数："));

                    // s_groupId must parse as a long, or Long.parseLong throws
                    // NumberFormatException. Cached group info is applied directly; otherwise the
                    // group is fetched, and a failed fetch hides the topic details.
                    GroupInfo groupInfo = AppCache
                            .getCachedGroup(Long.parseLong(item.msgShareData.s_groupId));
                    if (groupInfo != null) {
                        if (groupInfo.isShowTopicDetailViews()) {
                            ll_topic_detail.setVisibility(View.VISIBLE);

                            // Status 2 gets grey text and its own label; every other status gets
                            // green text and the other label. The count shown is the group's
                            // member count.
                            if (groupInfo.ext.status == 2) {
                                status_tv.setTextColor(Color.parseColor("#FF999999"));
                            } else {
                                status_tv.setTextColor(Color.parseColor("#52C41A"));
                            }

                            status_tv.setText(groupInfo.ext.status == 2
                                    ? LanguageUtil.getTextFromId("122442", "已结束")
                                    : LanguageUtil.getTextFromId("122136", "讨论中"));
                            topic_count.setText("" + groupInfo.memberCount);
                        } else {
                            ll_topic_detail.setVisibility(View.GONE);
                        }
                    } else {
                        WeaverIMClient.getInstance()
                                .getGroupInfo(
                                        Long.parseLong(
                                                item.msgShareData.s_groupId))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<GroupInfo>() {
                                               @Override
                                               public void accept(GroupInfo groupInfo)
                                                       throws Exception {
                                                   if (groupInfo.isShowTopicDetailViews()) {
                                                       ll_topic_detail
                                                               .setVisibility(View.VISIBLE);
                                                       topic_count.setText(
                                                               "" + groupInfo.memberCount);
                                                       if (groupInfo.ext.status == 2) {
                                                           status_tv.setTextColor(
                                                                   Color.parseColor("#FF999999"));
                                                       } else {
                                                           status_tv.setTextColor(
                                                                   Color.parseColor("#52C41A"));
                                                       }
                                                       status_tv.setText(groupInfo.ext.status == 2
                                                               ? LanguageUtil.getTextFromId(
                                                              "122442", "已结束")
                                                               : LanguageUtil.getTextFromId(
                                                               "122136", "讨论中"));
                                                   } else {
                                                       ll_topic_detail
                                                               .setVisibility(View.GONE);
                                                   }
                                               }
                                           },
                                        new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable)
                                                    throws Exception {
                                                ll_topic_detail.setVisibility(View.GONE);
                                            }
                                        });
                    }
                } else {
                    ll_topic_detail.setVisibility(View.GONE);
                    tvTopicTitle.setVisibility(View.GONE);
                    ll_user_layout.setVisibility(View.GONE);
                    titleView.setVisibility(View.VISIBLE);
                    subTitleView.setVisibility(View.VISIBLE);
                    typeTxt.setVisibility(View.VISIBLE);
                    groypIcon.setVisibility(View.VISIBLE);
                    // The title is the inviter's name plus the invitation text. The subtitle waits
                    // for the group lookup and shows the group name, or the group id when the name
                    // is empty. On failure it uses s_groupName from the message, or the id when
                    // that is empty too.
                    titleView.setText(item.msgShareData.Invitee_name + LanguageUtil.getTextFromId("87018", "邀请你加入群聊"));
                    String groupId = item.msgShareData.s_groupId;
                    WeaverIMClient.getInstance()
                            .getGroupInfo(Long.parseLong(groupId))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<GroupInfo>() {
                                @Override
                                public void accept(GroupInfo groupInfo) throws Exception {
                                    subTitleView.setText(LanguageUtil.getTextFromId("87019", "点击可加入群聊") + "：" + ((TextUtils.isEmpty(groupInfo.groupName) ? groupInfo.groupId : groupInfo.groupName)));
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    String groupName =
                                            item.msgShareData.s_groupName;
                                    groupName = TextUtils.isEmpty(groupName) ? groupId
                                            : groupName;

                                    subTitleView.setText(LanguageUtil.getTextFromId("87019", "点击可加入群聊") + "：" + (groupName));
                                }
                            });

                    typeTxt.setText(LanguageUtil.getTextFromId("85779", "群分享"));
                    groypIcon
                            .setImageResource(R.drawable.et_ic_default_groupshare);
                    titleView.setMovementMethod(null);
                    subTitleView.setTextColor(
                            mContext
                                    .getColor(R.color.et_sys_msg_message));
                    subTitleView.setTextSize(14);
                }
            } else {
                // Generic summary: a bracketed type name followed by the message summary, trimmed.
                // Entities use the entity type name inside the brackets; other types use the type
                // string.
                String contentText =
                        item.messageType == UIMessageType.TYPE_ENTITY ?
                                String.format("[%s]",
                                        IMUtils.getEntityTypeName(item.entityImType))
                                : String.format("[%s]", ResourcesUtils.getTypeString(
                                        item.messageType));
                SpannableString ss = new SpannableString(
                        contentText + IMUtils.getMessageSummary(item));
                contentTxtView.setText(Utility.trim(ss));
            }

        }

        // Images and videos are sized by getImageScaleSize before loading. The URL is chosen by
        // type: the video thumbnail for videos, the original file for names ending in .gif or
        // .webp so the animation is kept, and the image thumbnail otherwise.
        if (isImage || isVideo) {
            dingLayout.setVisibility(View.GONE);
            helper.setGone(R.id.et_tv_layout, false);
            ImageView imageView = helper.getView(R.id.et_img_content);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            float[] size = ImageUtils.getImageScaleSize(true, item.imgWidth, item.imgHeight);
            layoutParams.width = (int) size[0];
            layoutParams.height = (int) size[1];

            if (!TextUtils.isEmpty(item.fileId)) {
                String url;
                if (isVideo) {
                    url = WeaverIMClient.getFileUrlGenerator().getVideoThumbnail(item.fileId);
                } else if (!TextUtils.isEmpty(item.entityName) && (item.entityName.toLowerCase().endsWith(".gif")
                        || item.entityName.toLowerCase().endsWith(".webp"))) {
                    url = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(item.fileId);
                } else {
                    url = WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(item.fileId);
                }

                // Glide's fallback drawable shows only when the URL is null; load errors are
                // handled by the second request below.
                RequestBuilder<Drawable> rb = GlideApp.with(imageView)
                        .load(url)
                        .fallback(R.drawable.et_ic_image_error_default);
                rb.into(imageView);

                // A second load from the same builder adds rounded 3dp corners for animated WebP
                // and goes to a CustomTarget. On success that target switches the view to FIT_XY.
                // On failure it shows the error drawable with FIT_CENTER.
                rb.optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(new RoundedCorners(DensityUtils.dp2px(3))))
                        .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        imageView.setImageDrawable(errorDrawable);
                    }
                });

            } else {
                // A message without a fileId shows a 200dp square error image and loads nothing.
                layoutParams.width = DensityUtils.dp2px(200);
                layoutParams.height = DensityUtils.dp2px(200);
                imageView.setImageResource(R.drawable.et_ic_image_error_default);
            }
            imageView.setLayoutParams(layoutParams);
        }

        // Avatars are drawn only for the first row of a sender group; the other rows keep an
        // invisible avatar from the visibility chain. Anonymous rows clear the avatar tag and use
        // the fixed anonymous image. All others are rendered from the sender's company id and uid.
        if (isFirstItemInGroup) {
            if (item.anonymous) {
                avatarView.setTag(R.id.et_id_tag_avatar, null);
                avatarView.setImageResource(R.drawable.et_anonymous_avatar);
            } else {
                getAvatarTask(mContext)
                        .render(new User(item.sender.getCid(), item.sender.getUid()),
                                avatarView);
            }
        }

        // Sender and emoji replies come last, after the type block is settled.
        renderMessageSender(helper.getView(R.id.et_tv_sender), item);
        renderEmojiReplyUi(helper, item);

    }

    /**
     * Resets the reply chips, the item background and the padding. Only in single-message mode
     * does it then show replies: those already on the item, or those decoded from the offline JSON
     * cache. It always starts a server load in that mode, whose result replaces them when it
     * arrives. Outside single-message mode the row simply stays reset.
     */
    private void renderEmojiReplyUi(BaseViewHolder helper, UIMessage item) {
        FlowLayout emojiReplyFlowlayout = helper.getView(R.id.emoji_reply_flowlayout);
        LinearLayout itemLayout = helper.getView(R.id.et_item_layout);

        emojiReplyFlowlayout.removeAllViews();
        emojiReplyFlowlayout.setVisibility(View.GONE);
        itemLayout.setBackground(null);
        itemLayout.setPadding(0, 0, 0, 0);

        if (isSingleMessage) {
            if (item.emojiReplyData != null) {
                handleEmojiReplyData(item, emojiReplyFlowlayout, itemLayout);
            } else {
                String emojiReplyJson = OfflineDataUtil.getEmojiReplyData(item.id);
                if (!TextUtils.isEmpty(emojiReplyJson)) {
                    item.emojiReplyData = GsonUtil
                            .getObject(emojiReplyJson, EmojiReplyData.class);
                    if (item.emojiReplyData != null) {
                        handleEmojiReplyData(item, emojiReplyFlowlayout, itemLayout);
                    }
                }
            }
            loadEmojiReplyData(item, helper.getAbsoluteAdapterPosition(), emojiReplyFlowlayout, itemLayout);
        }
    }

    /**
     * Fills the ding card. The text, theme colors and labels are set right away. The receive
     * counts and the confirm state come from a detail request, made only when the message carries
     * a ding id. That request's result is used only when its code is 200 and it has data, and any
     * exception while applying it is printed and the card keeps what it had.
     */
    @SuppressLint("CheckResult")
    private void dealDingLayoutData(boolean isSelfSend, BaseViewHolder baseViewHolder,
            UIMessage item) {
        final String mDingId;

        final MessageTextView tvContent = baseViewHolder.getView(R.id.ding_tv_content);
        TextView message_ding_bottom_text = baseViewHolder.getView(R.id.message_ding_bottom_text);
        final TextView mBottomPeopleTextOne = baseViewHolder.getView(R.id.ding_receive_text);
        final TextView mBottomPeopleTextTwo = baseViewHolder
                .getView(R.id.ding_not_receive_text);
        final TextView mBottomPeopleValueOne = baseViewHolder
                .getView(R.id.ding_receive_people_value);
        final TextView mBottomPeopleValueTwo = baseViewHolder
                .getView(R.id.ding_not_receive_people_value);
        final ImageView mBottomPeopleReceiveIcon = baseViewHolder
                .getView(R.id.ding_receive_people_icon);
        final ImageView mBottomPeopleNotReceiveIcon = baseViewHolder
                .getView(R.id.ding_not_receive_people_icon);
        final ProgressWheel progressWheel = baseViewHolder.getView(R.id.progressWheel);
        final LinearLayout mRightLayout = baseViewHolder.getView(R.id.ding_right_layout);
        final TextView mLeftConfirmTv = baseViewHolder.getView(R.id.ding_confirm_tv);
        final ImageView mArrowIv = baseViewHolder.getView(R.id.ding_right);
        ImageView ding_icon = baseViewHolder.getView(R.id.ding_icon);
        tvContent.setText(item.content);

        Observable observable = null;
        // The id is assigned to mDingId inside the condition, so the request and the later confirm
        // call reuse the same value.
        if (item.message != null && item.message.getMsgO() != null
                && item.message.getMsgO().getTk() != null && !TextUtils
                .isEmpty(mDingId = item.message.getMsgO().getTk().getId())) {
            // AppRxTask runs the blocking HTTP call and the result is delivered on the main thread
            // through observableToMain, so the callbacks below may touch views.
            observable = AppRxTask
                    .doWork(new AppCommonCallback<JSONObject>() {
                        @Override
                        public JSONObject doWork() throws Exception {
                            return EmOkHttp.get().url(NewAPIConst.loadDingDetailAPI)
                                    .addParams("id", mDingId)
                                    .build()
                                    .executeReturnJson();
                        }
                    })
                    .compose(RxThreadUtils.observableToMain());

            observable.subscribe(new Consumer<JSONObject>() {
                @SuppressLint("UseCompatLoadingForDrawables")
                @Override
                public void accept(JSONObject result) throws Exception {
                    try {
                        if (result != null && result.optInt("code") == 200) {
                            if (result.has("data")) {
                                JSONObject data = result.optJSONObject("data");
                                int receiveCount = data.optInt("receiveCount");
                                int confirmCount = data.optInt("comfirmCount");
                                String deleteType = data.optString("deleteType");
                                // Counts above 99 show as 99+. For example, comfirmCount 150 shows
                                // 99+, and comfirmCount 30 shows 30. A zero count hides the text,
                                // value and icon of its group.
                                if (confirmCount > 0) {
                                    mBottomPeopleValueOne.setVisibility(View.VISIBLE);
                                    mBottomPeopleReceiveIcon.setVisibility(View.VISIBLE);
                                    mBottomPeopleTextOne.setVisibility(View.VISIBLE);
                                    mBottomPeopleValueOne
                                            .setText(confirmCount > 99 ? "99+"
                                                    : String.valueOf(confirmCount));
                                } else {
                                    mBottomPeopleTextOne.setVisibility(View.GONE);
                                    mBottomPeopleValueOne.setVisibility(View.GONE);
                                    mBottomPeopleReceiveIcon.setVisibility(View.GONE);
                                }
                                // Unconfirmed people are receiveCount minus the confirmed count.
                                // For receiveCount 120 and comfirmCount 30 the second group shows
                                // 90.
                                int notComfirmCount = receiveCount - confirmCount;
                                if (notComfirmCount > 0) {
                                    mBottomPeopleTextTwo.setVisibility(View.VISIBLE);
                                    mBottomPeopleValueTwo.setVisibility(View.VISIBLE);
                                    mBottomPeopleNotReceiveIcon.setVisibility(View.VISIBLE);
                                    mBottomPeopleValueTwo
                                            .setText(notComfirmCount > 99 ? "99+"
                                                    : String.valueOf(notComfirmCount));
                                } else {
                                    mBottomPeopleTextTwo.setVisibility(View.GONE);
                                    mBottomPeopleValueTwo.setVisibility(View.GONE);
                                    mBottomPeopleNotReceiveIcon.setVisibility(View.GONE);
                                }

                                // The sender sees the right-hand layout with the arrow. A receiver
                                // sees a confirm label chosen by dingStatus: "1" grey with the
                                // confirmed text, "0" in the theme color with the confirm prompt,
                                // and any other value hides both the label and the arrow.
                                String mDingStatus = data.optString("dingStatus");
                                //1代表已确认 ** 0代表未确认 **

                                if (isSelfSend) {
                                    mLeftConfirmTv.setVisibility(View.GONE);
                                    mRightLayout.setVisibility(View.VISIBLE);
                                    mArrowIv.setVisibility(View.VISIBLE);

                                } else {
                                    mRightLayout.setVisibility(View.GONE);
                                    if ("1".equals(mDingStatus)) {//已确认
                                        mLeftConfirmTv.setVisibility(View.VISIBLE);
                                        mArrowIv.setVisibility(View.VISIBLE);
                                        mLeftConfirmTv.setBackground(
                                                mContext.getResources()
                                                        .getDrawable(
                                                                R.drawable.ding_right_gray_sharp));
                                        mLeftConfirmTv.setText(LanguageUtil.getTextFromId(mContext,"92904", "已确认"));
                                    } else if ("0".equals(mDingStatus)) {//未确认
                                        mLeftConfirmTv.setVisibility(View.VISIBLE);
                                        mArrowIv.setVisibility(View.VISIBLE);

                                        mLeftConfirmTv.setBackground(
                                                mContext.getResources()
                                                        .getDrawable(R.drawable.ding_right_sharp));
                                        mLeftConfirmTv.setText(LanguageUtil.getTextFromId(mContext,"92905", "确认收到"));
                                        mLeftConfirmTv.setBackground(Utils.getGradientDrawable(
                                                SizeUtils.dp2px(3),
                                                ImThemeUtils.getPrimaryColor(mContext)));
                                    } else {
                                        mLeftConfirmTv.setVisibility(View.GONE);
                                        mArrowIv.setVisibility(View.GONE);
                                    }
                                }

                                // deleteType "1" hides both count groups and the confirm label,
                                // overriding whatever was chosen above.
                                if (!TextUtils.isEmpty(deleteType) && "1".equals(deleteType)) {
                                    mBottomPeopleTextOne.setVisibility(View.GONE);
                                    mBottomPeopleValueOne.setVisibility(View.GONE);
                                    mBottomPeopleReceiveIcon.setVisibility(View.GONE);
                                    mBottomPeopleTextTwo.setVisibility(View.GONE);
                                    mBottomPeopleValueTwo.setVisibility(View.GONE);
                                    mBottomPeopleNotReceiveIcon.setVisibility(View.GONE);
                                    mLeftConfirmTv.setVisibility(View.GONE);
                                }

                                // The click handler is bound inside the result callback and keeps
                                // the dingStatus read from this response. It acts only for status
                                // "0" and a non-empty id: it blanks the label, shows the spinner
                                // and posts the confirm request.
                                RxBindingUtils.setViewClicks(mLeftConfirmTv, new Consumer<Object>() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        if (!TextUtils.isEmpty(mDingStatus) && "0"
                                                .equals(mDingStatus)) {
                                            if (!TextUtils.isEmpty(mDingId)) {
                                                mLeftConfirmTv.setText("");
                                                progressWheel.setVisibility(View.VISIBLE);
                                                AppRxTask
                                                        .doWork(new AppCommonCallback<JSONObject>() {
                                                            @Override
                                                            public JSONObject doWork()
                                                                    throws Exception {
                                                                return EmOkHttp.get().url(
                                                                        NewAPIConst.updateDingComfirmAPI)
                                                                        .addParams("id", mDingId)
                                                                        .build()
                                                                        .executeReturnJson();
                                                            }
                                                        })
                                                        .compose(RxThreadUtils.observableToMain())
                                                        .subscribe(new Consumer<JSONObject>() {
                                                            @Override
                                                            public void accept(
                                                                    JSONObject updateResult)
                                                                    throws Exception {
                                                                progressWheel
                                                                        .setVisibility(View.GONE);
                                                                if (updateResult != null) {
                                                                    int code = updateResult
                                                                            .optInt("code");
                                                                    String message = updateResult
                                                                            .optString("msg");
                                                                    // On code 200 the business service, when loaded, is
                                                                    // told to refresh the ding number, the label turns
                                                                    // grey with the confirmed text, and a success toast
                                                                    // appears. Otherwise the server's msg is toasted, or
                                                                    // a fallback failure text when msg is empty. A null
                                                                    // result only hides the spinner.
                                                                    if (code == 200) {
                                                                        if (mBusinessService
                                                                                != null) {
                                                                            mBusinessService
                                                                                    .sendRefreshDingNumber();
                                                                        }
                                                                        mLeftConfirmTv.setBackground(
                                                                                mContext.getResources()
                                                                                        .getDrawable(
                                                                                                R.drawable.ding_right_gray_sharp));
                                                                        mLeftConfirmTv.setText(
                                                                                LanguageUtil.getTextFromId(mContext,
                                                                                        "92904",
                                                                                        "已确认"));
                                                                        AppToast.toastShort(
                                                                                LanguageUtil.getTextFromId(
                                                                                        "97486",
                                                                                        "确认必达成功"));
                                                                    } else if (!TextUtils
                                                                            .isEmpty(message)) {
                                                                        AppToast.toastShort(message);
                                                                    } else {
                                                                        AppToast.toastShort(
                                                                                LanguageUtil.getTextFromId(
                                                                                        "97487",
                                                                                        "确认必达失败"));
                                                                    }
                                                                }
                                                            }
                                                        });
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                }
            });
        }
        // These colors and texts are applied on every bind, before the request returns and
        // whatever it returns.
        mBottomPeopleValueOne.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
        mBottomPeopleTextOne.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
        ding_icon.setColorFilter(ImThemeUtils.getPrimaryColor(mContext), PorterDuff.Mode.SRC_IN);
        mBottomPeopleReceiveIcon.setColorFilter(ImThemeUtils.getPrimaryColor(mContext), PorterDuff.Mode.SRC_IN);
        message_ding_bottom_text.setText(LanguageUtil.getTextFromId(mContext,"57228", "必达"));
        mBottomPeopleTextOne.setText(LanguageUtil.getTextFromId(mContext,"53462", "人"));
        mBottomPeopleTextTwo.setText(LanguageUtil.getTextFromId(mContext,"53462", "人"));
    }

    /**
     * Renders the avatar and the name, then the subtitle. The subtitle is "department | position"
     * when both exist, or the one that exists alone, and the line is removed when both are empty.
     * For example, department Sales with an empty position gives the subtitle Sales.
     */
    private void initUserView(UserInfo userInfo, TextView user_name,
            TextView user_postion, RoundedImageView et_image) {

        UserInfoRenderTask.with(mContext).render(userInfo, et_image);
        user_name.setText(userInfo.getName());
        StringBuffer sb = new StringBuffer();

        String department = userInfo.getDepartment();
        department = TextUtils.isEmpty(department) ? "" : department;
        String postion = userInfo.getPosition();
        postion = TextUtils.isEmpty(postion) ? "" : postion;
        if (!TextUtils.isEmpty(department) && !TextUtils.isEmpty(postion)) {
            sb.append(department + " | " + postion);
        } else {
            if (!TextUtils.isEmpty(postion)) {
                sb.append(postion);
            }

            if (!TextUtils.isEmpty(department)) {
                sb.append(department);
            }
        }

        if (TextUtils.isEmpty(sb.toString())) {
            user_postion.setVisibility(View.GONE);
        } else {
            user_postion.setVisibility(View.VISIBLE);
            user_postion.setText(sb.toString());
        }
    }

    /**
     * When the stored sender name is non-empty and the sender has the current user's company id,
     * that name is shown at once. Otherwise the view is cleared first. Anonymous senders show
     * their stored name; others use cached details, or an async lookup added to the shared
     * disposables. On failure that lookup uses the uid as the sender's name and writes it back to
     * the item.
     */
    private void renderMessageSender(TextView senderView, UIMessage item) {
        if (!TextUtils.isEmpty(item.sender.getName()) && TextUtils
                .equals(WeaverIMClient.getInstance().getCurrentUserInfo().getCid(),
                        item.sender.getCid())) {
            senderView.setText(item.sender.getName());
        } else {
            senderView.setText("");
            if (!item.anonymous) {
                UserInfo userInfo = AppCache.getCachedUserDetail(item.sender.getCid(),
                        item.sender.getUid());
                if (userInfo == null) {
                    disposables.add(WeaverIMClient.getUserInfoProvider()
                            .getUserInfo(item.sender)
                            .subscribe(new Consumer<UserInfo>() {
                                           @Override
                                           public void accept(UserInfo userInfo) throws Exception {
                                               renderSenderInfo(senderView, userInfo, item);
                                           }
                                       },
                                    new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            item.sender.setName(item.sender.getUid());
                                            senderView.setText(item.sender.getUid());
                                            throwable.printStackTrace();
                                        }
                                    }));
                } else {
                    renderSenderInfo(senderView, userInfo, item);
                }
            } else {
                senderView.setText(item.sender.getName());
            }
        }
    }

    private void renderSenderInfo(TextView senderView, UserInfo userInfo, UIMessage item) {
        item.sender.setName(userInfo.getName());
        if (!TextUtils.isEmpty(userInfo.getTeam())) {
            SpannableStringBuilder b = new SpannableStringBuilder(userInfo.getName());
            b.append("@").append(userInfo.getTeam());
            b.setSpan(new ForegroundColorSpan(ImThemeUtils.getPrimaryColor(mContext)),
                    userInfo.getName().length(),
                    b.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            senderView.setText(b);
        } else {
            senderView.setText(userInfo.getName());
        }
    }

    /**
     * Passes every touch on the text view to the shared detector and returns what the detector
     * reports as handled. Unhandled touches then reach the view's own handling.
     */
    private void doubleClickPreview(TextView contentTxtView) {
        contentTxtView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * Shows a solitaire card with its title, its initiator and at most the last three entries.
     * GroupSolitaireUtils.handleUserToGetName adds ids to cids while names are built. With
     * isNeedInit true, those ids are fetched once, cached, and the card is rendered again with
     * false, so the second pass never starts another lookup.
     */
    private void renderGroupSolitaireView(final UIMessage item, BaseViewHolder helper,
            boolean isNeedInit) {
        helper.getView(R.id.et_group_solitaire_content);

        TextView name = helper.getView(R.id.et_chat_solitaire_name);
        TextView initiator = helper.getView(R.id.et_chat_initiator_name);
        TextView top1 = helper.getView(R.id.et_chat_initiator_first);
        TextView top2 = helper.getView(R.id.et_chat_initiator_second);
        TextView top3 = helper.getView(R.id.et_chat_initiator_third);
        TextView gs_icon_tv = helper.getView(R.id.group_solitaire_icon_tv);
        ImageView right_image = helper.getView(R.id.right_img);
        View gs_line1 = helper.getView(R.id.gs_line1);
        View gs_line2 = helper.getView(R.id.gs_line2);
        gs_icon_tv.setText(LanguageUtil.getTextFromId("140606", "群接龙"));

        final MsgGroupSolitaireData groupSolitaireData =
                item.msgGroupSolitaireData;
        if (groupSolitaireData != null) {

            ChatTarget chatTarget = WeaverContext.getCurrentChatTarget();
            // The arrow shows in single-message mode, or when the current chat is a group whose
            // id, as text, equals the card's non-empty targetId.
            if (isSingleMessage || (chatTarget != null && chatTarget.getConversationType() == ConversationType.GROUP && !TextUtils
                    .isEmpty(groupSolitaireData.getTargetId()) && TextUtils.equals(""
                    + chatTarget.getGroupId(), groupSolitaireData.getTargetId()))) {
                right_image.setVisibility(View.VISIBLE);
            } else {
                right_image.setVisibility(View.GONE);
            }

            List<String> cids = new ArrayList<>();

            initiator.setText(LanguageUtil.getTextFromId("141824", "发起人") + "：" +GroupSolitaireUtils
                    .handleUserToGetName(groupSolitaireData.getUser(), cids));
            name.setText(groupSolitaireData.getTitle());

            List<GroupSolitaireItem> list = groupSolitaireData.getDetail();
            // total is the entry count; top1 to top3 show the last entries from oldest to newest.
            // A total of 1 shows top3 only, 2 adds top2 and its line, and 3 or more also adds top1
            // and the other line.
            int total = groupSolitaireData.getTotal();
            top1.setVisibility(total > 2 ? View.VISIBLE : View.GONE);
            top2.setVisibility(total > 1 ? View.VISIBLE : View.GONE);
            gs_line1.setVisibility(total > 2 ? View.VISIBLE : View.GONE);
            gs_line2.setVisibility(total > 1 ? View.VISIBLE : View.GONE);

            // With no entries, top3 becomes a join prompt with a 16dp add icon. Otherwise any icon
            // left from a reused row is removed.
            if (total == 0) {
                Drawable drawable = mContext.getDrawable(R.drawable.et_gs_icon_add);
                drawable.setBounds(0, 0, SizeUtils.dp2px(16), SizeUtils.dp2px(16));
                top3.setCompoundDrawables(drawable, null, null, null);
                top3.setCompoundDrawablePadding(SizeUtils.dp2px(5));
                top3.setText(
                        LanguageUtil.getTextFromId("143265", "参与接龙"));
            } else {
                top3.setCompoundDrawables(null, null, null, null);
            }

            String maxIndex = "";
            if (total > 0) {
                GroupSolitaireItem item3;
                if (list.size() > 0) {
                    item3 = list.get(list.size() - 1);
                    maxIndex = item3.getI();
                    top3.setText(item3.getI() + " " + GroupSolitaireUtils
                            .handleUserToGetName(item3.getUser(), cids) + "："
                            + item3.getContent());
                } else {
                    top3.setText("");
                }
            }

            if (total > 1) {
                GroupSolitaireItem item2;
                if (list.size() > 1) {
                    item2 = list.get(list.size() - 2);
                    // Entries whose index is shorter than the newest index get two leading spaces
                    // so the lines align. With newest "10", entry "9" becomes "  9".
                    boolean isPrefix = maxIndex.length() > item2.getI().length();
                    top2.setText((isPrefix ? "  " : "") + item2.getI() + " " + GroupSolitaireUtils
                            .handleUserToGetName(item2.getUser(), cids) + "："
                            + item2.getContent());
                } else {
                    top2.setText("");
                }
            }

            if (total == 3) {
                GroupSolitaireItem item1;
                if (list.size() > 2) {
                    item1 = list.get(list.size() - 3);
                    boolean isPrefix = maxIndex.length() > item1.getI().length();
                    top1.setText((isPrefix ? "  " : "") + item1.getI() + " " + GroupSolitaireUtils
                            .handleUserToGetName(item1.getUser(), cids) + "："
                            + item1.getContent());
                } else {
                    top1.setText("");
                }
            } else if (total > 3) {
                // With more than three entries, top1 becomes a filler line: two spaces per
                // character of the newest index, then " ...". For a newest index of "12" that is
                // four spaces followed by " ...".
                int numTabs = maxIndex.length();
                StringBuilder sb = new StringBuilder();
                while (numTabs > 0) {
                    numTabs--;
                    sb.append("  ");
                }
                top1.setText(sb.append(" ..."));
            }

            // Only the first pass subscribes. The lookup is stored under this row's position so
            // detaching the row cancels it.
            if (isNeedInit) {
                if (cids.size() > 0) {
                    putDisposableToMap(
                            WeaverIMClient.getUserInfoProvider().getUserInfo(toLoginCompanyUsers(cids))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<List<UserInfo>>() {
                                        @Override
                                        public void accept(List<UserInfo> userInfos)
                                                throws Exception {
                                            AppCache.cacheUserDetails(userInfos);
                                            renderGroupSolitaireView(item, helper, false);
                                        }
                                    }), helper.getAbsoluteAdapterPosition());
                }
            }
        }

    }


    /**
     * Rebuilds one chip per emoji that has a non-empty emoji and at least one user. Each name
     * comes from the reply data's user lookup, or the uid when no info exists, and names are
     * joined by a full-width comma.
     */
    private void handleEmojiReplyData(final UIMessage item, FlowLayout emojiReplyFlowlayout,
            LinearLayout itemLayout) {
        emojiReplyFlowlayout.removeAllViews();
        emojiReplyFlowlayout.setVisibility(View.GONE);
        itemLayout.setBackground(null);
        itemLayout.setPadding(0, 0, 0, 0);
        List<EmojiUserList> emojiUserLists = null;
        if (item.emojiReplyData != null) {
            emojiUserLists = item.emojiReplyData
                    .getEmojiReplyList();
        }

        if (emojiUserLists != null && emojiUserLists.size() != 0) {
            for (int i = 0; i < emojiUserLists.size(); i++) {
                EmojiUserList emojiUserList = emojiUserLists.get(i);
                int total = emojiUserList.getTotal();
                final String emoji = emojiUserList.getEmoji();
                List<User> users = emojiUserList.getUsers();
                if (TextUtils.isEmpty(emoji) || users == null || users.size() == 0) {
                    continue;
                }

                View emojiView = LayoutInflater.from(mContext)
                        .inflate(R.layout.et_view_emoji_reply_user, null, false);

                TextView emojiUserTv = emojiView.findViewById(R.id.emoji_reply_tv);
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(emoji);
                for (int j = 0; j < users.size(); j++) {
                    User user = users.get(j);
                    String userName;
                    UserInfo userInfo = item.emojiReplyData.getUserInfo(user);
                    if (j != 0) {
                        builder.append("，");
                    }
                    if (userInfo != null) {
                        userName = userInfo.getName();
                        builder.append(userName);
                    } else {
                        builder.append(user.getUid());
                    }

                    // At the fifth name, when more than five users are listed, "..." and the
                    // total-count text are appended and the loop stops. Only that count text is a
                    // clickable span; it opens the full reply list for this emoji when the service
                    // and the message's reply source exist. For seven users and a total of 7, five
                    // names are listed, then the count.
                    if (j == 4 && users.size() > 5) {
                        String limitText = String.format(
                                LanguageUtil.getTextFromId("96426", "共%d人"), total);
                        builder.append("..." + limitText);
                        builder.setSpan(new ClickableSpan() {
                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(false);
                                ds.setColor(ImThemeUtils.getPrimaryColor(mContext));
                            }

                            @Override
                            public void onClick(@NonNull View widget) {
                                IAppLandModeService mService = EmobileServiceLoader.load(IAppLandModeService.class);
                                if (mService != null && item.message != null && item.message.getEmojiReplyMsgSource() != null) {
                                    mService.startEmojiReplyListView(AppActivityManager.getInstance().getCurrentActivity(),emoji, item.id , item.message.getEmojiReplyMsgSource() );
                                }
                            }
                        }, builder.length() - limitText.length(), builder.length(), 0);
                        break;
                    }
                }
                emojiUserTv.setMovementMethod(LinkMovementMethod.getInstance());
                emojiUserTv.setText(builder, TextView.BufferType.SPANNABLE);

                emojiReplyFlowlayout.addView(emojiView);
            }


            // The white rounded background and the padding are applied only when at least one chip
            // was added; otherwise the reset at the top leaves the row plain.
            if (emojiReplyFlowlayout.getChildCount() > 0) {
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(0xFFFFFFFF);
                gd.setCornerRadius(
                        mContext.getResources().getDimensionPixelSize(R.dimen.et_message_corner));
                emojiReplyFlowlayout.setVisibility(View.VISIBLE);
                itemLayout.setBackground(gd);
                int paddingLeft = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.et_message_content_margin_horizon);
                int paddingTop = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.et_reply_margin);
                itemLayout.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
            }
        }
    }

    /**
     * Requests reply data for this one message id, parsed to a long, with the message's reply
     * source when present and a user page size of 50. The result is saved on the item and as JSON
     * in the offline store, where renderEmojiReplyUi reads it on later binds, and then drawn. The
     * subscription is stored under position, so detaching the row cancels it.
     */
    private void loadEmojiReplyData(final UIMessage item, int position,
            final FlowLayout emojiReplyFlowlayout, final LinearLayout itemLayout) {
        List<Long> msgIds = new ArrayList<>();
        msgIds.add(NumberUtil.parseLong(item.id));

        GetMsgEmojiReplyParam param = new GetMsgEmojiReplyParam();
        if (item.message != null && item.message.getEmojiReplyMsgSource() != null) {
            param.setSource(item.message.getEmojiReplyMsgSource());
        }
        param.setMsgids(msgIds);
        param.setUser_page_size(50);


        putDisposableToMap(WeaverIMClient.getInstance().getEmojiReplyDataInMessage(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<EmojiReplyData>() {
                    @Override
                    public void accept(EmojiReplyData realreplyData) throws Exception {
                        item.emojiReplyData = realreplyData;
                        OfflineDataUtil
                                .putEmojiReplyData(item.id, GsonUtil.toJson(realreplyData));
                        handleEmojiReplyData(item, emojiReplyFlowlayout, itemLayout);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }), position);
    }

    /**
     * Adds to the position's container, creating one when none exists. This happens after
     * clearDisposableInMapByPosition removed the old container: a disposed CompositeDisposable
     * would dispose anything added to it at once.
     */
    private void putDisposableToMap(Disposable disposable, int position) {
        CompositeDisposable disposableOfCuurentPosition = disposableMap.get(position);
        if (disposableOfCuurentPosition == null) {
            disposableOfCuurentPosition = new CompositeDisposable();
        }
        disposableOfCuurentPosition.add(disposable);
        disposableMap.put(position, disposableOfCuurentPosition);
    }

    /**
     * Disposes every subscription for the position and removes the entry, so the next put starts
     * with a fresh container.
     */
    private void clearDisposableInMapByPosition(int position) {
        CompositeDisposable disposableOfCurrentPosition = disposableMap.get(position);

        if (disposableOfCurrentPosition != null) {
            disposableOfCurrentPosition.dispose();
            disposableMap.remove(position);
        }
    }

    /**
     * 将富文本数据拆分为文本和图片视图依次添加到布局中
     */
    private void setMutliViews(ArrayList<MsgDataValue> datas, LinearLayout layout_v) {
        // Walks the rich text parts in order, collecting consecutive text parts into one
        // MessageTextView through the shared builder. An image part first flushes the pending text
        // view into the layout, then adds its own image view. At the last part the pending text is
        // flushed only when it is non-empty.
        final int count = datas.size();
        MessageTextView currentTxt = null;
        RoundedImageView currentImg = null;

        final SpannableStringBuilder builder = new SpannableStringBuilder();

        for (int k = 0; k < count; k++) {
            MsgDataValue datavalue = datas.get(k);
            MsgTxt msgTxt = datavalue.getTxt();
            MsgImg msgImg = datavalue.getImg();
            if (msgTxt != null) {
                String value = msgTxt.getV();

                // A part that is exactly a newline is skipped when no text view is pending, so
                // text never starts with blank lines. As the last part, it only flushes the
                // pending text and adds nothing.
                if (value.equals("\n") && (currentTxt == null || (currentTxt != null
                        && k == count - 1))) {
                    if (k == count - 1 && currentTxt != null) {
                        currentTxt.setText(builder);
                        if (!TextUtils.isEmpty(currentTxt.getText())) {
                            layout_v.addView(currentTxt);
                            builder.clear();
                            currentTxt = null;
                        }
                    }
                    continue;
                }

                // On the last part every newline in it is removed, not only the final one, so the
                // message does not end on a blank line.
                if (value.endsWith("\n") && k == count - 1) {
                    value = value.replaceAll("\n", "");
                }

                // A trailing newline right before an image is dropped, since the image already
                // starts on its own line. A part that is only a newline in that spot is skipped
                // entirely.
                if (value.endsWith("\n"))//底部换行 替换
                {
                    if (k + 1 <= count - 1) {
                        MsgDataValue nextdatavalue = datas.get(k + 1);
                        MsgImg nextmgsImg = nextdatavalue.getImg();
                        if (nextmgsImg != null) {
                            if (value.equals("\n")) {
                                continue;
                            }
                            value = value.substring(0, value.lastIndexOf("\n"));
                        }
                    }
                }

                // Likewise, a leading newline right after an image is removed, and a part that is
                // only a newline there is skipped.
                if (value.startsWith("\n")) {
                    if (k - 1 >= 0) {
                        MsgDataValue nextdatavalue = datas.get(k - 1);
                        MsgImg nextmgsImg = nextdatavalue.getImg();
                        if (nextmgsImg != null) {
                            if (value.equals("\n")) {
                                continue;
                            }
                            value = value.replaceFirst("\n", "");
                        }
                    }
                }

                if (currentTxt == null) {
                    currentTxt = initTextView(layout_v);
                }

                builder.append(value);

                if (msgTxt.getAttr() != null) {
                    TxtAttri attri = msgTxt.getAttr();

                    // The value was just appended, so its last occurrence ends at the end of the
                    // builder. For builder "ab" and value "cd", the builder becomes "abcd", pos is
                    // 2 and end is 4.
                    int pos = builder.toString().lastIndexOf(value);
                    int end = pos + value.length();
                    // Attribute flags add spans over that range: bd "1" bold, bg a background
                    // color, dl "1" strikethrough, ul "1" underline, tbg a text color, xt "1"
                    // italic. Color strings must be accepted by Color.parseColor, which throws on
                    // anything else.
                    if ("1".equals(attri.bd)) {
                        builder.setSpan(new StyleSpan(Typeface.BOLD), pos, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    if (!TextUtils.isEmpty(attri.bg)) {
                        builder.setSpan(
                                new BackgroundColorSpan(Color.parseColor(attri.bg)),
                                pos, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    if ("1".equals(attri.dl)) {
                        builder.setSpan(
                                new StrikethroughSpan(),
                                pos,
                                end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    if ("1".equals(attri.lk)) {
                    }

                    if ("1".equals(attri.ul)) {
                        builder.setSpan(new UnderlineSpan(),
                                pos, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    if (!TextUtils.isEmpty(attri.tbg)) {
                        builder.setSpan(
                                new ForegroundColorSpan(Color.parseColor(attri.tbg)),
                                pos, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    if ("1".equals(attri.xt)) {
                        builder.setSpan(
                                new StyleSpan(Typeface.ITALIC),
                                pos,
                                end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } else if (msgImg != null) {
                // An image ends the current text run: the pending text goes into the layout before
                // the image so the order matches the parts.
                if (currentTxt != null) {
                    currentTxt.setText(builder);
                    layout_v.addView(currentTxt);
                    builder.clear();
                    currentTxt = null;
                }
                currentImg = renderImageViews(currentImg, layout_v, msgImg);
            }

            // Final flush: an empty builder adds no view, so a message ending in skipped newlines
            // leaves no empty text view behind.
            if (k == count - 1 && currentTxt != null) {
                currentTxt.setText(builder);
                if (!TextUtils.isEmpty(currentTxt.getText())) {
                    layout_v.addView(currentTxt);
                    builder.clear();
                    currentTxt = null;
                }
            }
        }
    }

    /**
     * 渲染图片View
     */
    private RoundedImageView renderImageViews(
            RoundedImageView currentImg,
            LinearLayout layout_v,
            MsgImg msgImg) {

        // Images are 130dp wide, and the height keeps the source's aspect ratio. For example,
        // h=300 and w=600 give a height of half the width. Each image view gets its own copy of
        // the params, and an empty or zero w breaks the parse or the division.
        final RoundedImageView imageView = new RoundedImageView(layout_v.getContext());
        imageView.setCornerRadius(DensityUtils.dp2px(3));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(img_params);
        params.width = imageWidth;
        params.height =
                (int) (imageWidth * Float.parseFloat(msgImg.getH()) / Float.parseFloat(
                        msgImg.getW()));
        imageView.setLayoutParams(params);
        layout_v.addView(imageView);

        // The source id feeds both the click preview and the list thumbnail; the list loads the
        // thumbnail and the preview loads the original.
        final String medid = msgImg.getSrc();
        setImageViewClick(imageView, medid);

        String url = WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(medid);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.et_ic_image_error_big)
                .error(R.drawable.et_ic_image_error_default)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .fitCenter();
        try {
            GlideApp
                    .with(layout_v.getContext())
                    .asBitmap()
                    .apply(options)
                    .load(url)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imageView;
    }

    /**
     * Text parts use 16sp in the message text color and the shared txt_params. The caller adds the
     * view to the layout when it flushes the text.
     */
    private MessageTextView initTextView(LinearLayout layout_v) {
        MessageTextView currentTxt;
        currentTxt = new MessageTextView(layout_v.getContext());
        currentTxt.setTextSize(16);
        currentTxt.setTextColor(mContext.getColor(R.color.et_message_text_color));
        currentTxt.setLayoutParams(txt_params);

        return currentTxt;
    }

    /**
     * The two layout params are created once per adapter, while imageWidth is recomputed on every
     * call.
     */
    private void initShowViewsParams() {
        if (txt_params == null) {
            txt_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            txt_params.setMargins(0, 0, 0, 0);
        }
        if (img_params == null) {
            img_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        imageWidth = DensityUtils.dp2px(130);
    }

    /**
     * Opens the image preview on the top activity with this single image, giving both its original
     * and thumbnail URLs, starting at index 0 and closable by dragging.
     */
    private void setImageViewClick(final RoundedImageView imageView, final String medid) {
        //点击事件
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ImageInfo> imageInfoList = new ArrayList<>();
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setOriginUrl(
                        WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(medid));
                imageInfo.setThumbnailUrl(
                        WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(medid));
                imageInfoList.add(imageInfo);

                ImagePreview
                        .getInstance()
                        .setContext(ActivityUtils.getTopActivity())
                        .setIndex(0)
                        .setErrorPlaceHolder(R.drawable.et_ic_image_error_default)
                        .setEnableDragClose(true)
                        .setImageInfoList(imageInfoList)
                        .start();
            }
        });
    }

    /**
     * Implemented by the host to load more records. convert calls onUpFetch whenever it binds one
     * of the last two rows.
     */
    public interface ChatRecordAdapterListener {
        public void onUpFetch();
    }

    /**
     * The users of the uids collected for a name lookup; those uids belong to the login user's
     * company.
     */
    private static List<User> toLoginCompanyUsers(List<String> uids) {
        // The company id is read once per call and shared by every user built from the list.
        List<User> users = new ArrayList<>();
        String cid = SharedPreferencesUtil.getLoginCid();
        for (String uid : uids) {
            users.add(new User(cid, uid));
        }
        return users;
    }
}
