/*
 * Binds chat messages into RecyclerView rows for a message list limited to one SearchMessageType,
 * and that type fixes both the row layout and the render path when the adapter is built. convert
 * hands each row to a per-type renderer, then wires the selection checkbox, the content click and
 * a context menu. The topic renderer branches again on each message's own UIMessageType to draw
 * text, images, files, voice, chat records, shares, notices and ding cards. In selection mode,
 * checked messages are kept in selectedMap, keyed by adapter position, and getSelectedMessages
 * collects them. Several branches start Glide loads or Rx requests that update the bound views on
 * the main thread after binding has returned.
 */
package com.zalmevel.app.imkit.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundRelativeLayout;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.constants.SearchMessageType;
import com.zalmevel.app.imkit.listener.MessageMenuListener;
import com.zalmevel.app.imkit.provider.LinkColorProvider;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.RenderUtils;
import com.zalmevel.app.imkit.utils.ReplyView;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imkit.utils.audio.VoiceMessageUtil;
import com.zalmevel.app.imkit.widget.GestureDetectorMovementMethod;
import com.zalmevel.app.imkit.widget.MessageTextView;
import com.zalmevel.app.imkit.widget.TextMessageLayout;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imkit.widget.chat.FileMessageView;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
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
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.DateTimeUtils;
import com.zalmevel.app.imlib.utils.FileUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.IThemeUtilsService;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.dialog.CustomCheckBox;
import com.zalmevel.app.util.dialog.ProgressWheel;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.ImageUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONObject;

/**
 * Row adapter typed to the inner ViewHolder, so convert receives the holder that carries the
 * message, the listener and the menu callbacks. mContext, getAvatarTask and scaleTypeTarget come
 * from BaseAdapter.
 */
public class TypedMessageAdapter extends BaseAdapter<UIMessage, TypedMessageAdapter.ViewHolder> {

    /**
     * Payload that selectMessage passes to notifyItemChanged. convertPayloads refreshes only the
     * checkbox, so a row rebound with a payload keeps the content it already drew.
     */
    public static final String PAYLOAD_CHECK_STATUS = "PAYLOAD_CHECK_STATUS";

    /**
     * Fixed for the adapter's lifetime. It picks the row layout in the constructor and the
     * renderer in every convert, so one adapter shows one kind of search result.
     */
    private final SearchMessageType type;

    /**
     * Optional callbacks for paging, plain-checkbox changes and topic-icon clicks. Every use
     * checks for null, so leaving it unset simply drops those events.
     */
    private AdapterListener mListener;

    /**
     * True while the user is picking messages. It shows the checkboxes and makes content taps
     * toggle them instead of doing their normal action. Change it only through selectionMode(),
     * which also clears the selection.
     */
    private boolean selectionMode;

    /**
     * Selected messages keyed by the row position at the time they were checked. Keys are not
     * shifted when data is inserted or removed, so the selection matches the list only while
     * positions stay put. selectionMode() empties it.
     */
    private final SparseArrayCompat<UIMessage> selectedMap = new SparseArrayCompat<>();

    private MessageMenuListener mMessageMenuListener;

    /**
     * Adapter position of the row whose context menu was built last.
     * ViewHolder.onCreateContextMenu sets it so the host can tell which row a chosen menu item
     * belongs to.
     */
    private int contextMenuIndex;

    /**
     * Width spec of at most 9999 px, in practice unbounded. It is used to measure the chat-record
     * text views at their natural width before the divider under them is sized.
     */
    private final int wrapContentSpec = View.MeasureSpec.makeMeasureSpec(9999,
            View.MeasureSpec.AT_MOST);

    /**
     * Conversation the results belong to. It is passed into reply previews and at-link rendering.
     * The notice branch of renderTopicView reads the current chat target from WeaverContext
     * instead.
     */
    private ChatTarget chatTarget;

    //双击文本消息事件
    private GestureDetector gestureDetector;

    //业务方
    private IGetBusinessKitService mBusinessService;

    /**
     * getLayout runs before super, so a type without a layout throws here and no adapter is
     * created.
     */
    public TypedMessageAdapter(SearchMessageType type,
            List<UIMessage> data, ChatTarget chatTarget) {
        super(getLayout(type), data);
        this.type = type;
        this.chatTarget = chatTarget;
        // The business service may load as null, and every later use checks for that.
        mBusinessService = EmobileServiceLoader.load(IGetBusinessKitService.class);
    }

    /**
     * Receives each row's context menu and message when the menu is built. Without it, the adapter
     * still records contextMenuIndex.
     */
    public void setMessageMenuListener(MessageMenuListener messageMenuListener) {
        mMessageMenuListener = messageMenuListener;
    }

    /**
     * Meaningful only after a context menu has been created. It is the raw adapter position, not
     * reduced by the header count.
     */
    public int getContextMenuIndex() {
        return contextMenuIndex;
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        mListener = adapterListener;
    }

