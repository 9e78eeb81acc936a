/*
 * Renders one system-message item: a sender row, time, optional picture, a title and body built
 * from multi-language templates, a module row and a row of action buttons. Callers bind data with
 * setUiSysMessage, which stores the message and runs refreshUI; every render helper then reads
 * that shared message and writes into the child views found once in init. Clicks on content,
 * avatar, chat, read mark and buttons are forwarded to the registered SysMsgViewListener. The read
 * flag is kept both in message.read and in the read icon. setHandleMarkVisible reads the bound
 * message, so it must be called after setUiSysMessage.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.provider.LinkColorProvider;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.RenderUtils;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.cache.ImMultiLanguageMemoryCache;
import com.zalmevel.app.imlib.domain.AtLink;
import com.zalmevel.app.imlib.domain.EntityInfo;
import com.zalmevel.app.imlib.domain.UIApplicantButton;
import com.zalmevel.app.imlib.domain.UISysMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.BKCInfo;
import com.zalmevel.app.imlib.model.ExtendSKV;
import com.zalmevel.app.imlib.model.MsgDataCcValue;
import com.zalmevel.app.imlib.model.MsgExtendInfo;
import com.zalmevel.app.imlib.model.MsgFmt;
import com.zalmevel.app.imlib.model.SKVUser;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.DateTimeUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IThemeUtilsService;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.utils.ImageUtils;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 系统消息控件
 */
public class SysMsgView extends LinearLayout implements View.OnClickListener {

    /**
     * Theme service loaded in init; it may be null, so setButtoStyle checks it before using it for
     * cc button text colors.
     */
    IThemeUtilsService themeUtils;

    /**
     * Holds the asynchronous sender lookup started by refreshUI. It is cleared on every rebind and
     * on detach, so a late result cannot rename the sender of a message this view no longer shows.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();
    private UserInfoRenderTask mUserInfoRenderTask;

    /**
     * Callbacks for user actions. onClick and OnApplicantButtonClick call them only while a
     * listener is set; content, avatar, chat and read-mark clicks also need a bound message.
     */
    public interface SysMsgViewListener {
        void onAvatarClick(View v, UISysMessage message);

        void onSysMsgClick(View v, UISysMessage message);

        void onStartChatClick(View v, UISysMessage message);

        void onMarkReadClick(View v, UISysMessage message);

        /**
         * url is message.applicantUrl for approval buttons, or the button's h5 address for a cc
         * button whose type is "1"; otherwise it is null.
         */
        void onApplicantButtonClick(View v, UISysMessage message, String url, MsgDataCcValue button);

        /**
         * Receives every merged button except the first, which is already shown as its own button.
         */
        void onClickMore(View v, UISysMessage message, List<MsgDataCcValue> button);

    }

    private ImageView avatar;
    private View contentLayout;
    private RelativeLayout contentWrapperLayout;
    private TextView tvSender;
    private TextView tvDateTime;
    private TextView tvMessage;
    private TextView tvTitle;
    private View titleLayout;
    private TextView tvSubTitle;
    private TextView tvContent;
    private TextView tvModule;
    private ImageView entityIcon;// 呈现对象的logo
    private EnableLinearLayout buttonLayout;
    private RoundTextView tvStartChat;// 发起聊天
    private ImageView ivReadStatus;// 已读 未读
    private TextView tvDealResult;// 处理结果
    private TextView tvDealPeople; // 处理人
    private TextView tv_create;// 创建内容
    private ImageView ivMore;// 转到 查看
    private View midLine;
    private View operationLayout;
    private TextView tvMark;// 处理标记

    private ImageView sysImg;
    private ImageView errorImg;
    private FrameLayout sysImgFrameLayout;

    /**
     * Theme primary color, read once in init and reused for the title, the chat button, the
     * primary buttons and the at-link color.
     */
    protected int colorPrimary;

    private SysMsgViewListener mListener;
    /**
     * The bound message. It is null until setUiSysMessage is first called; onClick and
     * setHandleMarkVisible check for that.
     */
    private UISysMessage message;

    public SysMsgView(Context context) {
        this(context, null);
    }

