/*
 * Turns chat message text into styled, clickable spannables. Detected emails, web addresses and
 * numbers become tappable links, @-mention ranges become clickable or tinted spans, and
 * read/unread icons are drawn over mentions and reply prefixes. A tap is passed to the
 * message-list listener when one is supplied. Otherwise the span handles it: web addresses go to
 * the global content listener, emails to a mail intent, and numbers to an action dialog or the
 * dialer. A static timestamp throttles repeated taps on plain-text links. renderReplyView adds a
 * bracketed type label to quoted content and fills the reply view.
 */
package com.zalmevel.app.imkit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.adapter.MessageListAdapter;
import com.zalmevel.app.imkit.constants.IntentActions;
import com.zalmevel.app.imkit.emoji.MoonUtils;
import com.zalmevel.app.imkit.listener.MessageContentListener;
import com.zalmevel.app.imkit.provider.LinkColorProvider;
import com.zalmevel.app.imkit.widget.CenterAlignImageSpan;
import com.zalmevel.app.imkit.widget.chat.AbstractMessageView;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.AtLink;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.ReadStatus;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.imlib.utils.SystemUtils;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.ImService;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.DrawableTintUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class RenderUtils {
    /**
     * These patterns are captured once when the class loads. Some click handlers below mix these
     * cached fields with fresh WeaverIM getter calls made at tap time.
     */
    private static final Pattern WEB_URL = WeaverIM.getUrlPattern();
    private static final Pattern EMAIL_ADDRESS = WeaverIM.getEmailPattern();
    private static final Pattern PHONE = WeaverIM.getPhonePattern();
    private static final Pattern NUMBER = WeaverIM.getNumberPattern();
    /**
     * Wall-clock millis of the last handled link tap from renderReadableUrlOrEmailOrPhone. It is
     * public and static, so it is shared by every span built from any message. The rich-text
     * variant neither reads nor writes it.
     */
    public static long latestSpanClickTime;

    /**
     * Emoji tags become image spans sized at 15dp via MoonUtils. The application context from
     * WeaverIMClient is used rather than a caller context. The text must be non-null because
     * toString is called on it.
     */
    public static SpannableString renderReadableEmoji(
            CharSequence text) {
        return MoonUtils.makeSpannableStringTags(WeaverIMClient.getContext(), text.toString(), DensityUtils.dp2px(15f), 0);
    }

    /**
     * Passes no listener and no message, so taps always take the built-in email/URL/number
     * handling.
     */
    public static SpannableString renderReadableUrlOrEmailOrPhone(
            Context context, CharSequence text) {
        return renderReadableUrlOrEmailOrPhone(context, text, null, null);
    }

    /**
     * Passes no target and no origin message, so read/unread icons are never added, and no
     * listener, so mention taps go to the content listener.
     */
    public static SpannableString renderReadableAtLink(
            Context context, CharSequence text, List<AtLink> atLinks, LinkColorProvider linkColor) {
        return renderReadableAtLink(context, null, text, atLinks, linkColor, null, null);
    }

    public static SpannableString renderReadableUrlOrEmailOrPhone(
            Context context, CharSequence text,
            AbstractMessageView.MessageViewListener listener,
            UIMessage uiMessage) {
        // Null or empty input returns a new empty SpannableString and skips all link detection.
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }
        SpannableString ss;
        // A SpannableString argument is modified in place and returned, so the caller's own object
        // gains the spans. Any other CharSequence is copied into a new SpannableString.
        if (text instanceof SpannableString) {
            ss = (SpannableString) text;
        } else {
            ss = new SpannableString(text);
        }
        // Detection runs in the order email, web address, number. With an empty scheme, Linkify
        // keeps the matched text itself as each span's URL. The click handler then classifies that
        // text again by pattern.
        Linkify.addLinks(ss, EMAIL_ADDRESS, "");
        Linkify.addLinks(ss, WEB_URL, "");
        Linkify.addLinks(ss, NUMBER, "");
        // Every URLSpan on the text is swapped for a custom ClickableSpan, including any the
        // caller's SpannableString already carried. This way a tap runs the handler below instead
        // of URLSpan's default behavior.
        URLSpan[] urlSpans = ss.getSpans(0, ss.length(), URLSpan.class);
        for (URLSpan span : urlSpans) {
            // Start, end and URL are taken from the span before or alongside its removal. After
            // removeSpan the positions are no longer available from the text.
            int start = ss.getSpanStart(span);
            int end = ss.getSpanEnd(span);
            ss.removeSpan(span);
            String url = span.getURL();
            ss.setSpan(new ClickableSpan() {

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // The color is resolved from the top activity's theme every time the text is
                    // drawn, not once when the span is built.
                    ds.setColor(ImThemeUtils.getPrimaryColor(ActivityUtils.getTopActivity()));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(@NonNull View widget) {
                    // With a listener, the tap counts as a whole-message click and no link action
                    // runs. The listener is cast to MessageListAdapter.MessageAdapterListener, so
                    // callers must pass that subtype.
                    if (listener != null) {
                        ((MessageListAdapter.MessageAdapterListener) listener).onWholeMessageViewClick(widget, uiMessage);
                        return;
                    }
                    // Debounce check. If the last handled tap was at 10000 ms and this one is at
                    // 10300 ms, then 300 < 500 and the tap is dropped.
                    if (System.currentTimeMillis() - latestSpanClickTime < 500) {
                        return;
                    }
                    // The service is looked up on each tap. When it is null, the ignore-change
                    // flag is simply not set.
                    ImService imService = EmobileServiceLoader.load(ImService.class);
                    // The first matching branch wins: email, then web address, then number. A URL
                    // matching none of the three does nothing and leaves the timestamp unchanged.
                    if (WeaverIM.getEmailPattern().matcher(url).find()) {
                        if (imService != null) {
                            imService.setIgnoreChange(true);
                        }
                        // The raw address is used both in the mailto URI and as EXTRA_EMAIL.
                        Uri uri = Uri.parse("mailto:" + url);
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        intent.putExtra(Intent.EXTRA_EMAIL, url);
                        ActivityUtils.startActivity(intent);
                        latestSpanClickTime = System.currentTimeMillis();
                    } else if (WEB_URL.matcher(url).find()) {
                        MessageContentListener messageContentListener = WeaverIM.getMessageContentListener();
                        if (messageContentListener != null) {
                            // The timestamp is recorded only when a content listener exists.
                            // Without a listener, a web-address tap is neither handled nor
                            // throttled.
                            latestSpanClickTime = System.currentTimeMillis();
                            String urlNew = url;
                            if (!url.startsWith("http")) {
                                urlNew = "http://" + url;
                            }
                            messageContentListener.onUrlClick(context, urlNew);
                        }
                    } else if (WeaverIM.getNumberPattern().matcher(url).find()) {
                        latestSpanClickTime = System.currentTimeMillis();
                        // The keyboard is hidden on, and the dialog shown over, the current
                        // activity from AppActivityManager rather than the context captured when
                        // the span was built.
                        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
                        KeyboardUtils.hideSoftInput(activity);
                        showDialog(activity, url);
                    }
                }
            }, start, end, 0);
        }
        return ss;
    }

    /**
     * Shows a list dialog titled with the number and offering three actions, each label looked up
     * by id with a fallback text. List positions 0, 1 and 2 map to dial, copy and add-to-contacts.
     * The order of the list.add calls must therefore match the position checks in the click
     * listener. Any other position does nothing.
     */
    public static void showDialog(Context context, String url) {
        ArrayList<String> list = new ArrayList<>();
        list.add(LanguageUtil.getTextFromId("149188","普通电话呼叫"));
        list.add(LanguageUtil.getTextFromId("56606","复制"));
        list.add(LanguageUtil.getTextFromId("149189","添加到手机通讯录"));

        new EMobileDialog(context, 8)
                .setListData(list)
                .setTitleText(url)
                .setListItemSize(16f)
                .setListItemGravity(Gravity.CENTER)
                .showConfirmButton(false)
                .setOnClickItemListener((position, bean) -> {
                    if (position == 0) {
                        // ACTION_DIAL only opens the dialer with the number filled in; it does not
                        // place the call itself.
                        Uri uri = Uri.parse("tel:" + url);
                        ActivityUtils.startActivity(new Intent(Intent.ACTION_DIAL, uri));
                    } else if (position == 1) {
                        // The copy result decides which toast is shown. Both texts are localized
                        // through the dialog's context.
                        if (SystemUtils.copyToClipboard(context, url)) {
                            AppToast.toastShort(LanguageUtil.getTextFromId(context, "41754","复制成功"));
                        } else {
                            AppToast.toastShort(LanguageUtil.getTextFromId(context, "41755","复制失败"));
                        }
                    } else if (position == 2) {
                        // This action is started with context.startActivity rather than
                        // ActivityUtils. The context given to showDialog must be able to start an
                        // activity directly, as an Activity can.
                        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                        intent.putExtra(ContactsContract.Intents.Insert.PHONE, url);
                        // The number is offered for saving as a work phone.
                        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                        context.startActivity(intent);
                    }
                })
                .show();
    }

    /**
     * Tints both icons with linkColor and sets one as a CenterAlignImageSpan over [start, end).
     * The read icon is used when readStatus is 1, or when the message's unreadCount is 0.
     * Otherwise the unread icon is used, for example with readStatus 0 and unreadCount 3. Any
     * exception, such as a range outside the text, is printed and swallowed, so the text simply
     * has no icon.
     */
    private static void showSquareView(Context context, UIMessage uiMessage, Spannable spannable, int readStatus,
                                              int start, int end, int linkColor, Drawable drawableUnread, Drawable drawableRead) {
        try{
            // The tinted results are reassigned to the parameters, which only changes the local
            // references used below.
            drawableUnread = DrawableTintUtil.tintDrawable(drawableUnread, linkColor);
            drawableRead = DrawableTintUtil.tintDrawable(drawableRead, linkColor);
            if(1 == readStatus){
                spannable.setSpan(new CenterAlignImageSpan(context, drawableRead, 5, 5), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else {
                if(uiMessage.unreadCount==0){
                    spannable.setSpan(new CenterAlignImageSpan(context, drawableRead, 5, 5), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else{
                    spannable.setSpan(new CenterAlignImageSpan(context, drawableUnread, 5, 5), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds "prefix:" and puts the read/unread icon over the last character of prefix. For
     * example, prefix "Tom" gives "Tom:" with the icon span over "m" and the colon left as text.
     * The status comes from originUiMessage.replyMessage.readStatus, with the message's
     * unreadCount as fallback, so replyMessage must be non-null. An empty prefix gives the range
     * -1..0, which setSpan rejects; showSquareView swallows that and adds no icon.
     */
    public static SpannableString initReplyReadView(Context context, String prefix, UIMessage originUiMessage, UserInfo userInfo,
                                                    boolean isSelfReplyHighlightEnable) {
        SpannableString spannableString = new SpannableString(prefix + ":");

        Drawable drawableUnread = context.getDrawable(R.drawable.chat_at_unread);
        // Each icon's bounds are its minimum size shrunk by 10 px in both dimensions. getDrawable
        // is expected to return non-null for these resources.
        drawableUnread.setBounds(0, 0, drawableUnread.getMinimumWidth() - 10, drawableUnread.getMinimumHeight() - 10);
        Drawable drawableRead = context.getDrawable(R.drawable.chat_at_read);
        drawableRead.setBounds(0, 0, drawableRead.getMinimumWidth() - 10, drawableRead.getMinimumHeight() - 10);
        // The icon tint is the reply-content color when self-reply highlighting is enabled, and
        // white otherwise.
        int linkColor = isSelfReplyHighlightEnable ? context.getColor(R.color.et_reply_content) : context.getColor(R.color.white);
        showSquareView(context, originUiMessage, spannableString, originUiMessage.replyMessage.readStatus, prefix.length() - 1, prefix.length(),linkColor,drawableUnread, drawableRead);

        return spannableString;
    }

    /**
     * Acts only on text messages sent by the logged-in user in a group whose cached GroupInfo has
     * groupMsgRead set; otherwise the text is returned untouched. Each mention of type "1" gets an
     * icon over its last character. A mention of type "1" with readStatus -1, or any mention of
     * type "2", marks the message as having unread readers. In that case, a non-empty read-status
     * query triggers an ACTION_FRESH_REPLY_READ broadcast carrying the target and message id. This
     * runs on every call, so each render of such a message can broadcast again.
     */
    private static SpannableString initAtUserReadView(Context context, SpannableString text,
                                                      LinkColorProvider linkColor, UIMessage origin, ChatTarget target) {
        if(origin.sender.isLoginUser()&& target.getConversationType() == ConversationType.GROUP
                && origin.messageType == UIMessageType.TYPE_TXT){
            GroupInfo groupInfo = AppCache.getCachedGroup(target.getGroupId());
            if(groupInfo != null && groupInfo.groupMsgRead){
                boolean hasUnRead = false;
                Drawable drawableUnread = context.getDrawable(R.drawable.chat_at_unread);
                drawableUnread.setBounds(0, 0, drawableUnread.getMinimumWidth() - 10, drawableUnread.getMinimumHeight() - 10);
                Drawable drawableRead = context.getDrawable(R.drawable.chat_at_read);
                drawableRead.setBounds(0, 0, drawableRead.getMinimumWidth() - 10, drawableRead.getMinimumHeight() - 10);
                // The loop walks origin.atLinkList, not the caller's atLinks, so its offsets must
                // fit the spannable passed in. linkColor must be non-null here because
                // getLinkColor is called without a check.
                for(AtLink atLink: origin.atLinkList){
                    if("1".equals(atLink.atTarget.type)){
                        showSquareView(context, origin, text,atLink.readStatus, atLink.end - 1, atLink.end,
                                linkColor.getLinkColor(atLink), drawableUnread, drawableRead);
                        if(atLink.readStatus == -1){
                            hasUnRead = true;
                        }

                    }else if("2".equals(atLink.atTarget.type)){
                        hasUnRead = true;
                    }
                }
                //有未读操作
                if(hasUnRead){
                    // The returned list only decides whether to broadcast. Rendering itself does
                    // not change based on its contents.
                    List<ReadStatus> statuses = WeaverIM.getInstance().getReplyMessageReadStatus(target, origin.id);
                    if(statuses != null && !statuses.isEmpty()){
                        Intent intent = new Intent(IntentActions.ACTION_FRESH_REPLY_READ);
                        intent.putExtra("EXTRA_CHAT_TARGET", target);
                        intent.putExtra("EXTRA_REPLY_MESSAGE_ID", origin.id);
                        context.sendBroadcast(intent);
                    }
                }
            }
        }
        return text;
    }

    /**
     * origin /修改过颜色的内容
     */
    public static SpannableString renderReadableAtLink(
            Context context, ChatTarget target, CharSequence text, List<AtLink> atLinks,
            LinkColorProvider linkColor, AbstractMessageView.MessageViewListener listener,
            UIMessage origin) {
        // Wraps the text, or reuses a SpannableString argument in place. It returns the text
        // unchanged when there are no mentions. Otherwise it adds read/unread icons, only when
        // both target and origin are given, and then styles each mention range.
        SpannableString ss;
        if (text instanceof SpannableString) {
            ss = (SpannableString) text;
        } else {
            ss = new SpannableString(text);
        }
        if (atLinks == null || atLinks.isEmpty()) {
            return ss;
        }
        if(target != null && origin != null){
            initAtUserReadView(context, ss, linkColor, origin, target);
        }
        for (AtLink atLink : atLinks) {
            // Types "1" and "4", and type "2" except the one with id "10000", become clickable
            // spans. All other mentions get only a foreground color, and only when linkColor is
            // non-null. A mention's start and end must lie within the text, or setSpan throws.
            if ("1".equals(atLink.atTarget.type)
                    || "4".equals(atLink.atTarget.type)
                    || ("2".equals(atLink.atTarget.type) && !TextUtils.equals("10000", atLink.atTarget.id))) {
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // Same delegation as the URL spans: with a listener, a mention tap becomes
                        // a whole-message click and the cast requires the adapter's listener
                        // subtype.
                        if (listener != null) {
                            ((MessageListAdapter.MessageAdapterListener) listener).onWholeMessageViewClick(widget, origin);
                            return;
                        }
                        MessageContentListener messageContentListener = WeaverIM.getMessageContentListener();
                        if (messageContentListener != null) {
                            messageContentListener.onAtTargetClick(context, atLink.atTarget);
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // super.updateDrawState is not called. With a null linkColor the paint
                        // keeps its current color instead of the default link color, and the
                        // underline is still removed.
                        if (linkColor != null) {
                            ds.setColor(linkColor.getLinkColor(atLink));
                        }
                        ds.setUnderlineText(false);
                    }
                }, atLink.start, atLink.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                if (linkColor != null) {
                    ss.setSpan(new ForegroundColorSpan(linkColor.getLinkColor(atLink)),
                            atLink.start, atLink.end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return ss;
    }

      /**
     * origin /修改过颜色的内容
     */
    public static SpannableStringBuilder richTxtAtLink(
            Context context, ChatTarget target, SpannableStringBuilder text, List<AtLink> atLinks,
            LinkColorProvider linkColor, AbstractMessageView.MessageViewListener listener, UIMessage origin) {
        // Rich-text counterpart that styles a SpannableStringBuilder in place and returns the same
        // object. Read/unread icons here apply to TYPE_RICH_TXT messages, under the same sender,
        // group and groupMsgRead conditions as the plain-text path.
        if (atLinks == null || atLinks.isEmpty()) {
            return text;
        }
        if(target != null && origin != null){
            if(origin.sender.isLoginUser()&& target.getConversationType() == ConversationType.GROUP
                    && origin.messageType == UIMessageType.TYPE_RICH_TXT){
                GroupInfo groupInfo = AppCache.getCachedGroup(target.getGroupId());
                if(groupInfo != null && groupInfo.groupMsgRead){
                    boolean hasUnRead = false;
                    Drawable drawableUnread = context.getDrawable(R.drawable.chat_at_unread);
                    drawableUnread.setBounds(0, 0, drawableUnread.getMinimumWidth() - 10, drawableUnread.getMinimumHeight() - 10);
                    Drawable drawableRead = context.getDrawable(R.drawable.chat_at_read);
                    drawableRead.setBounds(0, 0, drawableRead.getMinimumWidth() - 10, drawableRead.getMinimumHeight() - 10);
                    for(AtLink atLink: origin.atLinkList){
                        // only the first link whose name matches the text is considered
                        if(text.toString().equals("@"+atLink.atTarget.name+" ")){
                            // This branch is reached only when the whole builder is exactly "@" +
                            // name + " ", for example "@Ann " for a mention named Ann. The builder
                            // therefore holds a single mention segment. Types "1" and "2" mark
                            // unread the same way as in initAtUserReadView.
                            if("1".equals(atLink.atTarget.type)){
                                showSquareView(context, origin, text,atLink.readStatus, atLink.end - 1, atLink.end,
                                        linkColor.getLinkColor(atLink), drawableUnread, drawableRead);
                                if(atLink.readStatus == -1){
                                    hasUnRead = true;
                                }

                            }else if("2".equals(atLink.atTarget.type)){
                                hasUnRead = true;
                            }
                            break;
                        }
                    }
                    //有未读操作
                    if(hasUnRead){
                        // As in the plain-text path, the query result only decides whether the
                        // refresh broadcast is sent.
                        List<ReadStatus> statuses = WeaverIM.getInstance().getReplyMessageReadStatus(target, origin.id);
                        if(statuses != null && !statuses.isEmpty()){
                            Intent intent = new Intent(IntentActions.ACTION_FRESH_REPLY_READ);
                            intent.putExtra("EXTRA_CHAT_TARGET", target);
                            intent.putExtra("EXTRA_REPLY_MESSAGE_ID", origin.id);
                            context.sendBroadcast(intent);
                        }
                    }
                }
            }
        }


        // Mentions whose range does not fit the builder are skipped instead of throwing. With a
        // length of 5, start 0 with end 5 passes, while start 5, or end 6, is skipped.
        for (AtLink atLink : atLinks) {
            //父类SpannableString的长度不能小于子类
            if (text.length() <= atLink.start || text.length() < atLink.end) {
                continue;
            }
            // Same type rules as renderReadableAtLink: clickable for types "1" and "4" and for
            // type "2" except id "10000", color-only otherwise.
            if ("1".equals(atLink.atTarget.type)
                    || "4".equals(atLink.atTarget.type)
                    || ("2".equals(atLink.atTarget.type) && !TextUtils.equals("10000", atLink.atTarget.id))) {
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (listener != null) {
                            ((MessageListAdapter.MessageAdapterListener) listener).onWholeMessageViewClick(widget, origin);
                            return;
                        }
                        MessageContentListener messageContentListener = WeaverIM.getMessageContentListener();
                        if (messageContentListener != null) {
                            messageContentListener.onAtTargetClick(context, atLink.atTarget);
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        if (linkColor != null) {
                            ds.setColor(linkColor.getLinkColor(atLink));
                        }
                        ds.setUnderlineText(false);
                    }
                }, atLink.start, atLink.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                if (linkColor != null) {
                    text.setSpan(new ForegroundColorSpan(linkColor.getLinkColor(atLink)),
                            atLink.start, atLink.end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return text;
    }

    /**
     * Rich-text counterpart of the link detection. It does not check for empty text and changes
     * the builder in place. Detection order is web address, email, then phone, using PHONE instead
     * of NUMBER. Spans from this method ignore the shared tap timestamp, so there is no debounce.
     */
    public static SpannableStringBuilder renderRichUrlOrEmailOrPhone(
            Context context, SpannableStringBuilder ssb,
            AbstractMessageView.MessageViewListener listener,
            UIMessage uiMessage) {
        Linkify.addLinks(ssb, WEB_URL, "");
        Linkify.addLinks(ssb, EMAIL_ADDRESS, "");
        Linkify.addLinks(ssb, PHONE, "");
        // As above, each URLSpan is replaced by a themed ClickableSpan, and its range is read
        // before removal.
        URLSpan[] urlSpans = ssb.getSpans(0, ssb.length(), URLSpan.class);
        for (URLSpan span : urlSpans) {
            int start = ssb.getSpanStart(span);
            int end = ssb.getSpanEnd(span);
            ssb.removeSpan(span);
            String url = span.getURL();
            ssb.setSpan(new ClickableSpan() {

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ImThemeUtils.getPrimaryColor(ActivityUtils.getTopActivity()));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(@NonNull View widget) {
                    // With a listener, the tap becomes a whole-message click and the cast again
                    // requires the adapter's listener subtype.
                    if (listener != null) {
                        ((MessageListAdapter.MessageAdapterListener) listener).onWholeMessageViewClick(widget, uiMessage);
                        return;
                    }
                    ImService imService = EmobileServiceLoader.load(ImService.class);
                    // Here the web-address check comes first, then email, then phone. Text
                    // matching several patterns can therefore resolve differently than in the
                    // plain-text method.
                    if (WEB_URL.matcher(url).find()) {
                        MessageContentListener messageContentListener = WeaverIM.getMessageContentListener();
                        if (messageContentListener != null) {
                            String urlNew = url;
                            if (!url.startsWith("http")) {
                                urlNew = "http://" + url;
                            }
                            messageContentListener.onUrlClick(context, urlNew);
                        }
                    } else if (WeaverIM.getEmailPattern().matcher(url).find()) {
                        if (imService != null) {
                            imService.setIgnoreChange(true);
                        }
                        Uri uri = Uri.parse("mailto:" + url);
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        intent.putExtra(Intent.EXTRA_EMAIL, url);
                        ActivityUtils.startActivity(intent);
                    } else if (WeaverIM.getPhonePattern().matcher(url).find()) {
                        // For both email and phone, the ignore-change flag is set before leaving
                        // for the external activity, when the service is available.
                        if (imService != null) {
                            imService.setIgnoreChange(true);
                        }
                        // Phone numbers in rich text open the dialer directly instead of the
                        // three-action dialog used for plain text.
                        Uri uri = Uri.parse("tel:" + url);
                        ActivityUtils.startActivity(new Intent(Intent.ACTION_DIAL, uri));
                    }
                }
            }, start, end, 0);
        }
        return ssb;
    }

    public static void renderReplyView(UIMessage uiMessage, ChatTarget chatTarget,
                                       View lineView, ReplyView replyViewInner, View lineView2) {
        // Without a reply, both divider views and the reply view are hidden, and nothing else is
        // rendered.
        if (uiMessage.replyMessage == null) {
            lineView.setVisibility(View.GONE);
            replyViewInner.hide();
            lineView2.setVisibility(View.GONE);
            return;
        }

        lineView.setVisibility(View.VISIBLE);
        lineView2.setVisibility(View.VISIBLE);

        // replyType 1 takes the reply path; any other value takes the reference path.
        boolean isReply = uiMessage.replyMessage.replyType == 1;
        String content = uiMessage.replyMessage.content;
        // The content gets a bracketed label prefix in three cases. If moduleType is nonzero and
        // type is not 20, the label comes from IMUtils.getEntityTypeName. If type is 20, the label
        // is chosen by moduleType. If type is 4, 5 or 24, the label comes from
        // ResourcesUtils.getTypeString. Any other reply keeps its content unchanged. A type 4
        // reply with a nonzero moduleType takes only the first branch.
        if (uiMessage.replyMessage.moduleType != 0 && uiMessage.replyMessage.type != 20) {
            content = String.format("[%s]", IMUtils.getEntityTypeName(uiMessage.replyMessage.moduleType)) + content;
        } else if (uiMessage.replyMessage.type == 20) {
            String text;
            // ModuleType values 1, 0 and 2 pick localized labels by id with fallback texts. Any
            // other value gives an empty label, producing "[]".
            if (uiMessage.replyMessage.moduleType == 1) {
                text = LanguageUtil.getTextFromId("87574", "名片");
            } else if (uiMessage.replyMessage.moduleType == 0) {
                text = LanguageUtil.getTextFromId("85779", "群分享");
            } else if (uiMessage.replyMessage.moduleType == 2) {
                text = LanguageUtil.getTextFromId("57260", "话题");
            } else {
                text = "";
            }
            // An existing leading bracket label is replaced rather than stacked: with label L,
            // "[X]hello" becomes "[L]hello". If "]" is missing, indexOf returns -1 and
            // substring(0) keeps everything, so "[abc" becomes "[L][abc".
            if (content.startsWith("[")) {
                int index = content.indexOf("]");
                content = String.format("[%s]", text) + content.substring(index + 1, content.length());
            } else {
                content = String.format("[%s]", text) + content;
            }

        } else if (uiMessage.replyMessage.type == 4 ||
                uiMessage.replyMessage.type == 5 ||
                uiMessage.replyMessage.type == 24) {
            content = String.format("[%s]", ResourcesUtils.getTypeString(uiMessage.replyMessage.type)) + content;
        }
        if (isReply) {
            // Only the reply path hands the message to the view through setUiMessage before
            // inserting the content.
            replyViewInner.setUiMessage(uiMessage);
            replyViewInner.insertReplyMessage(uiMessage.replyMessage.sender, uiMessage.replyMessage.type,
                    uiMessage, chatTarget, content, uiMessage.replyMessage.anonymous);
        } else {
            replyViewInner.insertRefMessage(uiMessage.replyMessage.sender, uiMessage.replyMessage.type,
                    uiMessage, chatTarget, content, uiMessage.replyMessage.anonymous);
        }
    }
}