    /**
     * Switching mode in either direction drops the current selection and rebinds every row.
     * Checkbox visibility, click routing and the atOrReplyMe movement method are all decided from
     * this flag during convert.
     */
    public void selectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        selectedMap.clear();
        notifyDataSetChanged();
    }

    /**
     * Only a real change touches the map: checking an already selected position, or unchecking an
     * unselected one, does nothing. A change stores getItem(position), so position must be a data
     * index, and it triggers a payload rebind of just that row's checkbox.
     */
    public void selectMessage(int position, boolean check) {
        boolean isSelected = selectedMap.get(position) != null;
        if (isSelected != check) {
            if (check) {
                selectedMap.put(position, getItem(position));
            } else {
                selectedMap.remove(position);
            }
            notifyItemChanged(position, PAYLOAD_CHECK_STATUS);
        }
    }

    /**
     * Copies the selected messages, sorts them by UIMessage's natural ordering, then reverses the
     * list, so the result is in descending order of that comparison. An empty selection yields an
     * empty list, and the map itself is not changed.
     */
    public List<UIMessage> getSelectedMessages() {
        List<UIMessage> messages = new ArrayList<>();
        for (int i = 0; i < selectedMap.size(); i++) {
            messages.add(selectedMap.valueAt(i));
        }
        Collections.sort(messages);
        Collections.reverse(messages);
        return messages;
    }

    /**
     * Partial rebind for any payload: it only syncs the checkbox with selectedMap for the row's
     * current position and leaves the rest of the row as drawn.
     */
    @Override
    protected void convertPayloads(ViewHolder helper, UIMessage item, List<Object> payloads) {
        helper.setChecked(R.id.et_checkbox, selectedMap.get(helper.getAdapterPosition()) != null);
    }

    /**
     * Fills a recycled row in three steps: ask for more data when near the end, render the content
     * for the adapter's type, then set up the checkbox, the content click and the context menu.
     * The order matters, because the selection step replaces click listeners set by the render
     * step, for example on the voice bubble.
     */
    @Override
    protected void convert(ViewHolder helper, UIMessage item) {
        // Asks for more data once fewer than three rows remain from this one to the end. With 20
        // rows, binding position 18 gives 20 - 18 = 2 and fires; position 17 gives 3 and does not.
        // Every bind of those last rows fires again, so the listener must tolerate repeated calls.
        if (mListener != null && getItemCount() - helper.getAdapterPosition() < 3) {
            mListener.onUpFetch();
        }
        // Each case calls the renderer that matches the layout getLayout chose for the same type.
        switch (type) {
            case image:
            case video:
                renderImage(helper, item);
                break;
            case file:
                renderFile(helper, item);
                break;
            case entity:
            case voice:
            case atOrReplyMe:
                renderVoiceEntity(helper, item);
                break;
            case groupshare:
                renderGroupshare(helper, item);
                break;
            case topic:
                renderTopicView(helper, item);
                break;
        }
        // Registers the content area as a child-click target. In selection mode,
        // setSelectModeListener later replaces that click handler with one that toggles the
        // checkbox.
        helper.addOnClickListener(R.id.et_content_layout);
        // Image and video rows use a framework CheckBox whose changes go through
        // ViewHolder.onCheckedChanged, so the adapter listener hears about them. The listener is
        // attached before setChecked, so restoring a recycled box whose state differs also runs
        // that callback.
        if (type == SearchMessageType.image || type == SearchMessageType.video) {
            CheckBox checkBox = helper.setMessage(item, mListener)
                    .setGone(R.id.et_checkbox, selectionMode)
                    .getView(R.id.et_checkbox);
            checkBox.setOnCheckedChangeListener(helper);
            checkBox.getButtonDrawable()
                    .setColorFilter(ImThemeUtils.getPrimaryColor(mContext), PorterDuff.Mode.SRC_IN);
            checkBox.setChecked(selectedMap.get(helper.getAdapterPosition()) != null);
            // Only in selection mode does tapping the picture toggle the box; otherwise the
            // content click set above stays in place.
            if (selectionMode) {
                setSelectModeListener(helper.getView(R.id.et_content_layout), checkBox);
            }
        } else {
            // Other types use a CustomCheckBox with its own click handler. That handler writes
            // selectedMap directly by layout position and does not call onItemCheckedChange.
            // Chat-record messages never show the box and ignore clicks on it, so they cannot be
            // selected this way.
            helper.setMessage(item, mListener);
            CustomCheckBox mCheckbox = helper.getView(R.id.et_checkbox);
            mCheckbox.setVisibility(
                    selectionMode && item.messageType != UIMessageType.TYPE_CHAT_RECORD ? View.VISIBLE : View.GONE);
            mCheckbox.setCheckedColor(ImThemeUtils.getPrimaryColor(mContext));
            mCheckbox.setChecked(selectedMap.get(helper.getAdapterPosition()) != null);
            mCheckbox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.messageType == UIMessageType.TYPE_CHAT_RECORD) {
                        return;
                    }
                    // The box is toggled first, and its new state then decides whether the message
                    // is stored or removed, which keeps the map and the box in step.
                    mCheckbox.setChecked(!mCheckbox.isChecked(), true);
                    if (mCheckbox.isChecked()) {
                        selectedMap.put(helper.getLayoutPosition(), item);
                    } else {
                        selectedMap.remove(helper.getLayoutPosition());
                    }
                }
            });
            // Besides the content area, the file's more button and the voice bubble are routed to
            // the checkbox. In selection mode they toggle selection instead of opening the menu or
            // playing audio.
            if (selectionMode) {
                if (item.messageType != UIMessageType.TYPE_CHAT_RECORD) {
                    setSelectModeListener(helper.getView(R.id.et_content_layout), mCheckbox);
                }
                if (type == SearchMessageType.file) {
                    setSelectModeListener(helper.getView(R.id.et_iv_more), mCheckbox);
                } else if (type == SearchMessageType.voice) {
                    setSelectModeListener(helper.getView(R.id.et_voice_content), mCheckbox);
                }

            }
        }
        // Each row's content area builds its context menu through the holder, which records
        // contextMenuIndex before handing off to mMessageMenuListener.
        helper.getView(R.id.et_content_layout).setOnCreateContextMenuListener(helper);

    }

    /**
     * performClick runs the CustomCheckBox's own click listener from convert, so the toggle and
     * the selectedMap update happen in one place.
     */
    private void setSelectModeListener(View view, CustomCheckBox checkBox) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.performClick();
            }
        });
    }

    /**
     * Toggling through setChecked fires the holder's OnCheckedChangeListener, which updates
     * selectedMap and informs the adapter listener.
     */
    private void setSelectModeListener(View view, CheckBox checkBox) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
    }

    /**
     * Draws a topic-search row: the sender header and avatar, then the content section for the
     * message's own UIMessageType, chosen through visibility flags and a per-type branch. The
     * group-notice branch returns early. The final else covers plain text, ding and reply
     * messages.
     */
    private void renderTopicView(final BaseViewHolder helper, UIMessage item) {
        helper.setText(R.id.et_tv_sender, item.sender.getName())
                .setText(R.id.et_tv_date_time, DateTimeUtils.getDateTimeDisplay(item.time))
                .addOnClickListener(R.id.et_avatar, R.id.et_iv_more);

        RoundedImageView ivAvatar = helper.getView(R.id.et_avatar);

        if (item.anonymous) {
            ivAvatar.setTag(R.id.et_id_tag_avatar, null);
            ivAvatar.setImageResource(R.drawable.et_anonymous_avatar);
        } else {
            // When the sender record has no avatar info or no usable name (empty, or equal to the
            // uid), the avatar is rendered from a bare User of cid and uid through the base
            // adapter's avatar task. Otherwise UserInfoRenderTask renders directly from the sender
            // and passes whether it is a system user.
            if (item.sender.getAvatarInfo() == null
                    || TextUtils.isEmpty(item.sender.getName())
                    || item.sender.getUid().equals(item.sender.getName())
            ) {
                getAvatarTask(mContext)
                        .render(new User(item.sender.getCid(), item.sender.getUid()), ivAvatar);
            } else {
                UserInfoRenderTask.with(mContext)
                        .render(item.sender, ivAvatar, item.sender.isSystemUser());
            }
        }

        // The topic icon shows only when the raw message's tf value is the string "2" or "3". A
        // missing message or msgO hides it.
        if (item.message != null && item.message.getMsgO() != null
                && ("2".equals(item.message.getMsgO().getTf())
                || "3".equals(item.message.getMsgO().getTf()))) {
            helper.setGone(R.id.iv_topic_icon, true);
        } else {
            helper.setGone(R.id.iv_topic_icon, false);
        }

        // In selection mode the icon toggles the checkbox just as the content area does. Otherwise
        // it reports the message through onTopicIconClick when a listener is set.
        helper.getView(R.id.iv_topic_icon).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionMode) {
                    CustomCheckBox mCheckbox = helper.getView(R.id.et_checkbox);
                    mCheckbox.setChecked(!mCheckbox.isChecked(), true);
                    if (mCheckbox.isChecked()) {
                        selectedMap.put(helper.getLayoutPosition(), item);
                    } else {
                        selectedMap.remove(helper.getLayoutPosition());
                    }
                } else {
                    if (mListener != null) {
                        mListener.onTopicIconClick(item);
                    }
                }
            }
        });

        boolean isImgMessage = item.messageType == UIMessageType.TYPE_IMG;
        boolean vedioMessage = item.messageType == UIMessageType.TYPE_MEDIA;
        boolean fileMessage = item.messageType == UIMessageType.TYPE_FILE;
        boolean locationMessage = item.messageType == UIMessageType.TYPE_LOCATION;
        boolean voiceMessage = item.messageType == UIMessageType.TYPE_VOICE;
        boolean chatRecord = item.messageType == UIMessageType.TYPE_CHAT_RECORD;
        boolean textImageMessage = item.messageType == UIMessageType.TYPE_TXT_IMG;
        boolean isExpImgMessage = item.messageType == UIMessageType.TYPE_EXPRESSION;
        boolean isGroupsHare = item.messageType == UIMessageType.TYPE_ENTITY;
        boolean isGroupNoticeShare = item.messageType == UIMessageType.TYPE_GROUP_SHARE;
        boolean isNoticeMessage = item.messageType == UIMessageType.TYPE_NOTICE;
        // isImage already includes video, so the image layout shows for both, and video rows also
        // show the play overlay. Each other section is visible only for its own type, and the text
        // layout only for TYPE_TXT until a branch below overrides it.
        boolean isImage = isImgMessage || vedioMessage;

        //图片，视频消息
        helper.setGone(R.id.et_img_layout, isImage || vedioMessage)
                //表情消息
                .setGone(R.id.et_expression_layout, isExpImgMessage)
                //标准消息
                .setGone(R.id.et_tv_layout, item.messageType == UIMessageType.TYPE_TXT)
                //小视频/视频流
                .setGone(R.id.et_video_play, vedioMessage)
                //位置
                .setGone(R.id.et_location_content, locationMessage)
                //文件
                .setGone(R.id.et_file_content, fileMessage)
                //语音
                .setGone(R.id.et_voice_content, voiceMessage)
                //聊天记录
                .setGone(R.id.et_chat_record_content, chatRecord)
                //引用图文消息
                .setGone(R.id.et_txt_img_layout, textImageMessage)
                .setGone(R.id.et_entity_content, isGroupsHare)
                //群分享
                .setGone(R.id.et_group_share, isGroupNoticeShare)
                .setGone(R.id.et_notice_content, isNoticeMessage);

        // Text size and colour are reset on every bind because rows are recycled and a previous
        // message may have changed them.
        TextView tvContent = helper.getView(R.id.et_tv_content);
        tvContent.setTextSize(16);
        tvContent.setTextColor(mContext.getColor(R.color.et_message_text_color));

        // Every branch below hides the ding layout except the ding case of the final else.
        TextMessageLayout tvDingLayout = helper.getView(R.id.et_ding_layout);

        //群公告消息
        if (isNoticeMessage) {
            // Group notices replace the text section with the notice card. They end the method
            // after filling it, so none of the later branches run for them.
            helper.setGone(R.id.et_tv_layout, false);
            tvDingLayout.setVisibility(View.GONE);

            // The label switches to the wording that names another group's notice when the notice
            // carries a nonzero group id that differs from the group of the chat currently open.
            // With no open chat, a zero id or a matching id, the plain notice label is used.
            ChatTarget chatTarget = WeaverContext.getCurrentChatTarget();
            if (item.n_groupId != 0 && chatTarget != null && !Objects
                    .equals(item.n_groupId, chatTarget.getGroupId())) {
                helper.setText(R.id.tv_notice_tip, LanguageUtil
                        .getTextFromId("107391", "群聊的公告"));
            } else {
                helper.setText(R.id.tv_notice_tip, LanguageUtil
                        .getTextFromId("41560", "群公告"));
            }

            ((TextView) helper.getView(R.id.tv_notice_tip))
                    .setTextColor(ImThemeUtils.getPrimaryColor(mContext));
            ((ImageView) helper.getView(R.id.et_notice_icon))
                    .setColorFilter(ImThemeUtils.getPrimaryColor(mContext));

            // The extra area is rebuilt from scratch on each bind. Without removeAllViews, a
            // recycled row would keep the images and file lines of the message it showed before.
            LinearLayout mLLExtra = (LinearLayout) helper.getView(R.id.ll_notice_extra);
            mLLExtra.removeAllViews();

            //如果有@人需要单独渲染@链接
            List<Aus> aus = item.n_aus;
            // Notices that mention users get clickable at-links in the theme colour, which needs
            // LinkMovementMethod. Without mentions, the content is set as plain text.
            if (aus != null && !aus.isEmpty()) {
                TextView tvNotice = helper.getView(R.id.tv_notice_name);
                tvNotice.setMovementMethod(LinkMovementMethod.getInstance());
                SpannableString content = RenderUtils.renderReadableAtLink(mContext, null,
                        new SpannableString(item.content), item.atLinkList,
                        new LinkColorProvider() {
                            @Override
                            public int getLinkColor(AtLink atLink) {
                                return ImThemeUtils.getPrimaryColor(mContext);
                            }
                        }, null, item);
                helper.setText(R.id.tv_notice_name, content);
            } else {
                helper.setText(R.id.tv_notice_name, item.content);
            }

            List<RelatedItem> relatedItems = item.n_related;

            // No related items means nothing more to draw, so the method ends here.
            if (relatedItems == null || relatedItems.isEmpty()) {
                return;
            }
            //先add图片
            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Images are added in a first pass and all other attachments in a second, so every
            // picture sits above every file line, whatever their order in n_related.
            imgParams.gravity = Gravity.LEFT;

            // Each added view is tagged with its index in n_related, not its position among the
            // added views, so a child-click handler can find the attachment it stands for.
            for (int i = 0; i < relatedItems.size(); i++) {
                //组装数据
                RelatedItem relatedItem = relatedItems.get(i);
                String type = relatedItem.getExt();
                if ("png".equalsIgnoreCase(type) || "jpg".equalsIgnoreCase(type) ||
                        "gif".equalsIgnoreCase(type)) {
                    ImageView mImg = new ImageView(mContext);
                    int realHeight = relatedItem.getH();
                    int realWidth = relatedItem.getW();

                    mImg.setPadding(0, 10, 0, 10);
                    mImg.setTag(i);
                    mImg.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initItemClick(v, helper);
                        }
                    });

                    // A missing size (0) falls back to 100 px per side for the Glide override. A
                    // picture with no dimensions still loads at a bounded size; for 0 x 300 the
                    // request is 100 x 300.
                    if (realHeight == 0) {
                        realHeight = 100;
                    }

                    if (realWidth == 0) {
                        realWidth = 100;
                    }

                    // The URL is built from the attachment's src, and a failed load shows the
                    // failure image.
                    GlideApp.with(mContext)
                            .load(NewAPIConst.getPhotoUrl(relatedItem.getSrc()))
                            .override(realWidth, realHeight)
                            .error(R.drawable.et_ic_failure_image)
                            .into(mImg);

                    mLLExtra.addView(mImg, imgParams);
                }
            }

            //在add文件
            for (int i = 0; i < relatedItems.size(); i++) {
                //组装数据
                RelatedItem relatedItem = relatedItems.get(i);
                String type = relatedItem.getExt();

                //not img
                if (!"png".equalsIgnoreCase(type) && !"jpg".equalsIgnoreCase(type) &&
                        !"gif".equalsIgnoreCase(type)) {
                    // Anything whose ext is not png, jpg or gif, in any case, including a null
                    // ext, becomes a text line with a file-type icon picked from its name.
                    TextView mExtraNameTv = new TextView(mContext);
                    mExtraNameTv.setTag(i);
                    mExtraNameTv.setTop(15);
                    mExtraNameTv.setPadding(0, 15, 0, 12);
                    mExtraNameTv.setText(relatedItem.getNm());
                    mExtraNameTv.setTextSize(14);
                    mExtraNameTv.setTextColor(Color.parseColor("#FF666666"));

                    int drawableId = ResourcesUtils.getFileIconByName(relatedItem.getNm());

                    Drawable drawable = mContext.getDrawable(drawableId);
                    // setCompoundDrawables draws the icon at its own bounds, so they are set to 35
                    // x 45 px first. With the default empty bounds, the icon would have no size.
                    drawable.setBounds(0, 0, 35, 45);
                    mExtraNameTv.setCompoundDrawables(drawable, null, null, null);
                    mExtraNameTv.setCompoundDrawablePadding(10);

                    mExtraNameTv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initItemClick(v, helper);
                        }
                    });

                    mLLExtra.addView(mExtraNameTv);
                }

            }

            return;
        }

        // Expressions size their view from the expression's width and height through ImageUtils.
        // With no src, they get a 200 dp square and the error image. The params are written back
        // at the end so the new size applies.
        if (isExpImgMessage) {
            helper.setGone(R.id.et_tv_layout, false);
            tvDingLayout.setVisibility(View.GONE);

            ImageView imgExpContent = helper.getView(R.id.et_exp_content);
            ViewGroup.LayoutParams params = imgExpContent.getLayoutParams();
            float[] imgSize = ImageUtils
                    .getImageScaleSize(true, item.expImg.width, item.expImg.hight);
            params.width = (int) imgSize[0];
            params.height = (int) imgSize[1];

            if (!TextUtils.isEmpty(item.expImg.src)) {
                String url = WeaverIMClient.getFileUrlGenerator()
                        .getImageOriginUrl(item.expImg.src);
                Glide.with(imgExpContent)
                        .load(url)
                        .error(R.drawable.et_ic_image_error_default)
                        .into(imgExpContent);
            } else {
                params.width = DensityUtils.dp2px(200f);
                params.height = DensityUtils.dp2px(200f);
                imgExpContent.setImageResource(R.drawable.et_ic_image_error_default);
            }
            imgExpContent.setLayoutParams(params);
        } else if (isImage) {
            // Photos and videos also size their view through ImageUtils.getImageScaleSize. Without
            // a fileId, the view becomes a 200 dp square showing the error image, and no load
            // starts.
            tvDingLayout.setVisibility(View.GONE);
            helper.setGone(R.id.et_tv_layout, false);
            ImageView imgContent = helper.getView(R.id.et_img_content);
            ViewGroup.LayoutParams params = imgContent.getLayoutParams();
            float[] imgSize = ImageUtils
                    .getImageScaleSize(true, item.imgWidth, item.imgHeight);
            params.width = (int) imgSize[0];
            params.height = (int) imgSize[1];

            if (TextUtils.isEmpty(item.fileId)) {
                params.width = DensityUtils.dp2px(200f);
                params.height = DensityUtils.dp2px(200f);
                imgContent.setImageResource(R.drawable.et_ic_image_error_default);
            } else {
                String url;
                // URL choice: videos load the video thumbnail; images whose entityName ends in
                // .gif or .webp, in any case, load the original file; everything else loads the
                // thumbnail. For "Trip.WEBP" the original URL is used.
                if (vedioMessage) {
                    url = WeaverIMClient.getFileUrlGenerator()
                            .getVideoThumbnail(item.fileId);
                } else if (!TextUtils.isEmpty(item.entityName)
                        && (item.entityName.toLowerCase().endsWith(".gif") ||
                        item.entityName.toLowerCase().endsWith(".webp"))
                ) {
                    url = WeaverIMClient.getFileUrlGenerator()
                            .getImageOriginUrl(item.fileId);
                } else {
                    url = WeaverIMClient.getFileUrlGenerator()
                            .getImageThumbnailUrl(item.fileId);
                }
                RequestBuilder<Drawable> request = GlideApp.with(imgContent)
                        .load(url)
                        .fallback(R.drawable.et_ic_image_error_default);

                // The request is loaded once, with rounded webp corners, into a target bound to the
                // ImageView that sets the image and changes the scale type.
                request.optionalTransform(WebpDrawable.class,
                                new WebpDrawableTransformation(
                                        new RoundedCorners(DensityUtils.dp2px(3.0f))))
                        .into(scaleTypeTarget(imgContent, ScaleType.FIT_XY,
                                ScaleType.FIT_CENTER));
            }
            imgContent.setLayoutParams(params);
        } else if (locationMessage) {
            // Location cards take their title, detail and map picture straight from the message;
            // no placeholder or error image is set for the picture.
            helper.setGone(R.id.et_tv_layout, false);
            tvDingLayout.setVisibility(View.GONE);
            helper.setText(R.id.et_tv_location_title, item.locationTitle);
            helper.setText(R.id.et_tv_location_detail, item.locationContent);
            GlideApp.with(mContext).load(item.locationImg)
                    .into((ImageView) helper.getView(R.id.et_location_img));
        } else if (fileMessage) {
            helper.setGone(R.id.et_tv_layout, false);
            tvDingLayout.setVisibility(View.GONE);
            //在线文件预览
            TextView mPreview = helper.getView(R.id.tev_file_preview);
            // The preview entry exists only in some layouts, hence the null check. Its visibility
            // starts from isCanPreview, then the business switch and the allowed-type list can
            // hide it again. With no business service, the isCanPreview decision stands.
            if (null != mPreview) {
                View mLine = helper.getView(R.id.view_line);
                if (item.isCanPreview) {
                    mLine.setVisibility(View.VISIBLE);
                    mPreview.setVisibility(View.VISIBLE);
                    //设置颜色
                    try {
                        // A themeColor of 0 keeps the layout's colour for the preview text.
                        if (item.themeColor != 0) {
                            mPreview.setTextColor(item.themeColor);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    mLine.setVisibility(View.GONE);
                    mPreview.setVisibility(View.GONE);
                }

                // The preview opens on the activity currently in front and is given the fileId.
                // Nothing happens without a business service.
                RxBindingUtils.setViewClicks(mPreview, new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (null != mBusinessService) {
                            mBusinessService.toPreviewFile(
                                    AppActivityManager.getInstance().getCurrentActivity(),
                                    mPreview, item.fileId);
                        }
                    }
                });

                //预览开关关闭或文件类型不支持时隐藏预览入口
                if (null != mBusinessService) {
                    // Both the global preview switch and isFileTypeMeet must pass; otherwise the
                    // line and the entry are hidden.
                    boolean isOpenEt = mBusinessService.isFileInfoPreviewFile();

                    if (!isOpenEt || !isFileTypeMeet(item)) {
                        mLine.setVisibility(View.GONE);
                        mPreview.setVisibility(View.GONE);
                    }
                }
            }

            ImageView fileIcon = helper.getView(R.id.et_file_icon);
            // entityIcon's path holds a drawable resource id after a leading slash, e.g.
            // "/2131230720" becomes 2131230720. A missing icon or a path that is not a number
            // falls back to a default icon, as in renderFile.
            int icon = 0;
            if (item.entityIcon != null) {
                try {
                    icon = NumberUtils.toInt(item.entityIcon.getPath().substring(1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (icon == 0) {
                fileIcon.setImageResource(R.drawable.et_ic_file_default);
            } else {
                Drawable drawable = ContextCompat.getDrawable(mContext, icon);
                fileIcon.setImageDrawable(drawable);
            }

            helper.setText(R.id.et_tv_file_name, item.entityName);
            // The byte count is shown in a readable unit by FileUtils. The progress bar is always
            // hidden in this list.
            helper.setText(R.id.et_tv_file_length,
                    FileUtils.byte2FitMemorySize(item.fileLength));
            helper.getView(R.id.et_file_progress).setVisibility(View.GONE);
        } else if (voiceMessage) {
            helper.setGone(R.id.et_tv_layout, false);
            tvDingLayout.setVisibility(View.GONE);
            RoundRelativeLayout audioLayout = helper.getView(R.id.et_voice_content);
            // The label shows whole seconds. The width grows 10 px per second after the first and
            // is clamped between 60 and 220 dp. For 3500 ms, the label says 3 and the width is
            // dp2px(60) + 20 px. A 0 ms clip works out 10 px below the minimum and is raised to 60
            // dp.
            helper.setText(R.id.et_voice_tv_duration, mContext
                    .getString(R.string.et_voice_duration,
                            (int) item.duration / 1000));
            int length = DensityUtils.dp2px(60) + (int) (item.duration / 1000 - 1) *
                    10;
            int maxLength = DensityUtils.dp2px(220);
            int minLength = DensityUtils.dp2px(60);
            length = Math.max(Math.min(length, maxLength), minLength);
            audioLayout.getLayoutParams().width = length;
            ImageView imgVoice = helper.getView(R.id.et_voice_iv_anim);
            // The icon's background must be an AnimationDrawable, since it is cast to one and
            // handed to the player to animate. It is tinted black first.
            imgVoice.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
            AnimationDrawable animDrawable = (AnimationDrawable) imgVoice.getBackground();

            // Tapping the bubble toggles selection in selection mode; otherwise it calls
            // VoiceMessageUtil.downloadPlay with the bubble's animation.
            audioLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionMode) {
                        CustomCheckBox mCheckbox = helper.getView(R.id.et_checkbox);
                        mCheckbox.setChecked(!mCheckbox.isChecked(), true);
                        if (mCheckbox.isChecked()) {
                            selectedMap.put(helper.getLayoutPosition(), item);
                        } else {
                            selectedMap.remove(helper.getLayoutPosition());
                        }
                    } else {
                        VoiceMessageUtil.downloadPlay(item, animDrawable);
                    }
                }
            });
        } else if (chatRecord) {
            helper.setGone(R.id.et_tv_layout, false);
            tvDingLayout.setVisibility(View.GONE);
            TextView tvTitle = helper.getView(R.id.et_chat_record_title);
            TextView tvDetail = helper.getView(R.id.et_chat_record_detail);
            View firstDivider = helper.getView(R.id.et_chat_record_divider);

            // An empty title hides the title line; the detail lines are always shown.
            if (TextUtils.isEmpty(item.chatRecordTitle)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(item.chatRecordTitle);
            }

            StringBuilder chatRecordContent = new StringBuilder();
            // Each record becomes one line, "sender:summary", cut to fit 190 dp. The inner loop
            // finds the first prefix length i whose measured width exceeds the limit, then keeps i
            // - 1 characters plus an ellipsis. If the whole line fits, the loop ends at length + 1
            // and the full text is kept. For a 12-character line whose first 9 characters
            // overflow, 8 characters are kept and "..." is appended.
            for (UIChatRecord singleRecord : item.chatRecordList) {
                String text = singleRecord.sender.getName() + ":" +
                        IMUtils.getMessageSummary(singleRecord);

                int maxWidth = SizeUtils.dp2px(190f);

                Paint paint = tvDetail.getPaint();
                int i = 1;
                for (; i <= text.length(); i++) {
                    if (paint.measureText(text, 0, i) > maxWidth) {
                        break;
                    }
                }
                chatRecordContent.append(
                        text.substring(0, i - 1) + (i <= text.length() ? "..." : ""));
                // A newline follows each line unless the line already ends in one.
                if ('\n' != chatRecordContent.charAt(chatRecordContent.length() - 1)) {
                    chatRecordContent.append("\n");
                }
            }
            // The trailing newline after the last line is removed. For an empty list nothing was
            // appended, so nothing is deleted.
            if (!item.chatRecordList.isEmpty()) {
                chatRecordContent
                        .deleteCharAt(chatRecordContent.length() - 1);//delete the back lines
            }
            tvDetail.setText(chatRecordContent);

            // Both views are measured at natural width, with height spec 0 meaning unspecified, so
            // the divider can span whichever of the title and the detail is wider.
            tvDetail.measure(wrapContentSpec, 0);
            tvTitle.measure(wrapContentSpec, 0);

            ViewGroup.LayoutParams lp = firstDivider.getLayoutParams();
            lp.width = Math.max(tvTitle.getMeasuredWidth(), tvDetail.getMeasuredWidth());
            firstDivider.setLayoutParams(lp);
        } else if (textImageMessage) {
            // A fresh TxtImgAdapter is created on each bind to feed the nested list. Its child
            // clicks open the clicked entry's url in a web view through IAppLandModeService,
            // casting the context to Activity.
            TxtImgAdapter mAdapter = new TxtImgAdapter();
            helper.setGone(R.id.et_tv_layout, false);
            tvDingLayout.setVisibility(View.GONE);
            View txtImgLayout = helper.getView(R.id.et_txt_img_layout);
            TextView titleTxt = helper.getView(R.id.et_txt_img_title);
            TextView subTitleTxt = helper.getView(R.id.et_txt_img_subtitle);
            TextView contentTxt = helper.getView(R.id.et_txt_img_content);
            View checkDetailBtn = helper.getView(R.id.et_txt_img_check_detail);
            // The image load below targets this row's own view, so it lands in the row it was
            // started for, at the picture's original size as before.
            ImageView txtImg = helper.getView(R.id.et_txt_img);
            RecyclerView mRecyclerView = helper.getView(R.id.et_txt_img_list);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    UITxtImgMessage mData = (UITxtImgMessage) mAdapter.getItem(position);

                    if (null != mData) {
                        IAppLandModeService mService = EmobileServiceLoader
                                .load(IAppLandModeService.class);
                        if (null != mService) {
                            mService.startWebView((Activity) mContext,
                                    mData.url);
                        }
                    }
                }
            });

            // Expanding swaps in the full txtImgMessageList and hides the button. The listener
            // captures this item, and the next bind of the row installs a new one.
            View mChecked = helper.getView(R.id.et_check_folded);
            mChecked.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapter.setNewData(item.txtImgMessageList);
                    mChecked.setVisibility(View.GONE);
                }
            });

            TextView mPageCounts = helper.getView(R.id.et_tv_left_pages);

            txtImgLayout.setVisibility(View.VISIBLE);
            titleTxt.setText(item.txtImgTitle);
            subTitleTxt.setText(item.txtImgSubtitle);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleTxt
                    .getLayoutParams();
            // With no picture, the title sits 8 dp from the top; with one, 20 dp. A fileId that
            // starts with http, in any case, is used directly as the URL; anything else goes
            // through the generator's origin URL.
            if (TextUtils.isEmpty(item.fileId)) {
                txtImg.setVisibility(View.GONE);
                layoutParams.topMargin = DensityUtils.dp2px(8);
            } else {
                layoutParams.topMargin = DensityUtils.dp2px(20);
                txtImg.setVisibility(View.VISIBLE);
                String url;
                boolean isHttp = item.fileId.toLowerCase().startsWith("http");
                url = isHttp ? item.fileId : WeaverIMClient.getFileUrlGenerator()
                        .getImageOriginUrl(item.fileId);
                RequestOptions options = new RequestOptions()
                        .error(R.drawable.et_ic_image_error_big);
                // The picture loads at original size with 4 dp corners. A null URL shows the
                // placeholder and a failed load shows the big error image.
                GlideApp.with(mContext).load(url).apply(options)
                        .transform(new RoundedCorners(DensityUtils.dp2px(4)))
                        .fallback(R.drawable.et_holder_txt_img)
                        .override(Target.SIZE_ORIGINAL)
                        .into(scaleTypeTarget(txtImg, ScaleType.FIT_CENTER, ScaleType.CENTER));
            }

            if (TextUtils.isEmpty(item.txtImgTitle)) {
                titleTxt.setVisibility(View.GONE);
            } else {
                titleTxt.setVisibility(View.VISIBLE);
                titleTxt.setText(item.txtImgTitle);
            }

            if (TextUtils.isEmpty(item.txtImgSubtitle)) {
                subTitleTxt.setVisibility(View.GONE);
            } else {
                subTitleTxt.setVisibility(View.VISIBLE);
                subTitleTxt.setText(item.txtImgSubtitle);
            }
            if (TextUtils.isEmpty(item.txtImgContent)) {
                contentTxt.setVisibility(View.GONE);
            } else {
                contentTxt.setVisibility(View.VISIBLE);
                contentTxt.setText(item.txtImgContent);
            }

            // The single-link detail button shows only when txtImgUrl is set and there is no entry
            // list.
            boolean hasMessage = item.txtImgMessageList != null
                    && !item.txtImgMessageList.isEmpty();

            if (!TextUtils.isEmpty(item.txtImgUrl) && !hasMessage) {
                checkDetailBtn.setVisibility(View.VISIBLE);
            } else {
                checkDetailBtn.setVisibility(View.GONE);
            }

            if (hasMessage) {

                // Lists longer than five show the first five, a remaining-count label and the
                // expand button; with 8 entries the label gets 3. Five or fewer show all of them.
                // No list clears the nested adapter.
                if (5 < item.txtImgMessageList.size()) {
                    mAdapter.setNewData(item.txtImgMessageList.subList(0, 5));
                    mChecked.setVisibility(View.VISIBLE);
                    mPageCounts.setText(
                            mContext.getString(R.string.et_left_pages_with_count,
                                    (item.txtImgMessageList.size() - 5))
                    );

                } else {
                    mAdapter.setNewData(item.txtImgMessageList);
                    mChecked.setVisibility(View.GONE);
                }

            } else {
                mAdapter.setNewData(null);
                mChecked.setVisibility(View.GONE);

            }
        } else if (isGroupsHare) {
            // Entity shares: a null icon shows the default entity drawable without starting a
            // load; otherwise Glide loads the icon with that drawable as placeholder and error.
            // The type label falls back to the name derived from entityImType when entityType is
            // null.
            tvDingLayout.setVisibility(View.GONE);
            helper.setGone(R.id.et_tv_layout, false);
            ImageView imgGroupIcon = helper.getView(R.id.et_entity_icon);
            TextView tvName = helper.getView(R.id.et_tv_entity_name);
            tvName.setMovementMethod(null);
            TextView tvType = helper.getView(R.id.et_tv_entity_type);
            helper.getView(R.id.et_entity_content);

            if (item.entityIcon == null) {
                imgGroupIcon.setImageResource(R.drawable.et_ic_default_entity);
            } else {
                GlideApp.with(mContext)
                        .load(item.entityIcon)
                        .placeholder(R.drawable.et_ic_default_entity)
                        .error(R.drawable.et_ic_default_entity)
                        .into(imgGroupIcon);
            }

            tvType.setText(
                    item.entityType == null ?
                            IMUtils.getEntityTypeName(item.entityImType) :
                            item.entityType);

            tvName.setText(item.entityName);

        } else if (isGroupNoticeShare) {
            // Share cards branch on msgShareData.share_type: 1 is a user card, 2 a topic, and
            // anything else a group invitation. Each case sets the visibility of every share
            // section itself, since the recycled row may have shown another kind before.
            tvDingLayout.setVisibility(View.GONE);
            helper.setGone(R.id.et_tv_layout, false);

            ImageView imgGroupIcon = helper.getView(R.id.et_group_icon);
            TextView textView = helper.getView(R.id.et_tv_groupshare_title);
            TextView textView2 = helper.getView(R.id.et_tv_groupshare_title2);
            TextView tvType = helper.getView(R.id.et_groupshare_type);
            LinearLayout mLL = helper.getView(R.id.ll_user_layout);
            TextView mTvName = helper.getView(R.id.tv_user_name);
            TextView mTvDuty = helper.getView(R.id.tv_user_postion);
            mTvDuty.setTextColor(mContext.getColor(R.color.et_sys_msg_message));
            RoundedImageView mImgHead = helper.getView(R.id.et_image);
            LinearLayout mLLDetail = helper.getView(R.id.ll_topic_detail);
            // The item is stored as the detail area's tag so the async group lookup below can tell
            // whether the row still shows this message.
            mLLDetail.setTag(item);
            TextView mStatus = helper.getView(R.id.status_tv);
            TextView mCount = helper.getView(R.id.topic_count);
            TextView mTopicTitle = helper.getView(R.id.tv_topic_title);

            int shareType = item.msgShareData.share_type;
            if (shareType == 1) {
                //shareType 1 名片分享
                mLLDetail.setVisibility(View.GONE);
                mTopicTitle.setVisibility(View.GONE);
                mLL.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                textView2.setVisibility(View.GONE);
                tvType.setVisibility(View.VISIBLE);
                imgGroupIcon.setVisibility(View.VISIBLE);
                tvType.setText(LanguageUtil
                        .getTextFromId("87574", "名片"));
                // A cached user detail fills the card at once. Otherwise a placeholder avatar is
                // shown and the user is fetched off the main thread; if that fails, only the
                // stored u_name is shown.
                UserInfo mUser = AppCache
                        .getCachedUserDetail(item.msgShareData.u_cid, item.msgShareData.u_uid);
                if (mUser != null) {
                    initUserView(mUser, mTvName, mTvDuty, mImgHead);
                } else {
                    //默认头像
                    mImgHead.setImageResource(UserInfoRenderTask.placeholder(null));
                    User mClipUser = new User(item.msgShareData.u_cid,
                            item.msgShareData.u_uid);
                    WeaverIMClient.getUserInfoProvider().getUserInfo(mClipUser)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<UserInfo>() {
                                @Override
                                public void accept(UserInfo userInfo) throws Exception {
                                    initUserView(userInfo, mTvName, mTvDuty, mImgHead);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    mTvName.setText(item.msgShareData.u_name);
                                }
                            });
                }
                imgGroupIcon.setImageResource(R.drawable.et_ic_user_share);

            } else if (shareType == 2) {
                //shareType 2 话题分享
                mLLDetail.setVisibility(View.GONE);
                mLL.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                textView2.setVisibility(View.GONE);
                tvType.setVisibility(View.GONE);
                imgGroupIcon.setVisibility(View.GONE);
                mTopicTitle.setVisibility(View.VISIBLE);
                mTopicTitle.setText(item.msgShareData.s_groupName);

                TextView tvTag = helper.getView(R.id.status_title_tv);
                TextView tvCount = helper.getView(R.id.discuss_people_count_title_tv);

                tvTag.setText(LanguageUtil
                        .getTextFromId("122138", "话题状态："));
                tvCount.setText(LanguageUtil
                        .getTextFromId("122139", "讨论人数："));

                // s_groupId must parse as a long, or parseLong throws during bind. With the group
                // cached, the detail rows show only if isShowTopicDetailViews allows. Status 2
                // shows the ended label in grey, any other status the ongoing label in green, and
                // the member count is shown as text.
                GroupInfo groupInfo = AppCache
                        .getCachedGroup(Long.parseLong(item.msgShareData.s_groupId));
                if (groupInfo != null) {
                    boolean isShowTopic = groupInfo.isShowTopicDetailViews();
                    if (isShowTopic) {
                        mLLDetail.setVisibility(View.VISIBLE);
                        if (groupInfo.ext.status == 2) {
                            //已经结束了
                            mStatus.setTextColor(0xFF999999);
                        } else {
                            mStatus.setTextColor(0xFF52C41A);
                        }
                        mStatus.setText((groupInfo.ext.status == 2) ?
                                LanguageUtil.getTextFromId("122442", "已结束") :
                                LanguageUtil.getTextFromId("122136", "讨论中")
                        );
                        mCount.setText("" + groupInfo.memberCount);
                    } else {
                        mLLDetail.setVisibility(View.GONE);
                    }
                } else {
                    // The async result updates views captured at bind time; it is ignored if the
                    // row has been bound to another message meanwhile.
                    WeaverIMClient.getInstance()
                            .getGroupInfo(Long.parseLong(item.msgShareData.s_groupId))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<GroupInfo>() {
                                @Override
                                public void accept(GroupInfo groupInfo) throws Exception {
                                    if (mLLDetail.getTag() != item) {
                                        return;
                                    }
                                    boolean isShowTopic = groupInfo.isShowTopicDetailViews();
                                    if (isShowTopic) {
                                        mLLDetail.setVisibility(View.VISIBLE);
                                        mCount.setText("" + groupInfo.memberCount);
                                        if (groupInfo.ext.status == 2) {
                                            //已经结束了
                                            mStatus.setTextColor(0xFF999999);
                                        } else {
                                            mStatus.setTextColor(0xFF52C41A);
                                        }
                                        mStatus.setText((groupInfo.ext.status == 2) ?
                                                LanguageUtil.getTextFromId("122442", "已结束") :
                                                LanguageUtil.getTextFromId("122136", "讨论中")
                                        );
                                    } else {
                                        mLLDetail.setVisibility(View.GONE);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {

                                }
                            });

                }

            } else {
                //群分享
                mLLDetail.setVisibility(View.GONE);
                mTopicTitle.setVisibility(View.GONE);
                mLL.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                textView2.setVisibility(View.VISIBLE);
                tvType.setVisibility(View.VISIBLE);
                imgGroupIcon.setVisibility(View.VISIBLE);

                // The first line joins the inviter name and the invitation label. The second line
                // is filled asynchronously with the group name, or the group id when the name is
                // empty. On failure it uses s_groupName, or else the s_groupId from the message.
                String str = item.msgShareData.Invitee_name
                        + LanguageUtil.getTextFromId("87018", "邀请你加入群聊");
                textView.setText(str);
                WeaverIMClient.getInstance()
                        .getGroupInfo(Long.parseLong(item.msgShareData.s_groupId))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<GroupInfo>() {
                            @Override
                            public void accept(GroupInfo groupInfo) throws Exception {
                                String groupName = groupInfo.groupName;
                                String name =
                                        TextUtils.isEmpty(groupName) ? groupInfo.groupId + "" :
                                                groupName;
                                textView2.setText(LanguageUtil
                                        .getTextFromId("87019", "点击可加入群聊") + "：" +
                                        name);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                String id = item.msgShareData.s_groupId;
                                String name =
                                        TextUtils.isEmpty(item.msgShareData.s_groupName) ?
                                                id :
                                                item.msgShareData.s_groupName;
                                textView2.setText(
                                        LanguageUtil
                                                .getTextFromId("87019", "点击可加入群聊")
                                                + "：" +
                                                name);
                            }
                        });

                tvType.setText(LanguageUtil
                        .getTextFromId("85779", "群分享"));
                imgGroupIcon.setImageResource(R.drawable.et_ic_default_groupshare);
                textView.setMovementMethod(null);
                textView2.setTextColor(
                        mContext.getColor(R.color.et_sys_msg_message));
                textView2.setTextSize(14f);
            }

        } else {
            // Everything else is text. Ding messages swap in the ding layout and start its loader;
            // the rest get linkified text, a double-tap preview and an optional reply quote.
            tvDingLayout.setVisibility(View.GONE);
            helper.setGone(R.id.et_tv_layout, true);
            if (Utility.isDingMessage(item)) {//ding
                helper.setGone(R.id.et_tv_layout, false);
                tvDingLayout.setVisibility(View.VISIBLE);
                dealDingLayoutData(item.sender.isLoginUser(), helper, item);//deal ding ui
            } else {//text
                helper.setGone(R.id.et_tv_layout, true);
                tvDingLayout.setVisibility(View.GONE);
                //双击进去输入框/文本预览模式
                doubleClickPreview(item);
                // doubleClickPreview must run just before this, because it replaces the shared
                // gestureDetector field and the movement method is given whatever that field holds
                // at this point. Auto-link is turned off because links come from RenderUtils
                // spans.
                tvContent.setAutoLinkMask(0);
                tvContent
                        .setMovementMethod(new
                                GestureDetectorMovementMethod(gestureDetector));
                tvContent.setTextSize(16);
                tvContent.setTextColor(mContext.getColor(R.color.et_message_text_color));
                // The summary is first turned into URL, email and phone spans, then at-links are
                // layered on top in the theme colour.
                SpannableString originText = RenderUtils
                        .renderReadableUrlOrEmailOrPhone(mContext,
                                IMUtils.getMessageSummary(item));

                tvContent.setText(
                        RenderUtils.renderReadableAtLink(mContext, originText, item.atLinkList,
                                new LinkColorProvider() {
                                    @Override
                                    public int getLinkColor(AtLink atLink) {
                                        return ImThemeUtils.getPrimaryColor(mContext);
                                    }
                                }));
                View replyContainer = helper.getView(R.id.et_reply_container);
                View replyDivider = helper.getView(R.id.et_reply_divider);
                View replyLayout = helper.getView(R.id.et_reply_layout);
                ReplyView replyView = new ReplyView(mContext, replyLayout, true);

                // Without a reply, the quote, divider and URL preview are hidden. With one, the
                // quote text gets a bracketed prefix chosen below.
                if (item.replyMessage == null) {
                    helper.setGone(R.id.et_url_preview_layout, false);
                    replyContainer.setVisibility(View.GONE);
                    replyView.hide();
                    replyDivider.setVisibility(View.GONE);
                } else {
                    helper.setGone(R.id.et_url_preview_layout, false);
                    replyContainer.setVisibility(View.VISIBLE);
                    replyDivider.setVisibility(View.VISIBLE);
                    String content = item.replyMessage.content;
                    String moduleName = "";

                    // Prefix rules, first match wins. A nonzero moduleType with any type other
                    // than 20 gives "[entity type name]", so a type 4 reply with moduleType 3
                    // takes this branch, not the last one. Type 20 maps moduleType 1, 0 and 2 to
                    // the card, group-share and topic labels, and any other value to an empty
                    // name. Types 4, 5 and 24 use ResourcesUtils.getTypeString.
                    if (item.replyMessage.moduleType != 0 &&
                            item.replyMessage.type != 20) {
                        moduleName = String
                                .format("[%s]",
                                        IMUtils.getEntityTypeName(item.replyMessage.moduleType));
                        content = moduleName + content;
                    } else if (item.replyMessage.type == 20) {
                        if (item.replyMessage.moduleType == 1) {
                            moduleName = LanguageUtil
                                    .getTextFromId("87574", "名片");
                        } else if (item.replyMessage.moduleType == 0) {
                            moduleName = LanguageUtil
                                    .getTextFromId("85779", "群分享");
                        } else if (item.replyMessage.moduleType == 2) {
                            moduleName = LanguageUtil
                                    .getTextFromId("57260", "话题");
                        }
                        // For type 20, an existing bracket prefix up to the first ] is replaced,
                        // so "[old]hi" becomes "[name]hi". Content that starts with [ but has no ]
                        // gets indexOf -1, so substring(0) keeps it whole behind the new prefix.
                        if (content.startsWith("[")) {
                            int index = content.indexOf("]");
                            content = String.format("[%s]", moduleName) +
                                    content.substring(index + 1, content.length());
                        } else {
                            content = String.format("[%s]", moduleName) + content;
                        }
                    } else if (item.replyMessage.type == 4 ||
                            item.replyMessage.type == 5 ||
                            item.replyMessage.type == 24) {
                        moduleName = ResourcesUtils.getTypeString(item.replyMessage.type);
                        content = String.format("[%s]", moduleName) + content;
                    }
                    // replyType 1 draws the quote as a reply, after giving the view the message;
                    // any other value draws it as a reference. Both receive the sender, type,
                    // message, chat target, prefixed content and anonymity flag.
                    boolean replyAble = item.replyMessage.replyType == 1;
                    if (replyAble) {
                        replyView.setUiMessage(item);
                        replyView.insertReplyMessage(item.replyMessage.sender,//原始发送者
                                item.replyMessage.type,//原始消息类型
                                item,
                                chatTarget,//会话标识
                                content,//预览内容
                                item.replyMessage.anonymous);//是否是匿名消息
                    } else {
                        replyView.insertRefMessage(item.replyMessage.sender,//原始发送者
                                item.replyMessage.type,//原始消息类型
                                item,
                                chatTarget,//会话标识
                                content,//预览内容
                                item.replyMessage.anonymous);//是否是匿名消息
                    }
                }
            }

        }
    }

    /**
     * Builds a new detector for this message into the shared field. A double tap opens the text
     * preview through IAppLandModeService, casting mContext to Activity. Returning false leaves
     * the event unconsumed.
     */
    private void doubleClickPreview(final UIMessage message) {
        gestureDetector = new GestureDetector(mContext, new SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (null != message) {
                    IAppLandModeService mService = EmobileServiceLoader
                            .load(IAppLandModeService.class);
                    if (null != mService) {

                        mService.startTextPreView((Activity) mContext, message);
                    }
                }
                return false;
            }
        });

    }

    /**
     * Forwards a click on a dynamically added notice attachment as an item-child click. The
     * adapter position becomes a data index by subtracting the header count: position 4 with one
     * header reports 3. A row with no position is ignored.
     */
    private void initItemClick(View view, BaseViewHolder helper) {
        OnItemChildClickListener listener = getOnItemChildClickListener();

        if (listener != null) {
            int position = helper.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            position = position - getHeaderLayoutCount();
            listener.onItemChildClick(this, view, position);
        }
    }

    /**
     * Fills a user card: the avatar, the name and a duty line. The duty line reads "department |
     * position" when both exist, otherwise whichever one is set, and it is hidden when neither is.
     */
    private void initUserView(UserInfo userInfo, TextView mTvName, TextView mTvDuty,
            RoundedImageView mImgHead) {
        UserInfoRenderTask.with(mContext).render(userInfo, mImgHead);
        mTvName.setText(userInfo.getName());
        StringBuffer duty = new StringBuffer();
        if (!TextUtils.isEmpty(userInfo.getDepartment())
                && !TextUtils.isEmpty(userInfo.getPosition())) {
            duty.append(userInfo.getDepartment() + " | " + userInfo.getPosition());
        } else {
            if (!TextUtils.isEmpty(userInfo.getPosition())) {
                duty.append(userInfo.getPosition());
            }
            if (!TextUtils.isEmpty(userInfo.getDepartment())) {
                duty.append(userInfo.getDepartment());
            }
        }
        if (TextUtils.isEmpty(duty.toString())) {
            mTvDuty.setVisibility(View.GONE);
        } else {
            mTvDuty.setVisibility(View.VISIBLE);
            mTvDuty.setText(duty.toString());
        }
    }

    /**
     * Builds the ding card. Content and labels are set synchronously, while the counts, the
     * confirm state and the confirm button are filled after a detail request keyed by the tk id.
     * Without msgO, tk or an id, no request is made and those parts are left untouched.
     */
    private void dealDingLayoutData(boolean isMine, BaseViewHolder helper, UIMessage item) {

        TextView tvContent = helper.getView(R.id.ding_tv_content);
        TextView tvContentTxt = helper.getView(R.id.message_ding_bottom_text);
        final TextView mBottomPeopleTextOne = helper.getView(R.id.ding_receive_text);
        final TextView mBottomPeopleTextTwo = helper.getView(R.id.ding_not_receive_text);
        final TextView mBottomPeopleValueOne = helper.getView(R.id.ding_receive_people_value);
        final TextView mBottomPeopleValueTwo = helper.getView(R.id.ding_not_receive_people_value);
        ImageView mBottomPeopleReceiveIcon = helper.getView(R.id.ding_receive_people_icon);
        ImageView mBottomPeopleNotReceiveIcon = helper
                .getView(R.id.ding_not_receive_people_icon);
        final ProgressWheel progressWheel = helper.getView(R.id.progressWheel);
        final LinearLayout mRightLayout = helper.getView(R.id.ding_right_layout);
        final TextView mLeftConfirmTv = helper.getView(R.id.ding_confirm_tv);
        final ImageView mArrowIv = helper.getView(R.id.ding_right);
        ImageView multiIv = helper.getView(R.id.ding_icon);

        tvContent.setText(item.content);
        final String mDingId;
        if (item.message != null && item.message.getMsgO() != null &&
                item.message.getMsgO().getTk() != null) {
            mDingId = item.message.getMsgO().getTk().getId();

            if (!TextUtils.isEmpty(mDingId)) {
                AppRxTask.doWork(new AppCommonCallback<JSONObject>() {
                    @Override
                    public JSONObject doWork() throws Exception {
                        return EmOkHttp.get().url(NewAPIConst.loadDingDetailAPI)
                                .addParams("id", mDingId)
                                .build().executeReturnJson();
                    }
                }).compose(RxThreadUtils.observableToMain())
                        .subscribe(new Consumer<JSONObject>() {
                            @Override
                            public void accept(JSONObject jsonObject) throws Exception {

                                try {
                                    // Only code 200 with a data object updates the card. Any
                                    // exception while applying it is printed and otherwise
                                    // ignored.
                                    if (null != jsonObject && jsonObject.optInt("code") == 200) {
                                        if (jsonObject.has("data")) {
                                            JSONObject mDataObj = jsonObject.optJSONObject("data");

                                            int mReceiveCount = mDataObj.optInt("receiveCount");
                                            int mComfirmCount = mDataObj.optInt("comfirmCount");
                                            String mDeleteType = mDataObj.optString("deleteType");

                                            // The confirmed count shows only above zero and is
                                            // capped as 99+ beyond 99. The unconfirmed count is
                                            // receiveCount minus comfirmCount under the same
                                            // rules. For 120 received and 15 confirmed, the card
                                            // shows 15 and 99+ (for 105).
                                            if (mComfirmCount > 0) {
                                                mBottomPeopleValueOne.setVisibility(View.VISIBLE);
                                                mBottomPeopleReceiveIcon.setVisibility(View.VISIBLE);
                                                mBottomPeopleTextOne.setVisibility(View.VISIBLE);
                                                mBottomPeopleValueOne.setText(mComfirmCount > 99 ?
                                                        "99+" :
                                                        String.valueOf(mComfirmCount));
                                            } else {
                                                mBottomPeopleTextOne.setVisibility(View.GONE);
                                                mBottomPeopleValueOne.setVisibility(View.GONE);
                                                mBottomPeopleReceiveIcon
                                                        .setVisibility(View.GONE);
                                            }

                                            int unComfirmCount = mReceiveCount - mComfirmCount;
                                            if (unComfirmCount > 0) {
                                                mBottomPeopleTextTwo.setVisibility(View.VISIBLE);
                                                mBottomPeopleValueTwo.setVisibility(View.VISIBLE);
                                                mBottomPeopleNotReceiveIcon
                                                        .setVisibility(View.VISIBLE);
                                                mBottomPeopleValueTwo.setText(unComfirmCount > 99 ?
                                                        "99+" :
                                                        String.valueOf(unComfirmCount));
                                            } else {
                                                mBottomPeopleTextTwo.setVisibility(View.GONE);
                                                mBottomPeopleValueTwo.setVisibility(View.GONE);
                                                mBottomPeopleNotReceiveIcon
                                                        .setVisibility(View.GONE);
                                            }

                                            String mDingStatus = mDataObj.optString("dingStatus");//是否已确认 0:未确认 1:已确认

                                            //是我的消息
                                            if (isMine) {
                                                // The sender sees the right-side layout. A recipient
                                                // sees the confirm button in grey with the confirmed
                                                // label when dingStatus is "1", in the theme colour
                                                // with the confirm label when it is "0", and nothing
                                                // for any other status. In the "0" case, the second
                                                // setBackground replaces the first.
                                                mLeftConfirmTv.setVisibility(View.GONE);
                                                mRightLayout.setVisibility(View.VISIBLE);
                                                mArrowIv.setVisibility(View.VISIBLE);
                                            } else {
                                                mRightLayout.setVisibility(View.GONE);
                                                if ("1".equals(mDingStatus)) {
                                                    mLeftConfirmTv.setVisibility(View.VISIBLE);
                                                    mArrowIv.setVisibility(View.VISIBLE);
                                                    mLeftConfirmTv
                                                            .setBackground(mContext.getResources()
                                                                    .getDrawable(
                                                                            R.drawable.ding_right_gray_sharp));
                                                    mLeftConfirmTv
                                                            .setText(LanguageUtil.getTextFromId(
                                                                    mContext, "92904",
                                                                    "已确认"));
                                                } else if ("0".equals(mDingStatus)) {
                                                    mLeftConfirmTv.setVisibility(View.VISIBLE);
                                                    mArrowIv.setVisibility(View.VISIBLE);
                                                    mLeftConfirmTv
                                                            .setBackground(mContext.getResources()
                                                                    .getDrawable(
                                                                            R.drawable.ding_right_sharp));
                                                    mLeftConfirmTv
                                                            .setText(LanguageUtil.getTextFromId(
                                                                    mContext,
                                                                    "92905", "确认收到"));

                                                    mLeftConfirmTv.setBackground(
                                                            Utils.getGradientDrawable(
                                                                    SizeUtils.dp2px(3),
                                                                    ImThemeUtils.getPrimaryColor(
                                                                            mContext)));

                                                } else {
                                                    mLeftConfirmTv.setVisibility(View.GONE);
                                                    mArrowIv.setVisibility(View.GONE);
                                                }
                                            }

                                            //是否涉及到删除
                                            if (!TextUtils.isEmpty(mDeleteType) && "1"
                                                    .equals(mDeleteType)) {
                                                // deleteType "1" hides both counts and the confirm
                                                // button, overriding the choices made above.
                                                mBottomPeopleTextOne.setVisibility(View.GONE);
                                                mBottomPeopleValueOne
                                                        .setVisibility(View.GONE);
                                                mBottomPeopleReceiveIcon
                                                        .setVisibility(View.GONE);
                                                mBottomPeopleTextTwo.setVisibility(View.GONE);
                                                mBottomPeopleValueTwo
                                                        .setVisibility(View.GONE);
                                                mBottomPeopleNotReceiveIcon
                                                        .setVisibility(View.GONE);
                                                mLeftConfirmTv.setVisibility(View.GONE);
                                            }

                                            // The tag marks a finished confirmation. It is reset
                                            // on each response, so only a successful confirm made
                                            // after this point blocks further requests.
                                            mLeftConfirmTv.setTag(null);

                                            // A click confirms only when the response said
                                            // unconfirmed, an id exists and no confirm has
                                            // succeeded yet; otherwise it acts as a click on the
                                            // content area. dingStatus is the value captured from
                                            // the detail response and stays "0" after success, so
                                            // the tag is what stops a second request.
                                            RxBindingUtils
                                                    .setViewClicks(mLeftConfirmTv,
                                                            new Consumer<Object>() {
                                                                @Override
                                                                public void accept(Object o)
                                                                        throws Exception {

                                                                    //你可以确认
                                                                    if (!TextUtils
                                                                            .isEmpty(mDingStatus)
                                                                            && "0".equals(
                                                                            mDingStatus)
                                                                            && !TextUtils
                                                                            .isEmpty(mDingId)
                                                                            && mLeftConfirmTv
                                                                            .getTag() ==
                                                                            null) {
                                                                        // The label is blanked and the spinner shown while
                                                                        // the confirm request runs.
                                                                        mLeftConfirmTv
                                                                                .setText("");
                                                                        progressWheel
                                                                                .setVisibility(
                                                                                        View.VISIBLE);

                                                                        AppRxTask.doWork(
                                                                                new AppCommonCallback<JSONObject>() {
                                                                                    @Override
                                                                                    public JSONObject doWork()
                                                                                            throws Exception {
                                                                                        return EmOkHttp
                                                                                                .get()
                                                                                                .url(
                                                                                                        NewAPIConst.updateDingComfirmAPI)
                                                                                                .addParams(
                                                                                                        "id",
                                                                                                        mDingId)
                                                                                                .build()
                                                                                                .executeReturnJson();
                                                                                    }
                                                                                })
                                                                                .compose(
                                                                                        RxThreadUtils
                                                                                                .observableToMain())
                                                                                .subscribe(
                                                                                        new Consumer<JSONObject>() {
                                                                                            @Override
                                                                                            public void accept(
                                                                                                    JSONObject object2)
                                                                                                    throws Exception {

                                                                                                //动画消失
                                                                                                progressWheel
                                                                                                        .setVisibility(
                                                                                                                View.GONE);

                                                                                                // Code 200 sets the tag, asks the business service
                                                                                                // to refresh the ding count, greys the button with
                                                                                                // the confirmed label and shows a toast. Other codes
                                                                                                // toast the server msg or a generic failure. The
                                                                                                // spinner is hidden before this check, so it also
                                                                                                // goes away for a null response.
                                                                                                if (null
                                                                                                        !=
                                                                                                        object2) {
                                                                                                    int code = object2
                                                                                                            .optInt(
                                                                                                                    "code");
                                                                                                    String msg = object2
                                                                                                            .optString(
                                                                                                                    "msg");
                                                                                                    if (code
                                                                                                            ==
                                                                                                            200) {
                                                                                                        //确认成功
                                                                                                        mLeftConfirmTv
                                                                                                                .setTag(
                                                                                                                        true);
                                                                                                        if (null
                                                                                                                !=
                                                                                                                mBusinessService) {
                                                                                                            mBusinessService
                                                                                                                    .sendRefreshDingNumber();
                                                                                                        }

                                                                                                        mLeftConfirmTv
                                                                                                                .setBackground(
                                                                                                                        mContext.getResources()
                                                                                                                                .getDrawable(
                                                                                                                                        R.drawable.ding_right_gray_sharp));
                                                                                                        mLeftConfirmTv
                                                                                                                .setText(
                                                                                                                        LanguageUtil
                                                                                                                                .getTextFromId(
                                                                                                                                        mContext,
                                                                                                                                        "92904",
                                                                                                                                        "已确认"));

                                                                                                        AppToast.toastShort(
                                                                                                                LanguageUtil
                                                                                                                        .getTextFromId(
                                                                                                                                "97486",
                                                                                                                                "确认必达成功"));

                                                                                                    } else {
                                                                                                        if (!TextUtils
                                                                                                                .isEmpty(msg)) {
                                                                                                            //有错误消息显示
                                                                                                            AppToast.toastShort(
                                                                                                                    msg);
                                                                                                        } else {
                                                                                                            //错误统一显示"确认必达失败"
                                                                                                            AppToast.toastShort(
                                                                                                                    LanguageUtil
                                                                                                                            .getTextFromId(
                                                                                                                                    "97487",
                                                                                                                                    "确认必达失败"));
                                                                                                        }
                                                                                                    }

                                                                                                }
                                                                                            }
                                                                                        }, new Consumer<Throwable>() {
                                                                                            @Override
                                                                                            public void accept(
                                                                                                    Throwable throwable)
                                                                                                    throws Exception {
                                                                                                // A failed request restores the confirm label and
                                                                                                // toasts the failure. The tag stays null, so the
                                                                                                // user can try again.
                                                                                                progressWheel
                                                                                                        .setVisibility(
                                                                                                                View.GONE);
                                                                                                mLeftConfirmTv
                                                                                                        .setText(
                                                                                                                LanguageUtil
                                                                                                                        .getTextFromId(
                                                                                                                                mContext,
                                                                                                                                "92905",
                                                                                                                                "确认收到"));
                                                                                                AppToast.toastShort(
                                                                                                        LanguageUtil
                                                                                                                .getTextFromId(
                                                                                                                        "97487",
                                                                                                                        "确认必达失败"));
                                                                                            }
                                                                                        });

                                                                    } else {
                                                                        //处理点击事件
                                                                        helper.getView(
                                                                                R.id.et_content_layout)
                                                                                .performClick();
                                                                    }

                                                                }
                                                            });

                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
            }
        }
        // Theme colours and the fixed labels are applied on every bind, before the detail response
        // arrives.
        mBottomPeopleValueOne.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
        mBottomPeopleTextOne.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
        multiIv.setColorFilter(ImThemeUtils.getPrimaryColor(mContext), PorterDuff.Mode.SRC_IN);
        mBottomPeopleReceiveIcon.setColorFilter(ImThemeUtils.getPrimaryColor(mContext), PorterDuff.Mode.SRC_IN);
        tvContentTxt
                .setText(LanguageUtil.getTextFromId(mContext, "57228", "必达"));
        mBottomPeopleTextOne.setText(
                LanguageUtil.getTextFromId(mContext, "53462", "人"));
        mBottomPeopleTextTwo.setText(
                LanguageUtil.getTextFromId(
                        mContext, "53462", "人"));

    }

    /**
     * A message without an id keeps its cell but makes it invisible, because setVisible hides
     * without removing. Video rows add the tag, duration and bottom overlay and load a cover;
     * image rows load through setImageContent.
     */
    private void renderImage(BaseViewHolder helper, UIMessage item) {
        if (TextUtils.isEmpty(item.id)) {
            helper.setVisible(R.id.et_content_layout, false);
        } else {
            helper.setVisible(R.id.et_content_layout, true);

            ImageView imgContent = helper.setGone(R.id.et_video_tag,
                    type == SearchMessageType.video)
                    .setGone(R.id.et_tv_video_duration, type == SearchMessageType.video)
                    .setGone(R.id.et_bottom_overlay, type == SearchMessageType.video)
                    .getView(R.id.et_image);

            if (type == SearchMessageType.video) {
                setVideoCover(imgContent, item);
                helper.setText(R.id.et_tv_video_duration,
                        DateTimeUtils.getDurationDisplay(item.duration));
            } else {
                setImageContent(imgContent, item);
            }

        }
    }

    /**
     * Source order: a fileId gives a server URL, else a local file is used, else the error image
     * is set at once. fallback only covers a null model.
     */
    protected void setImageContent(ImageView imageView, UIMessage item) {
        if (!TextUtils.isEmpty(item.fileId)) {
            GlideApp
                    .with(imageView)
                    .load(getUrlByMessage(item))
                    .fallback(R.drawable.et_ic_image_error_default)
                    .into(imageView);
        } else if (item.file != null) {
            GlideApp
                    .with(imageView)
                    .load(item.file)
                    .fallback(R.drawable.et_ic_image_error_default)
                    .into(imageView);
        } else {
            imageView.setImageResource(R.drawable.et_ic_image_error_default);
        }
    }

    /**
     * Names ending in .gif or .webp, in any case, get the original file URL and all others the
     * thumbnail; "a.Gif" loads the original.
     */
    private String getUrlByMessage(UIMessage item) {
        String url;
        if (!TextUtils.isEmpty(item.entityName) &&
                (item.entityName.toLowerCase().endsWith(".gif") ||
                        item.entityName.toLowerCase().endsWith(".webp")
                )
        ) {
            url = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(item.fileId);
        } else {
            url = WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(item.fileId);
        }
        return url;
    }

    /**
     * Same order as setImageContent, but a fileId yields the generator's video thumbnail URL.
     */
    protected void setVideoCover(ImageView imageView, UIMessage item) {
        if (!TextUtils.isEmpty(item.fileId)) {
            String url = WeaverIMClient.getFileUrlGenerator().getVideoThumbnail(item.fileId);
            GlideApp
                    .with(imageView)
                    .load(url)
                    .fallback(R.drawable.et_ic_image_error_default)
                    .into(imageView);
        } else if (item.file != null) {
            GlideApp
                    .with(imageView)
                    .load(item.file)
                    .fallback(R.drawable.et_ic_image_error_default)
                    .into(imageView);
        } else {
            imageView.setImageResource(R.drawable.et_ic_image_error_default);
        }
    }

    /**
     * Renderer for the shared avatar layout. All three content sections are hidden first, then
     * only the one for this adapter's type is shown, followed by the common sender header and
     * avatar.
     */
    private void renderVoiceEntity(ViewHolder helper, UIMessage item) {
        helper.setGone(R.id.et_voice_content, false)
                .setGone(R.id.et_entity_content, false).setGone(R.id.et_tv_layout, false)
                .setGone(R.id.et_iv_more, true);

        if (type == SearchMessageType.voice) {
            helper.setText(R.id.et_voice_tv_duration, mContext.getString(
                    R.string.et_voice_duration,
                    (int) item.duration / 1000))
                    .setGone(R.id.et_voice_content, true);

            ImageView imgVoice = helper.getView(R.id.et_voice_iv_anim);
            imgVoice.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
            RoundRelativeLayout audioLayout = helper.getView(R.id.et_voice_content);
            audioLayout.getDelegate()
                    .setBackgroundColor(
                            ImThemeUtils.getChatBubbleColor(mContext));
            // Same width rule as the topic voice bubble: 60 dp plus 10 px per second after the
            // first, clamped to 60 to 220 dp. Here the bubble also takes the theme's chat-bubble
            // colour.
            int length = DensityUtils.dp2px(60) + (int) (item.duration / 1000 - 1) *
                    10;
            int maxLength = DensityUtils.dp2px(220);
            int minLength = DensityUtils.dp2px(60);
            length = Math.max(Math.min(length, maxLength), minLength);
            audioLayout.getLayoutParams().width = length;
        } else if (type == SearchMessageType.entity) {
            helper.setText(R.id.et_tv_entity_name, item.entityName)
                    .setText(R.id.et_tv_entity_type,
                            item.entityType == null ?
                                    IMUtils.getEntityTypeName(item.entityImType) :
                                    item.entityType)
                    .setGone(R.id.et_entity_content, true);

            ImageView img = helper.getView(R.id.et_entity_icon);
            // The entity icon loads with 4 dp corners and falls back to the default entity
            // drawable on error.
            GlideApp.with(img).load(item.entityIcon)
                    .error(R.drawable.et_ic_default_entity)
                    .transform(new RoundedCorners(DensityUtils.dp2px(4)))
                    .into(img);
        } else if (type == SearchMessageType.atOrReplyMe) {
            helper.setGone(R.id.et_tv_layout, true);
            TextMessageLayout llTextLayout = helper.getView(R.id.et_tv_layout);
            MessageTextView contentTv = helper.getView(R.id.et_tv_content);
            View replyContainer = helper.getView(R.id.et_reply_container);
            View replyLayout = helper.getView(R.id.et_reply_layout);
            ReplyView replyView = new ReplyView(mContext, replyLayout, true);
            View replyDivider = helper.getView(R.id.et_reply_divider);

            //双击进去预览view
            doubleClickPreview(item);

            contentTv.setAutoLinkMask(0);

            // In selection mode the text gets no movement method and is not clickable, so taps
            // reach the row and its checkbox instead of the links or the double-tap preview.
            contentTv.setMovementMethod(
                    selectionMode ? null :
                            new GestureDetectorMovementMethod(gestureDetector));

            SpannableString originText = RenderUtils.renderReadableUrlOrEmailOrPhone(
                    mContext,
                    item.content, null, item);

            contentTv.setText(
                    RenderUtils
                            .renderReadableAtLink(mContext, chatTarget, originText, item.atLinkList,
                                    new LinkColorProvider() {
                                        @Override
                                        public int getLinkColor(AtLink atLink) {

                                            // Link colour comes from the theme service's primary
                                            // colour, or the plain message text colour when that
                                            // service is absent. It is looked up for each link.
                                            IThemeUtilsService service = EmobileServiceLoader
                                                    .load(IThemeUtilsService.class);
                                            if (null != service) {

                                                return service.getColorPrimary();
                                            } else {

                                                return ContextCompat.getColor(mContext,
                                                        R.color.et_message_text_color);
                                            }
                                        }
                                    }, null, item));
            contentTv.setClickable(!selectionMode);
            // RenderUtils draws the reply quote for this path, while the topic text branch builds
            // it inline.
            RenderUtils.renderReplyView(item, chatTarget, replyContainer, replyView, replyDivider);
        }

        RoundedImageView ivAvatar = helper.setText(R.id.et_tv_sender, item.sender.getName())
                .setText(R.id.et_tv_date_time,
                        DateTimeUtils.getDateTimeDisplay(item.time))
                .addOnClickListener(R.id.et_avatar, R.id.et_iv_more)
                .getView(R.id.et_avatar);

        // Anonymous senders get the fixed avatar. All others go through the base adapter's avatar
        // task, whatever sender info is already at hand.
        if (item.anonymous) {
            ivAvatar.setTag(R.id.et_id_tag_avatar, null);
            ivAvatar.setImageResource(R.drawable.et_anonymous_avatar);
        } else {

            getAvatarTask(mContext)
                    .render(new User(item.sender.getCid(),
                            item.sender.getUid()), ivAvatar);
        }

        // Clicks on the voice area go to ViewHolder.onClick, which plays only TYPE_VOICE messages.
        // In selection mode, convert replaces this listener afterwards.
        helper.getView(R.id.et_voice_content).setOnClickListener(helper);
    }

    /**
     * File rows show name, date, sender and size, and expose the more button as a child click. The
     * icon path after its first character is read as a drawable id; 0, a non-number, an empty path
     * or any exception gives the default icon.
     */
    private void renderFile(BaseViewHolder helper, UIMessage item) {
        ImageView fileIcon = helper.setText(R.id.et_tv_file_name, item.entityName)
                .setText(R.id.et_tv_file_date, DateTimeUtils.getMonthDayHourMinute(item.time))
                .setText(R.id.et_tv_file_sender, item.sender.getName())
                .setText(R.id.et_tv_file_length,
                        FileUtils.byte2FitMemorySize(item.fileLength))
                .addOnClickListener(R.id.et_iv_more)
                .getView(R.id.et_file_icon);
        if (item.entityIcon != null) {
            try {
                int icon = NumberUtils.toInt(item.entityIcon.getPath().substring(1));
                if (icon == 0) {
                    fileIcon.setImageResource(R.drawable.et_ic_file_default);
                } else {
                    fileIcon.setImageDrawable(ContextCompat.getDrawable(mContext, icon));
                }
            } catch (Exception e) {
                e.printStackTrace();
                fileIcon.setImageResource(R.drawable.et_ic_file_default);
            }
        } else {
            fileIcon.setImageResource(R.drawable.et_ic_file_default);
        }
    }


    private void renderGroupshare(ViewHolder helper, UIMessage item) {
    }

    /**
     * Maps each type to its row layout: entity, voice and atOrReplyMe share the avatar layout, and
     * image and video share the image layout. Any other type throws UnsupportedOperationException,
     * which the constructor lets through.
     */
    public static int getLayout(SearchMessageType type) {
        switch (type) {
            case image:
            case video:
                return R.layout.et_list_item_typed_image_msg;
            case file:
                return R.layout.et_list_item_typed_file_msg;
            case entity:
            case voice:
            case atOrReplyMe:
                return R.layout.et_list_item_typed_msg_with_avatar;
            case topic:
                return R.layout.et_list_item_typed_topic_msg;
            default:
                throw new UnsupportedOperationException("不支持的类型");
        }
    }

    /**
     * Inner class, so it reads and writes the adapter's selectedMap, contextMenuIndex and menu
     * listener. It also listens for its own row's context menu, plain checkbox and voice clicks,
     * using the message set by setMessage during the latest convert.
     */
    class ViewHolder extends BaseViewHolder
            implements View.OnCreateContextMenuListener, CompoundButton.OnCheckedChangeListener,
            OnClickListener {

        private UIMessage message;

        private AdapterListener adapterListener;

        public ViewHolder(View view) {
            super(view);
        }

        /**
         * Called on every convert so the callbacks act on the message now shown in this row. It
         * returns this so calls can be chained.
         */
        public ViewHolder setMessage(UIMessage message, AdapterListener adapterListener) {
            this.message = message;
            this.adapterListener = adapterListener;
            return this;
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v,
                ContextMenu.ContextMenuInfo menuInfo) {
            contextMenuIndex = getAdapterPosition();

            if (mMessageMenuListener != null) {
                mMessageMenuListener.onCreateContextMenu(menu, v, menuInfo, message);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The adapter listener is told first, then the map is updated under the current
            // adapter position.
            if (adapterListener != null) {
                adapterListener.onItemCheckedChange(buttonView, message, getAdapterPosition());
            }
            if (isChecked) {
                selectedMap.put(getAdapterPosition(), message);
            } else {
                selectedMap.remove(getAdapterPosition());
            }
        }

        @Override
        public void onClick(View view) {
            // Only voice messages react. The animation drawable behind the voice icon is passed to
            // the player.
            if (message != null) {
                if (message.messageType == UIMessageType.TYPE_VOICE) {
                    ImageView imgVoice = getView(R.id.et_voice_iv_anim);
                    AnimationDrawable animDrawable = (AnimationDrawable) imgVoice
                            .getBackground();
                    VoiceMessageUtil.downloadPlay(message, animDrawable);
                }
            }
        }
    }

    /**
     * Host callbacks: onUpFetch when binding near the end of the list, onItemCheckedChange from
     * the image and video checkbox, and onTopicIconClick when the topic icon is tapped outside
     * selection mode.
     */
    public interface AdapterListener {

        void onUpFetch();

        void onItemCheckedChange(CompoundButton button, UIMessage message, int position);

        void onTopicIconClick(UIMessage item);
    }

    /**
     * Decides by suffix whether the file may be previewed. With no business service it answers
     * true; with a service but an empty limit, false. A limit such as "pdf,docx" is split at
     * commas into two suffixes, and a limit without commas is used as one.
     * FileMessageView.checkSuffix matches entityName against them.
     */
    private boolean isFileTypeMeet(UIMessage mMessage) {
        if (null != mBusinessService) {

            String mTypeInfo = mBusinessService.getFileInfoPreviewTypeLimit();

            if (!TextUtils.isEmpty(mTypeInfo)) {

                String[] mTypeArr = {mTypeInfo};

                if (mTypeInfo.contains(",")) {
                    mTypeArr = mTypeInfo.split(",");
                }
                if (FileMessageView.checkSuffix(mMessage.entityName, mTypeArr)) {
                    return true;
                }
            }

            return false;
        }
        return true;
    }
}