    public SysMsgView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SysMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The primary color is read before the child views are looked up because the title and the
     * chat button are tinted with it right away.
     */
    private void init(Context context) {
        inflate(context, R.layout.et_view_sys_msg, this);

        colorPrimary = ImThemeUtils.getPrimaryColor(context);

        themeUtils = (IThemeUtilsService) EmobileServiceLoader.load(IThemeUtilsService.class);

        avatar = findViewById(R.id.et_avatar);
        contentLayout = findViewById(R.id.et_content_layout);
        contentWrapperLayout = findViewById(R.id.et_content_wrapper_content);
        tvSender = findViewById(R.id.et_tv_sender);
        tvDateTime = findViewById(R.id.et_tv_date_time);
        tvMessage = findViewById(R.id.et_tv_message);
        tv_create = findViewById(R.id.tv_create);
        tvTitle = findViewById(R.id.et_tv_title);
        tvTitle.setTextColor(colorPrimary);
        titleLayout = findViewById(R.id.et_title);
        tvSubTitle = findViewById(R.id.et_tv_sub_title);
        tvContent = findViewById(R.id.et_tv_content);
        tvModule = findViewById(R.id.et_tv_module);
        entityIcon = findViewById(R.id.et_entity_icon);
        buttonLayout = findViewById(R.id.et_applicant_button_layout);
        tvStartChat = findViewById(R.id.et_tv_start_chat);
        tvStartChat.getDelegate().setBackgroundColor(colorPrimary);
        tvStartChat.setText(LanguageUtil.getTextFromId("57072", "发起聊天"));
        ivReadStatus = findViewById(R.id.et_ivReadStatus);
        tvDealResult = findViewById(R.id.et_tv_deal_result);
        tvDealPeople = findViewById(R.id.et_tv_deal_people);
        ivMore = findViewById(R.id.et_iv_more);
        midLine = findViewById(R.id.et_mid_line);
        operationLayout = findViewById(R.id.et_operation_layout);
        tvMark = findViewById(R.id.tv_mark);

        sysImg = findViewById(R.id.sys_img);
        errorImg = findViewById(R.id.error_img);
        sysImgFrameLayout = findViewById(R.id.sys_img_frameLayout);

        // Both content containers and the created-by line lead to the same message-click path in
        // onClick.
        contentLayout.setOnClickListener(this);
        contentWrapperLayout.setOnClickListener(this);
        avatar.setOnClickListener(this);
        tvStartChat.setOnClickListener(this);
        ivReadStatus.setOnClickListener(this);
        tv_create.setOnClickListener(this);

        mUserInfoRenderTask = UserInfoRenderTask.with(context);
    }

    public void setSysMsgViewListener(SysMsgViewListener listener) {
        this.mListener = listener;
    }

    /**
     * One target per view, reused on every bind. Loading into the same target again lets Glide
     * replace an earlier request that has not finished, so a recycled item does not show the
     * previous message's picture.
     */
    protected final Target<Drawable> glideTarget = new CustomTarget<Drawable>() {
        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            sysImg.setImageDrawable(resource);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            sysImg.setImageDrawable(errorDrawable);
            errorImg.setVisibility(VISIBLE);
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            sysImg.setImageDrawable(placeholder);
        }
    };

    @Override
    public void onClick(View v) {
        if (mListener == null || message == null) {
            return;
        }
        if (v == contentLayout || v == contentWrapperLayout || v == tv_create) {
            if (!isShowArrowIconPerssion()) {
                return;
            }
            markRead();
            mListener.onSysMsgClick(v, message);
        } else if (v == avatar) {
            mListener.onAvatarClick(v, message);
        } else if (v == tvStartChat) {
            mListener.onStartChatClick(v, message);
        } else if (v == ivReadStatus) {
            // The read icon toggles: each tap flips message.read and redraws the icon, and the
            // listener gets the new state.
            message.read = !message.read;
            ivReadStatus.setImageResource(message.read ? R.drawable.et_ic_sys_msg_read : R.drawable.et_ic_sys_msg_unread);
            mListener.onMarkReadClick(v, message);
        }
    }

    /**
     * Local read marking shared by content clicks and action buttons. It does not call
     * onMarkReadClick.
     */
    private void markRead() {
        message.read = true;
        ivReadStatus.setImageResource(R.drawable.et_ic_sys_msg_read);
    }

    /**
     * Skips the call when the visibility already matches, which avoids needless layout passes on
     * rebinding.
     */
    public void setIvReadStatusVisible(int visibility) {
        if (ivReadStatus.getVisibility() != visibility) {
            ivReadStatus.setVisibility(visibility);
        }
    }

    /**
     * The mark is shown only when VISIBLE is asked for, a message is bound and its handleStatus is
     * non-zero. Any other case hides it.
     */
    public void setHandleMarkVisible(int visibility) {
        if (visibility == View.VISIBLE && message != null && message.handleStatus != 0) {
            tvMark.setVisibility(View.VISIBLE);
            // The label comes from the template keyed by shn when that lookup gives text;
            // otherwise a localized fallback is used.
            if (!TextUtils.isEmpty(message.shn) && !TextUtils.isEmpty(ImMultiLanguageMemoryCache.getTemplate(message.shn))) {
                tvMark.setText(ImMultiLanguageMemoryCache.getTemplate(message.shn));
            } else {
                tvMark.setText(LanguageUtil.getTextFromId("55005", "已处理"));
            }

            // Text color comes from tclr or else the fixed default. Background tint tries bclr
            // first, then tclr, then the default. Each color is passed with alpha "40" through
            // Utils.getColorWithAlpha.
            try {
                if (TextUtils.isEmpty(message.tclr)) {
                    tvMark.setTextColor(Color.parseColor(Utils.getColorWithAlpha("#999999", "40")));
                } else {
                    tvMark.setTextColor(Color.parseColor(Utils.getColorWithAlpha(message.tclr, "40")));
                }

                if (!TextUtils.isEmpty(message.bclr)) {
                    tvMark.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(Utils.getColorWithAlpha(message.bclr, "40"))));
                } else if (!TextUtils.isEmpty(message.tclr)) {
                    tvMark.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(Utils.getColorWithAlpha(message.tclr, "40"))));
                } else {
                    tvMark.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(Utils.getColorWithAlpha("#999999", "40"))));
                }
            } catch (Exception e) {
                tvMark.setTextColor(Color.parseColor(Utils.getColorWithAlpha("#999999", "40")));
                tvMark.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(Utils.getColorWithAlpha("#999999", "40"))));
                e.printStackTrace();
            }

        } else {
            tvMark.setVisibility(View.GONE);
        }
    }

    /**
     * Entry point for binding. It replaces the message and redraws every part of the view, so a
     * recycled view carries nothing over.
     */
    public void setUiSysMessage(UISysMessage message) {
        this.message = message;
        refreshUI();
    }

    private void refreshUI() {
        // The picture area is reset first; it depends only on sysImgSrc and its size fields.
        setSysMsgImg();
        // 时间
        tvDateTime.setVisibility(message.showTime ? VISIBLE : GONE);
        tvDateTime.setText(DateTimeUtils.getDateTimeDisplay(message.time));

        // The avatar is rendered from company id and user id alone, while the name below may come
        // from cache or from a later lookup.
        mUserInfoRenderTask.render(new User(message.sender.getCid(), message.sender.getUid()), avatar);
        // Cancels a lookup still pending from an earlier bind before a new one may start.
        disposables.clear();
        UserInfo userInfo = AppCache.getCachedUserDetail(message.sender.getCid(), message.sender.getUid());
        if (userInfo == null) {
            // Until the lookup returns, the raw sender name is shown, or the uid when the name is
            // empty.
            tvSender.setText(TextUtils.isEmpty(message.sender.getName()) ? message.sender.getUid() : message.sender.getName());
            disposables.add(
                    WeaverIMClient
                            .getUserInfoProvider()
                            .getUserInfo(message.sender)
                            .compose(RxThreadUtils.singleToMain())
                            .subscribe(
                                    info -> renderSenderInfo(info),
                                    Throwable::printStackTrace
                            )
            );
        } else {
            // A cached user detail is drawn at once and no network lookup is made.
            renderSenderInfo(userInfo);
        }
        MsgFmt dypField = message.fmt;

        // The created-by line needs a format with dyp data and an fz template key. It is also
        // hidden when the template lookup for that key gives empty text.
        if (dypField == null || dypField.getDyp() == null || TextUtils.isEmpty(dypField.getFz())) {
            tv_create.setVisibility(GONE);
        } else {
            tv_create.setVisibility(View.VISIBLE);
            String content = ImMultiLanguageMemoryCache.getId18nTemplate(dypField.getFz());
            if (TextUtils.isEmpty(content)) {
                tv_create.setVisibility(View.GONE);
            } else {
                content = StringUtil.unescapeHtml4(content);
                tv_create.setVisibility(View.VISIBLE);
                SpannableStringBuilder renderDypData = renderDypDataSpan(content);
                tv_create.setText(renderDypData);
            }
        }

        // 已读 未读标记
        ivReadStatus.setImageResource(message.read ? R.drawable.et_ic_sys_msg_read : R.drawable.et_ic_sys_msg_unread);


        // Removes the buttons from the previous bind; the button helpers below add them again when
        // needed.
        if (buttonLayout.getChildCount() != 0) {
            buttonLayout.removeAllViews();
        }

        // The layout params object is changed in place without setLayoutParams; the new weight and
        // width take effect on the next layout pass.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
        layoutParams.weight = 1.0f;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

        renderTvMessage();

        // Group 105 shows no title row and always shows the body, the operation row and the chat
        // button. Every other group hides the chat button and shows a title only when module info
        // exists.
        if (message.group == 105L) {
            titleLayout.setVisibility(View.GONE);
            tvContent.setVisibility(View.VISIBLE);
            setContent(StringUtil.unescapeHtml4(message.content));
            tvModule.setVisibility(View.GONE);
            entityIcon.setVisibility(View.GONE);
            midLine.setVisibility(View.VISIBLE);
            operationLayout.setVisibility(View.VISIBLE);
            tvStartChat.setVisibility(View.VISIBLE);
            tvDealResult.setVisibility(View.GONE);
        } else {
            tvModule.setVisibility(View.GONE);
            entityIcon.setVisibility(View.GONE);
            operationLayout.setVisibility(View.GONE);
            tvStartChat.setVisibility(View.GONE);
            midLine.setVisibility(View.GONE);
            tvDealResult.setVisibility(View.GONE);
            // The entity name is passed as the fallback title; setTitle uses it when there is no
            // tt template or when the template resolves to empty text.
            if (showModuleInfo()) {
                titleLayout.setVisibility(View.VISIBLE);
                setTitle(message.entityInfo.name);
                tvSubTitle.setText("");
            } else {
                titleLayout.setVisibility(View.GONE);
            }
            renderContent();
        }
        // renderModuleInfo sets ivMore's visibility, and the button helpers below read it to
        // anchor the button row. It must therefore run before them.
        if (showModuleInfo()) {
            renderModuleInfo();
        } else {
            //在动态渲染按钮的时候 这里不需要隐藏
            if (message.group != 105L) {
                hideModuleInfo();
            }
        }

        // When cc entries exist they take over the button row and also absorb the approval
        // buttons. Otherwise only approval buttons are drawn.
        if (message != null && message.scc != null && message.scc.size() > 0) {
            midLine.setVisibility(View.VISIBLE);
            operationLayout.setVisibility(View.VISIBLE);
            handleDynamicCcButton();
        } else {
            handleDynamicButton();
        }

        // A smaller title is used when a body is shown beneath it. An INVISIBLE body leaves the
        // size as it was.
        if (tvContent.getVisibility() == View.VISIBLE) {
            tvTitle.setTextSize(14);
        } else if (tvContent.getVisibility() == View.GONE) {
            tvTitle.setTextSize(16);
        }

    }

    /**
     * Applicant text is cut to seven lines and HTML entities are unescaped before display.
     */
    private void renderTvMessage() {
        if (TextUtils.isEmpty(message.applicantMessage)) {
            tvMessage.setVisibility(GONE);
        } else {
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setMaxLines(7);
            tvMessage.setText(StringUtil.unescapeHtml4(message.applicantMessage));
        }
    }

    /**
     * Approval buttons appear only while handleResult is 0 and at least one button exists.
     * Otherwise the row keeps whatever visibility the earlier steps gave it.
     */
    private void handleDynamicButton() {
        if (message.handleResult == 0 && message.buttonList != null && !message.buttonList.isEmpty()) {
            midLine.setVisibility(View.VISIBLE);
            operationLayout.setVisibility(View.VISIBLE);
            renderApplicantButton();
        }
    }

    /**
     * Builds the placeholder map used by title, body and created-by rendering. It returns null
     * when there is no format, otherwise fmt's own kvs merged with dyp.kvs.
     */
    private Map<String, String> getFmtAllKvs() {
        if (message == null || message.fmt == null) {
            return null;
        }
        // When an fz template exists but dyp carries no kvs, the creator and createTime
        // placeholders are seeded with empty values, so they are still removed from the text
        // instead of being shown raw. This writes into message.fmt's dyp.
        if (!TextUtils.isEmpty(message.fmt.getFz()) && message.fmt.getDyp() != null && (message.fmt.getDyp().kvs == null || message.fmt.getDyp().kvs != null && message.fmt.getDyp().kvs.isEmpty())) {
            if (message.fmt.getDyp().kvs == null) {
                message.fmt.getDyp().kvs = new HashMap<>();
            }
            message.fmt.getDyp().kvs.put("${creator}$", "");
            message.fmt.getDyp().kvs.put("${createTime}$", "");
        }
        MsgFmt fmt = message.fmt;

        Map<String, String> kvs = fmt.getKvs();
        if (fmt.getDyp() == null || fmt.getDyp().kvs == null || fmt.getDyp().kvs.isEmpty()) {
            return kvs;
        }
        // putAll lets dyp entries win on shared keys: kvs {"${a}$":"x"} with dyp
        // {"${a}$":"y","${b}$":"z"} gives {"${a}$":"y","${b}$":"z"}.
        if (kvs != null) {
            kvs.putAll(fmt.getDyp().kvs);
            return kvs;
        }
        return fmt.getDyp().kvs;
    }

    /**
     * Without a tt template the given title is shown unescaped. Otherwise the localized tt
     * template has each placeholder key replaced by its value.
     */
    private void setTitle(String oriTitle) {
        if (message == null || message.fmt == null || TextUtils.isEmpty(message.fmt.getTt())) {
            oriTitle = StringUtil.unescapeHtml4(oriTitle);
            tvTitle.setText(oriTitle);
            return;
        }

        String id18nTemplate = ImMultiLanguageMemoryCache.getId18nTemplate(message.fmt.getTt());
        Map<String, String> kvs = getFmtAllKvs();
        if (kvs != null) {
            Iterator<Map.Entry<String, String>> iterator = kvs.entrySet().iterator();
            MsgExtendInfo dyp = message.fmt.getDyp();
            Map<String, ExtendSKV> skv = null;
            if (dyp != null && dyp.skv != null) {
                skv = dyp.skv;
            }
            while (iterator.hasNext()) {
                try {
                    Map.Entry<String, String> kv = iterator.next();
                    String k = kv.getKey();
                    String v = kv.getValue();
                    // skv entries of type "1" rewrite the value with IMUtils.resetCreator using
                    // the sender, and type "4" with IMUtils.resetTime. Other types keep the raw
                    // value.
                    if (skv != null && skv.get(k) != null) {
                        ExtendSKV extendSKV = skv.get(k);
                        if ("1".equals(extendSKV.t)) {
                            SKVUser u = extendSKV.u;
                            v = IMUtils.resetCreator(message.sender, u, v);
                        } else if ("4".equals(extendSKV.t)) {
                            v = IMUtils.resetTime(extendSKV.d, v);
                        }
                    }
                    if (id18nTemplate != null) {
                        id18nTemplate = id18nTemplate.replace(k, v);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        String content = StringUtil.unescapeHtml4(id18nTemplate);
        // A template that resolves to empty falls back to the original title.
        tvTitle.setText(TextUtils.isEmpty(content) ? StringUtil.unescapeHtml4(oriTitle) : content);
    }

    /**
     * coninfo is the fallback, and it is used as is when no ts template exists. A ts template
     * takes priority, so any link spans in coninfo are lost once the template resolves to text.
     */
    private void setContent(CharSequence coninfo) {
        if (message == null || message.fmt == null || TextUtils.isEmpty(message.fmt.getTs())) {
            tvContent.setText(coninfo);
        } else {
            String content = StringUtil.unescapeHtml4(ImMultiLanguageMemoryCache.getId18nTemplate(message.fmt.getTs()));
            Map<String, String> kvs = getFmtAllKvs();
            // With dyp data and placeholders, rendering goes through renderDypDataSpan so creator
            // names can be colored and made clickable. Without dyp, placeholders are swapped as
            // plain text.
            if (message.fmt.getDyp() != null && kvs != null && !kvs.isEmpty()) {
                if (TextUtils.isEmpty(content)) {
                    tvContent.setText(coninfo);
                } else {
                    SpannableStringBuilder renderDypData = renderDypDataSpan(content);
                    tvContent.setText(renderDypData);
                }
            } else {
                if (kvs != null) {
                    Iterator<Map.Entry<String, String>> iterator = kvs.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> kv = iterator.next();
                        // Null entries are skipped so a single bad map entry does not stop the
                        // replacement loop.
                        if (kv == null) {
                            continue;
                        }
                        String k = kv.getKey();
                        String v = kv.getValue();
                        if (content != null) {
                            content = content.replace(k, v);
                        }
                    }
                }
                tvContent.setText(!TextUtils.isEmpty(content) ? content : coninfo);
            }
        }
    }

    /**
     * Writes the resolved name and avatar back into message.sender, so later renders and listener
     * callbacks see the updated sender.
     */
    private void renderSenderInfo(UserInfo senderInfo) {
        message.sender.setName(senderInfo.getName());
        message.sender.setAvatarInfo(senderInfo.getAvatarInfo());

        // With a team, the label reads name@team and the part from "@" to the end is colored. For
        // name "ab" and team "cd" the text is "ab@cd" and the span covers 2..5, which is "@cd".
        if (!TextUtils.isEmpty(senderInfo.getTeam())) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(senderInfo.getName());
            spannableStringBuilder.append("@").append(senderInfo.getTeam());
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ImThemeUtils.getPrimaryColor(getContext()))
                    , senderInfo.getName().length()
                    , spannableStringBuilder.length()
                    , SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvSender.setText(spannableStringBuilder);
        } else {
            tvSender.setText(senderInfo.getName());
        }
    }

    /*
     * 文字解析规则，里面的超链接的解析
     */
    private void renderContent() {
        // An empty content hides the body entirely. setContent is then not called, so a ts
        // template alone produces no body in this path.
        if (message != null && !TextUtils.isEmpty(message.content)) {
            tvContent.setVisibility(VISIBLE);
            // 系统消息，不需要解析素有的超链接，所以去除自动识别超链接
            tvContent.setAutoLinkMask(0);
            // URLSpan无法点击，在当前地址手动设置
            tvContent.setMovementMethod(new ClickLinkMovementMethod());
            // Readable URLs, emails and phone numbers are rendered first. At-links are then laid
            // over the result in the primary color, and the text is trimmed before setContent
            // picks the final text.
            SpannableString spannableString = RenderUtils.renderReadableUrlOrEmailOrPhone(getContext(), message.content, null, null);
            CharSequence charSequence = Utility.trim(RenderUtils.renderReadableAtLink(getContext(), spannableString, message.atLinkList, new LinkColorProvider() {
                @Override
                public int getLinkColor(AtLink link) {
                    return colorPrimary;
                }
            }));
            setContent(charSequence);
        } else {
            tvContent.setVisibility(GONE);
        }
    }

    /**
     * Each approval button is wrapped in a MsgDataCcValue so the listener gets the same type that
     * cc buttons use.
     */
    private void renderApplicantButton() {
        List<UIApplicantButton> buttons = message.buttonList;
        if (buttons == null || buttons.isEmpty()) {
            return;
        }

        buttonLayout.setVisibility(VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) buttonLayout.getLayoutParams();

        // The row sits at the parent's end when the arrow is hidden, or just before the arrow when
        // it is shown. The opposite rule is removed first so the two never conflict.
        if (ivMore.getVisibility() == GONE) {
            layoutParams.removeRule(RelativeLayout.START_OF);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.START_OF, ivMore.getId());
        }

        // Cleared again here so calling this helper twice in one bind cannot duplicate buttons.
        buttonLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < buttons.size(); i++) {
            UIApplicantButton bt = buttons.get(i);

            MsgDataCcValue btDyp = new MsgDataCcValue();
            btDyp.uiApplicantButton = bt;

            // Only index 0 uses the highlight layout and the primary background.
            boolean primary = (i == 0); // 在前端控制，只有第一个是primary
            RoundTextView button = (RoundTextView) inflater.inflate(
                    primary ? R.layout.et_sys_msg_applicant_button_highlight : R.layout.et_sys_msg_applicant_button,
                    buttonLayout, false
            );
            button.setEnabled(true);
            buttonLayout.addView(button);
            if (primary) {
                button.getDelegate().setBackgroundColor(colorPrimary);
            }
            button.setText(bt.name);
            // The URL is message.applicantUrl for every approval button; the listener tells
            // buttons apart by the MsgDataCcValue it receives.
            button.setOnClickListener(new OnApplicantButtonClick(message.applicantUrl, btDyp));
        }

    }

    /**
     * 渲染抄送的按钮 超过2个时只显示第一个 第二个替换为更多按钮
     */
    private void handleDynamicCcButton() {

        // Merges approval and cc buttons into one list. Approval buttons are inserted at indexes
        // 0..n-1, so they come before all cc entries and keep their order.
        List<MsgDataCcValue> buttonModelList = new ArrayList<>();
        buttonModelList.addAll(message.scc);

        // Approval buttons join the list only while handleResult is 0, as in handleDynamicButton.
        if (message.handleResult == 0 && message.buttonList != null && !message.buttonList.isEmpty()) {
            for (int i = 0; i < message.buttonList.size(); i++) {
                UIApplicantButton bt = message.buttonList.get(i);
                MsgDataCcValue btDyp = new MsgDataCcValue();
                btDyp.uiApplicantButton = bt;
                buttonModelList.add(i, btDyp);
            }
        }


        buttonLayout.setVisibility(VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) buttonLayout.getLayoutParams();

        // When the arrow is visible, only a 5dp right margin is set here, and the row is placed
        // after the module label only when that label is visible.
        if (ivMore.getVisibility() == GONE) {
            layoutParams.removeRule(RelativeLayout.START_OF);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.rightMargin = SizeUtils.dp2px(5);
            if (tvModule.getVisibility() == VISIBLE) {//当对象出现时 靠右展示
                layoutParams.addRule(RelativeLayout.END_OF, tvModule.getId());
            }

        }

        buttonLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With up to two entries every entry becomes a button. With more, only two views are made:
        // the first entry and a "more" button. For one approval plus three cc entries, the row
        // shows the approval button and "more", and "more" hands over the three cc entries.
        for (int i = 0; i < buttonModelList.size(); i++) {
            MsgDataCcValue btDyp = buttonModelList.get(i);
            boolean primary = (i == 0); // 在前端控制，只有第一个是primary
            RoundTextView button = (RoundTextView) inflater.inflate(
                    primary ? R.layout.et_sys_msg_cc_button_highlight : R.layout.et_sys_msg_cc_button,
                    buttonLayout, false
            );
            button.setEnabled(true);
            buttonLayout.addView(button);

            //大于2个 只显示前2个 第二操作按钮替换为更多按钮
            if (buttonModelList.size() <= 2) {
                setButtoStyle(btDyp, primary, button);
            } else {
                //显示第一个按钮
                if (i == 0) {
                    setButtoStyle(btDyp, primary, button);
                }
                //第二个按钮替换为更多
                if (i == 1) {
                    button.setText(LanguageUtil.getTextFromId("40320", "更多"));
                    // The listener gets a fresh copy without index 0. The shared list itself is
                    // not changed.
                    button.setOnClickListener(view -> {
                        if (mListener != null) {
                            List<MsgDataCcValue> listData = new ArrayList<>();
                            listData.addAll(buttonModelList);

                            // 第一个显示出来的时候要移除
                            listData.remove(0);
                            mListener.onClickMore(view, message, listData);
                        }
                    });
                    // Ends the loop right after the "more" button, so no third view is added.
                    return;
                }
            }
        }
    }


    /**
     * Approval entries use the primary color and message.applicantUrl, and only the primary one
     * gets the colored background. Cc entries take their colors, label and link from bt and op.
     */
    private void setButtoStyle(MsgDataCcValue btDyp, boolean primary, RoundTextView button) {
        int buttonBgCola;
        String buttonText;
        String applicantUlr;
        if (btDyp.uiApplicantButton != null) {
            buttonBgCola = colorPrimary;
            buttonText = btDyp.uiApplicantButton.name;
            applicantUlr = message.applicantUrl;
            if (primary) {
                button.getDelegate().setBackgroundColor(colorPrimary);
            }
        } else {
            try {
                // An empty or unparsable clr falls back to the primary color instead of failing
                // the whole row.
                buttonBgCola = TextUtils.isEmpty(btDyp.bt.clr) ? colorPrimary : Color.parseColor(btDyp.bt.clr);
            } catch (IllegalArgumentException e) {
                buttonBgCola = colorPrimary;
            }
            buttonText = ImMultiLanguageMemoryCache.getId18nTemplate(btDyp.bt.id18n);
            // A cc button carries a URL only when its type is "1"; otherwise the listener receives
            // null.
            applicantUlr = "1".equals(btDyp.bt.t) ? btDyp.op.h5 : null;
            button.getDelegate().setBackgroundColor(buttonBgCola);
            // Text color comes from cln when it parses. With no cln it comes from the theme
            // service's top-bar color, and a malformed cln keeps the layout's own color.
            if (!TextUtils.isEmpty(btDyp.bt.cln)) {
                try {
                    button.setTextColor(Color.parseColor(btDyp.bt.cln));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } else if (themeUtils != null) {
                button.setTextColor(themeUtils.getTopBarTextColor());
            }
        }
        button.setText(buttonText);
        button.setOnClickListener(new OnApplicantButtonClick(applicantUlr, btDyp));
    }

    /**
     * Module info counts only with an entity that has a name and whose module is not "im".
     */
    private boolean showModuleInfo() {

        return message.entityInfo != null
                && !"im".equals(message.entityInfo.module)
                && !TextUtils.isEmpty(message.entityInfo.name);
    }

    /**
     * Shows the operation row and module label. The label text is ot when set, else the entity's
     * moduleName.
     */
    private void renderModuleInfo() {
        midLine.setVisibility(View.VISIBLE);
        operationLayout.setVisibility(View.VISIBLE);
        tvModule.setVisibility(View.VISIBLE);

        showModuleIcon();

        EntityInfo entityInfo = message.entityInfo;
        if (TextUtils.isEmpty(message.ot)) {
            if (entityInfo != null) {
                tvModule.setText(entityInfo.moduleName);
            } else {
                tvModule.setText("");
            }
        } else {
            tvModule.setText(message.ot);
        }

        // The arrow follows the same check that allows content clicks, so it appears only on
        // messages that react to a tap.
        if (isShowArrowIconPerssion()) {
            ivMore.setVisibility(View.VISIBLE);
        } else {
            ivMore.setVisibility(View.GONE);
        }
    }

    /**
     * True unless the origin message holds a full msgO, sys, et chain whose ht is exactly "0". Any
     * missing link along the way counts as allowed.
     */
    private boolean isShowArrowIconPerssion() {
        return message.originMessage == null || message.originMessage.getMsgO() == null
                || message.originMessage.getMsgO().getSys() == null
                || message.originMessage.getMsgO().getSys().getEt() == null
                || !"0".equals(message.originMessage.getMsgO().getSys().getEt().getHt());
    }

    private void hideModuleInfo() {
        midLine.setVisibility(View.GONE);
        operationLayout.setVisibility(View.GONE);
    }

    /**
     * Loads the entity logo through the file URL generator. The default round icon is used both
     * while loading and when loading fails.
     */
    private void showModuleIcon() {
        EntityInfo entityInfo = message.entityInfo;
        if (entityInfo != null && !TextUtils.isEmpty(entityInfo.image)) {
            GlideApp.with(this).load(
                    WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(entityInfo.image)
            ).placeholder(R.drawable.et_ic_default_entity_round)
                    .error(R.drawable.et_ic_default_entity_round)
                    .into(entityIcon);
            entityIcon.setVisibility(VISIBLE);
        } else {
            entityIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        disposables.clear();
    }

    /**
     * Binds one button's URL and data at creation time, so each click reports the entry that
     * button was built for.
     */
    private class OnApplicantButtonClick implements OnClickListener {
        private final String applicantUrl;
        private final MsgDataCcValue button;

        OnApplicantButtonClick(String applicantUrl, MsgDataCcValue button) {
            this.applicantUrl = applicantUrl;
            this.button = button;
        }

        @Override
        public void onClick(View v) {
            // The message is marked read locally even when no listener is set.
            markRead(); //点击按钮时消除未读标记
            if (mListener != null) {
                mListener.onApplicantButtonClick(v, message, applicantUrl, button);
            }
        }
    }

    /**
     * Without sysImgSrc the picture frame is hidden. Otherwise the picture is sized from the
     * message's width and height and loaded through glideTarget.
     */
    protected void setSysMsgImg() {
        //普通类型消息
        if (TextUtils.isEmpty(message.sysImgSrc)) {
            sysImgFrameLayout.setVisibility(GONE);
        } else {
            //图片类型消息
            sysImgFrameLayout.setVisibility(VISIBLE);
            // The error overlay is hidden on every bind; glideTarget shows it again only when this
            // load fails.
            errorImg.setVisibility(GONE);

            //设置imageview宽高大小
            ViewGroup.LayoutParams sysImgLayoutParams = sysImg.getLayoutParams();
            float[] sizeArray = ImageUtils.getImageScaleSize(true, message.sysImgWidth, message.sysImgHeight);
            // Sizes that are missing or not positive fall back to a 120dp square.
            if (sizeArray.length < 2 || sizeArray[0] <= 0 || sizeArray[1] <= 0) {
                sysImgLayoutParams.width = SizeUtils.dp2px(120);
                sysImgLayoutParams.height = SizeUtils.dp2px(120);
            } else {
                sysImgLayoutParams.width = (int) sizeArray[0];
                sysImgLayoutParams.height = (int) sizeArray[1];
            }
            sysImg.setLayoutParams(sysImgLayoutParams);

            //设置error大小
            ViewGroup.LayoutParams errorImgLayoutParams = errorImg.getLayoutParams();
            // The error icon is two fifths of the picture size in each direction, with integer
            // division: a 300x200 picture gives a 120x80 icon.
            errorImgLayoutParams.width = sysImgLayoutParams.width * 2 / 5;
            errorImgLayoutParams.height = sysImgLayoutParams.height * 2 / 5;
            errorImg.setLayoutParams(errorImgLayoutParams);

            //加载图片
            GlideApp.with(this)
                    .load(NewAPIConst.getPhotoUrl(message.sysImgSrc))
                    .error(R.color.et_sys_img_error)
                    .into(glideTarget);
        }
    }

    /**
     * Fills placeholders in content and returns styled text. Values of skv type "1" or "4" are
     * remembered in nameMap; bkc colors are then applied to them, and type "1" names become
     * tappable person-card links.
     */
    private SpannableStringBuilder renderDypDataSpan(String content) {
        try {
            MsgExtendInfo dyp = message.fmt.getDyp();
            Map<String, String> kvs = getFmtAllKvs();
            Map<String, BKCInfo> bkc = dyp.bkc;
            Map<String, ExtendSKV> skv = dyp.skv;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            Map<String, String> nameMap = new HashMap<>();
            if (kvs != null) {
                for (Map.Entry<String, String> kv : kvs.entrySet()) {
                    String k = kv.getKey();
                    String v = kv.getValue();
                    v = StringUtil.unescapeHtml4(v);
                    // A key with no skv entry is replaced directly. A key whose skv entry has any
                    // other type is left in the text unreplaced.
                    if (skv == null || skv.get(k) == null) {
                        content = content.replace(k, v);
                    } else {
                        ExtendSKV extendSKV = skv.get(k);
                        if ("1".equals(extendSKV.t)) {//替换creator
                            SKVUser u = extendSKV.u;
                            v = IMUtils.resetCreator(message.sender, u, v);
                            content = content.replace(k, v);
                            nameMap.put(k, v);
                        } else if ("4".equals(extendSKV.t)) {
                            v = IMUtils.resetTime(extendSKV.d, v);
                            content = content.replace(k, v);
                            nameMap.put(k, v);
                        }
                    }
                }
            }

            spannableStringBuilder.append(content);
            // For each remembered value with a bkc text color, both its first and last occurrence
            // are colored. With a single occurrence both spans cover the same range.
            if (bkc != null && kvs != null) {
                for (Map.Entry<String, String> kv : kvs.entrySet()) {
                    String k = kv.getKey();
                    String v = kv.getValue();
                    if (bkc.get(k) != null) {
                        BKCInfo bkcInfo = bkc.get(k);
                        if (!TextUtils.isEmpty(bkcInfo.tc)
                                && !nameMap.isEmpty()
                                && nameMap.get(k) != null) {

                            String v2 = nameMap.get(k);
                            int index = content.indexOf(v2);
                            if (index != -1) {
                                // A malformed tc makes Color.parseColor throw. The outer catch
                                // then returns the text with its replacements but no styling.
                                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(bkcInfo.tc));
                                spannableStringBuilder.setSpan(span, index, index + v2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                            int index2 = content.lastIndexOf(v2);
                            if (index2 != -1) {
                                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(bkcInfo.tc));
                                spannableStringBuilder.setSpan(span, index2, index2 + v2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
            }
            if (!nameMap.isEmpty()) {
                for (Map.Entry<String, String> next : nameMap.entrySet()) {
                    String k = next.getKey();
                    String v = next.getValue();
                    // Creator values become clickable. Autolink is turned off and the link
                    // movement method is set on both text views, because this builder may be shown
                    // in either of them and the spans need that method to receive taps.
                    if (skv.get(k) != null && "1".equals(skv.get(k).t)) {
                        ExtendSKV extendSKV = skv.get(k);
                        tv_create.setAutoLinkMask(0);
                        tv_create.setMovementMethod(new ClickLinkMovementMethod());
                        tvContent.setAutoLinkMask(0);
                        tvContent.setMovementMethod(new ClickLinkMovementMethod());
                        // With content "${creator}$ joined" and value "X", the text becomes "X
                        // joined" and the span covers 0..1. Only the first and last occurrences
                        // are linked.
                        int index = content.indexOf(v);

                        if (index != -1) {
                            spannableStringBuilder.setSpan(new ClickableSpan() {
                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setUnderlineText(false);
                                }

                                @Override
                                public void onClick(View widget) {
                                    // The person-card service is looked up at click time and the
                                    // tap is ignored when none is registered; the person comes
                                    // from the skv user's c and u.
                                    IAppLandModeService landModeService = EmobileServiceLoader.load(IAppLandModeService.class);
                                    if (landModeService != null) {
                                        landModeService.startPersonCardView(ActivityUtils.getTopActivity(), extendSKV.u.c, extendSKV.u.u);
                                    }
                                }

                            }, index, index + v.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        int index2 = content.lastIndexOf(v);
                        if (index2 != -1) {
                            spannableStringBuilder.setSpan(new ClickableSpan() {
                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setUnderlineText(false);
                                }

                                @Override
                                public void onClick(View widget) {
                                    IAppLandModeService landModeService = EmobileServiceLoader.load(IAppLandModeService.class);
                                    if (landModeService != null) {
                                        landModeService.startPersonCardView(ActivityUtils.getTopActivity(), extendSKV.u.c, extendSKV.u.u);
                                    }
                                }

                            }, index2, index2 + v.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                    }
                }
            }
            return spannableStringBuilder;
        } catch (Exception e) {
            e.printStackTrace();
            return new SpannableStringBuilder(content);
        }
    }

    /**
     * 获取目标字串的所有索引
     */
    private Map<Integer, String> getIndexsMap(String target, String text, String value) {
        // Maps every start index of target in text to the same value. The search resumes one
        // character after each match, so overlapping matches count: "aa" in "aaa" gives indexes 0
        // and 1.
        Map<Integer, String> indexMap = new HashMap<Integer, String>();
        int i = 0;
        while (true) {
            if (text.indexOf(target, i) == -1) {
                break;
            } else {
                int index = text.indexOf(target, i);
                indexMap.put(index, value);
                i = index + 1;
            }
        }
        return indexMap;
    }

}
