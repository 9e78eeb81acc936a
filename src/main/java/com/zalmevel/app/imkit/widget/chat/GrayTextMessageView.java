/*
 * Renders a centred grey system line in the chat list, such as a revoke notice, a member-join
 * notice, a vote notice or a rule notice, with parts of the text coloured and clickable. refreshUI
 * first lets the superclass bind, then decides whether the re-edit or cancel-revoke link shows. It
 * then calls showUserViewColor, which builds one SpannableString from message.content and layers
 * name, vote, rule and revoke spans onto it. Uncached user names are fetched off the main thread,
 * cached, and followed by a refresh event for this message id, so the view is rendered again
 * later. Clicks are forwarded to mListener or open a person card.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.event.NotifyMessageRefreshByMsgId;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.domain.mapper.GroupMapper;
import com.zalmevel.app.imlib.model.JvsData;
import com.zalmevel.app.imlib.model.JvsUser;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.MsgEntity;
import com.zalmevel.app.imlib.model.MsgTxt;
import com.zalmevel.app.imlib.model.OriginSender;
import com.zalmevel.app.imlib.model.Skv;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.language.LanguageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 中间灰色文字信息样式
 */
public class GrayTextMessageView extends AbstractMessageView {

    protected TextView tvShake;
    protected ViewGroup shakeLayout;
    protected TextView vReEdit;

    /**
     * Appended after message.content when the member-join revoke link applies. The two leading
     * spaces keep it apart from the text. It is resolved once, when the class loads, so a later
     * language change does not update it.
     */
    private static final String STRING_REVOKE = "  " + LanguageUtil.getTextFromId("40722", "撤销");

    private int txtShowColor;
    /**
     * Loaded once in init. When it is null, names fall back to the fixed highlight colour and
     * every member-join button check returns false.
     */
    private IGetBusinessKitService service;

    public GrayTextMessageView(Context context) {
        super(context, false);
    }

    @Override
    protected void init(Context context) {
        // The superclass init has to run first, because findViewById below relies on the layout it
        // inflates from getInflateLayout.
        super.init(context);
        tvShake = findViewById(R.id.et_tv_shake);
        shakeLayout = findViewById(R.id.et_shake_layout);
        vReEdit = findViewById(R.id.et_tv_re_edit);
        vReEdit.setText(LanguageUtil.getTextFromId("57246","重新编辑"));
        TextView tvNewMessageDivider = findViewById(R.id.tv_new_msg_divider);
        tvNewMessageDivider.setText(LanguageUtil.getTextFromId("62090", "以下为新消息"));

        // Only a dark theme recolours the re-edit link; with a light theme it keeps its layout
        // colour.
        service = EmobileServiceLoader.load(IGetBusinessKitService.class);
        //主题颜色
        if(service != null && !service.isLightTheme()){
            txtShowColor = service.getColorPrimary(getContext());
            vReEdit.setTextColor(txtShowColor);
        }
        shakeLayout.setVisibility(VISIBLE);
    }

    @Override
    public void setTouchable(boolean touchable) {
        super.setTouchable(touchable);
        // Keeps the re-edit link's clickability in step with the view's own touch state; it may
        // still be null if this runs before init.
        if (vReEdit != null) {
            vReEdit.setClickable(touchable);
        }
    }

    @Override
    View getContentView() {
        return shakeLayout;
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.et_view_center_message;
    }

    @Override
    protected boolean displayReadStatus() {
        return false;
    }

    @Override
    protected boolean displaySenderInfo() {
        return false;
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        // The link shows for a revoke notice whose original type is not TYPE_ADD_ONE, under either
        // of two conditions. The first is that it is my own message, still editable, and revoked
        // less than 200000 ms (200 s) ago, so one revoked 150 s ago qualifies. The second is that
        // it is cancelable, which ignores both time and sender.
        if (vReEdit != null) {
            // 撤回消息（非原类型 25）在时限内可重新编辑，或可取消撤回
            boolean displayReEditText =
                    message.messageType == UIMessageType.TYPE_REVOKE
                            && message.originalMessageType != UIMessageType.TYPE_ADD_ONE
                            && (
                            (System.currentTimeMillis() - message.time < 200000L
                                    && message.revokedEditable
                                    && myMessage)
                                    || message.revokedCancleable
                    );

            vReEdit.setVisibility(displayReEditText ? VISIBLE : GONE);

            // The same view serves both actions, so its label is reset on every refresh to match
            // the current message.
            if (message.revokedCancleable) {
                vReEdit.setText(LanguageUtil.getTextFromId("57247","取消撤回"));
            } else {
                vReEdit.setText(LanguageUtil.getTextFromId("57246","重新编辑"));
            }

            // This is called on every refresh whether or not the link is visible, and before the
            // click listener is attached.
            if (mListener != null) {
                mListener.onRenderRevoke(vReEdit);
            }
            // When the view is not touchable the listener is left as it was. When it is touchable,
            // a hidden link gets a null listener, so clicking it does nothing.
            if (touchable) {
                vReEdit.setOnClickListener(displayReEditText ? new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onRevokeMsgReEdit(v, message);
                        }
                    }
                } : null);
            }
        }
        // Runs after the superclass refresh so that message and content are current.
        showUserViewColor();
    }

    /**
     * 获取新成员入群通知按钮信息
     *
     * @return string
     */
    private String getButtonInfo() {
        // Reads the bt field of the first data value of the parsed message. It returns null at any
        // missing level: no message, no msgO, an empty dt list, or no txt.
        String buttonInfo = null;
        if (message == null || message.message == null) {
            return null;
        }
        if (message.message.getMsgO() == null
                || message.message.getMsgO().getDt() == null
                || message.message.getMsgO().getDt().size() <= 0) {
            return null;
        }
        MsgDataValue msgDataValue = message.message.getMsgO().getDt().get(0);
        if (msgDataValue != null && msgDataValue.getTxt() != null) {
            buttonInfo = msgDataValue.getTxt().getBt();
        }
        return buttonInfo;
    }

    /**
     * All four checks must pass. bt must be a non-empty digit string. The revoke bit must be set.
     * The viewer must be the inviter, the group host or an admin. The notice must still be inside
     * the service's time window.
     */
    private boolean hasButtonInfo() {
        String buttonInfo = getButtonInfo();
        return !TextUtils.isEmpty(buttonInfo) && TextUtils.isDigitsOnly(buttonInfo)
                && isShowMemberJoinRevokeButton()
                && withInTimeLimit();
    }

    /**
     * The window is counted from message.time. With a window of 60000 ms, a notice is revocable
     * until exactly one minute after it was sent, that moment included.
     */
    private boolean withInTimeLimit() {
        if (message == null || service == null) {
            return false;
        }
        return message.time + service.getRevokeNewMemberMsgTime() >= System.currentTimeMillis();
    }

    /**
     * Compares the sender uid of the notice with the logged-in id. An empty uid or a missing
     * service never counts as the inviter.
     */
    private boolean isInviter() {
        if (message == null || message.message == null
                || message.message.getMsgO() == null) {
            return false;
        }
        String suid = message.message.getMsgO().getSuid();
        if (service != null && !TextUtils.isEmpty(suid)) {
            return suid.equals(service.getLoginId());
        }
        return false;
    }

    private boolean isShowMemberJoinRevokeButton() {
        if (service == null) {
            return false;
        }
        boolean isGroupHostOfAdmin = service.isGroupHostOrAdmin(getContext());
        return isNewMemberJoinRevokeButton() && (isInviter() || isGroupHostOfAdmin);
    }

    /**
     * bt is a decimal number read as a bit string; for example "6" becomes "110".
     * GroupMapper.getCharAt picks the character for index 1, and it must be "1". A digit string
     * too long for int makes parseInt throw.
     */
    private boolean isNewMemberJoinRevokeButton() {
        String buttonInfo = getButtonInfo();
        if (TextUtils.isEmpty(buttonInfo) || !TextUtils.isDigitsOnly(buttonInfo)) {
            return false;
        }
        final int revokeButtonIndex = 1;
        int bt = Integer.parseInt(buttonInfo);
        String binaryString = Integer.toBinaryString(bt);
        return "1".equals(GroupMapper.getCharAt(binaryString, revokeButtonIndex));
    }

    /**
     * Uses the same bt bit string as the revoke check, read at index 2. Strings of a single binary
     * digit are rejected before lookup.
     */
    private boolean isAttachChatRecord() {
        String buttonInfo = getButtonInfo();
        if (TextUtils.isEmpty(buttonInfo) || !TextUtils.isDigitsOnly(buttonInfo)) {
            return false;
        }

        final int attachRecordButtonIndex = 2;
        int bt = Integer.parseInt(buttonInfo);
        String binaryString = Integer.toBinaryString(bt);

        if (binaryString.length() > 1) {
            return "1".equals(GroupMapper.getCharAt(binaryString, attachRecordButtonIndex));
        }
        return false;
    }

    private void showUserViewColor() {
        try {
            // The revoke suffix goes after the content, so match positions found in
            // message.content stay valid offsets into this string. Any exception here, such as a
            // parse failure or missing data, falls to the catch, which shows plain content.
            SpannableString spannableString = new SpannableString(message.content + getSpannableStringExtra());

            List<JvsUser> list = initShowUsers();
            // Set when any user had to be fetched. Such a fetch posts a refresh event that
            // triggers another render, so the second name pass below is skipped.
            boolean loadUserInfo = false;
            int color =
                    service != null ? service.getColorPrimary(getContext()) : 0;
            for (int i = 0; i < list.size(); i++) {
                String valueUid = list.get(i).getU();
                String cid = list.get(i).getC();
                //发送者的缓存
                UserInfo userInfo = AppCache.getCachedUserDetail(cid, valueUid);
                // Only cached users are highlighted now. A user that is not yet cached is
                // highlighted on the render caused by the refresh event.
                if (userInfo != null) {
                    showHighColorName(spannableString, cid, valueUid, color, userInfo.getName(), message.content);
                } else {
                    //如果之前的数据没有就加载
                    final NotifyMessageRefreshByMsgId refreshEvent = new NotifyMessageRefreshByMsgId(message.id);
                    // The fetch runs on the io scheduler and delivers on the main thread. On
                    // success it caches the user and posts the refresh event for this message id.
                    // A failed fetch is ignored, so that name simply stays plain.
                    WeaverIMClient.getUserInfoProvider().getUserInfo(new User(cid, valueUid))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<UserInfo>() {
                                @Override
                                public void accept(UserInfo userInfo) throws Exception {
                                    AppCache.cacheUserDetail(userInfo);
                                    EventBus.getDefault().post(refreshEvent);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {

                                }
                            });
                    loadUserInfo = true;
                }
            }

            //投票通知
            initVoteNotifyView(spannableString, color);
            //通用规则中间灰
            renderRuleGrayView(spannableString, color);
            //特殊按钮的处理
            if (hasButtonInfo()) {
                handleSpecialButtonLoad(spannableString, color);
            }

            // LinkMovementMethod is required, or the ClickableSpans would not receive taps.
            tvShake.setText(spannableString);
            tvShake.setMovementMethod(LinkMovementMethod.getInstance());

            // Runs only when every user was already cached. initChangeUserName then rebuilds the
            // text from message.content alone and replaces what was just set, so only name spans
            // remain.
            if (!loadUserInfo) {
                if (IMUtils.getMsgJvsContent(((MsgDataValue) message.message.getMsgO().getDt().get(0)).getTxt(), message)) {
                    initChangeUserName();
                }
            }

        } catch (Exception e) {
            // The fallback keeps the notice readable without any coloured or clickable parts.
            e.printStackTrace();
            tvShake.setText(message.content);
        }

    }


    /**
     * 处理特殊的按钮加载
     *
     * @param spannableString
     */
    private void handleSpecialButtonLoad(SpannableString spannableString, int color) {
        // Only reached when hasButtonInfo passed. The same condition added STRING_REVOKE to the
        // text, so the suffix should be present.
        if (spannableString == null) {
            return;
        }
        if (isNewMemberJoinRevokeButton()) {
            //新成员入群消息通知 - 撤销
            String sourceString = spannableString.toString();
            // lastIndexOf finds the appended suffix at the end, even if the content itself
            // contains the same word earlier.
            int index = sourceString.lastIndexOf(STRING_REVOKE);
            if (index == -1) {
                return;
            }
            spannableString.setSpan(new
                            ForegroundColorSpan(color != 0 ? color :
                            Color.parseColor("#40A9FF")), index,
                    index + STRING_REVOKE.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The click passes along whether bit 2 asks to attach the chat record. Underlining is
            // turned off so the link looks like the name links.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onRevokeChatHistory(view, message, isAttachChatRecord());
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, index, index + STRING_REVOKE.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Uses the same condition as handleSpecialButtonLoad, which keeps the appended text and the
     * span placed on it in step.
     */
    private String getSpannableStringExtra() {
        if (hasButtonInfo() && isNewMemberJoinRevokeButton()) {
            return STRING_REVOKE;
        }
        return "";
    }


    /**
     * Only the value under %RULE% in kvs is highlighted; a missing txt or empty kvs leaves the
     * text unchanged.
     */
    private void renderRuleGrayView(SpannableString spannableString, int color) {
        Msg msg = message.message.getMsgO();
        List<MsgDataValue> dataValues = msg.getDt();
        MsgDataValue dataValue = dataValues.get(0);
        MsgTxt msgTxt = dataValue.getTxt();
        if (msgTxt == null || (msgTxt.getKvs() == null || msgTxt.getKvs().isEmpty())) {
            return;
        }

        Map<String, String> kvs = msgTxt.getKvs();
        if (kvs != null && !kvs.isEmpty()) {
            if (kvs.containsKey("%RULE%")) {
                showRuleGrayHighColor(spannableString, color, kvs.get("%RULE%"), message.content);
            }
        }
    }

    /**
     * After each match the search restarts one character later, so overlapping matches are all
     * spanned. For example, "aa" in "aaa" matches at 0 and at 1. A click goes to
     * onRuleGrayMessageClick.
     */
    private void showRuleGrayHighColor(SpannableString spannableString, int color, String itemName, String messageContent) {
        int index = messageContent.indexOf(itemName);
        while (index != -1) {
            //加颜色
            spannableString.setSpan(new ForegroundColorSpan(color != 0 ? color : Color.parseColor("#40A9FF")), index, itemName.length() + index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (mListener != null) {
                        mListener.onRuleGrayMessageClick(widget, message);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, index, itemName.length() + index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            index++;
            index = messageContent.indexOf(itemName, index);
        }
    }

    /**
     * Highlights only when the %NAME% entry in skv has type 3 and its entity's ht is "1". The text
     * to match comes from kvs under the same key, so a null kvs throws into the caller's catch.
     */
    private void initVoteNotifyView(SpannableString spannableString, int color) {
        MsgDataValue msgDataValue = message.message.getMsgO().getDt().get(0);
        MsgTxt msgTxt = msgDataValue.getTxt();
        if (msgTxt == null || msgTxt.getSkv() == null || msgTxt.getSkv().size() == 0) {
            return;
        }
        Map<String, Skv> skvMap = msgTxt.getSkv();
        Skv skv = skvMap.get("%NAME%");
        if (skv == null || skv.getT() != 3) {
            return;
        }

        String operationName = msgTxt.getKvs().get("%NAME%");
        MsgEntity msgEntity = skv.getE();
        if (msgEntity == null || !"1".equals(msgEntity.getHt())) {
            return;
        }
        showVoteGrayHighColor(spannableString, color, operationName, message.content);
    }

    /**
     * With jvs present, the list is the single name user followed by every non-null uname user.
     * Without it, the list is the sender, plus the original sender when either its uid or its cid
     * differs.
     */
    private List<JvsUser> initShowUsers() {
        final Msg msgO = message.message.getMsgO();
        List<JvsUser> list = new ArrayList<>();
        MsgTxt msgTxt = msgO.getDt().get(0).getTxt();
        JvsData jvsData = msgTxt.getJvs();
        if (jvsData != null) {
            JvsUser user = jvsData.getNameData();

            if (user != null) {
                list.add(user);
            }
            List<JvsUser> users = jvsData.getUnameData();
            if (users != null && !users.isEmpty()) {
                for (JvsUser user1 : users) {
                    if (user1 != null) {
                        list.add(user1);
                    }
                }
            }
        } else {
            JvsUser self = new JvsUser();
            self.setC(msgO.getScid());
            self.setU(msgO.getSuid());
            list.add(self);

            OriginSender originSender = msgTxt.getOu();
            if (originSender != null &&
                    (!originSender.getU().equals(msgO.getSuid())
                            || !originSender.getC().equals(msgO.getScid()))
            ) {
                JvsUser originSenderUser = new JvsUser();
                originSenderUser.setC(originSender.getC());
                originSenderUser.setU(originSender.getU());
                list.add(originSenderUser);
            }
        }

        return list;
    }

    /**
     * Every user was found in the cache during the first pass. If an entry has since gone, getName
     * throws, the loop stops, and the spans added so far are still shown.
     */
    private void initChangeUserName() {
        SpannableString spannableString = new SpannableString(message.content);

        List<JvsUser> list = initShowUsers();

        try {
            int color =
                    service != null ? service.getColorPrimary(getContext()) : 0;
            for (int i = 0; i < list.size(); i++) {
                //发送者
                String valueUid = list.get(i).getU();
                String cid = list.get(i).getC();
                //发送者的缓存
                UserInfo userInfo = AppCache.getCachedUserDetail(cid, valueUid);
                showHighColorName(spannableString, cid, valueUid, color, userInfo.getName(), message.content);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        tvShake.setText(spannableString);
        tvShake.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The span covers every occurrence of the user's display name in the content. Clicking opens
     * that user's person card on the current top activity, provided the land-mode service loads.
     */
    private void showHighColorName(SpannableString spannableString, String keyCid, final String valueUid, int color, String itemName, String messageContent) {
        int index = messageContent.indexOf(itemName);
        while (index != -1) {
            //加颜色
            spannableString.setSpan(new ForegroundColorSpan(color != 0 ? color : Color.parseColor("#40A9FF")), index, itemName.length() + index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    //跳转到个人名片
                    IAppLandModeService iAppLandModeService = EmobileServiceLoader.load(IAppLandModeService.class);
                    if (iAppLandModeService != null) {
                        iAppLandModeService.startPersonCardView(ActivityUtils.getTopActivity(), keyCid, valueUid);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, index, itemName.length() + index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            index++;
            index = messageContent.indexOf(itemName, index);
        }
    }

    /**
     * Works the same way as the rule highlighter, but a click is reported as an ordinary message
     * click through onMessageClick.
     */
    private void showVoteGrayHighColor(SpannableString spannableString, int color, String itemName, String messageContent) {
        int index = messageContent.indexOf(itemName);
        while (index != -1) {
            //加颜色
            spannableString.setSpan(new ForegroundColorSpan(color != 0 ? color : Color.parseColor("#40A9FF")), index, itemName.length() + index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (mListener != null) {
                        mListener.onMessageClick(widget, message);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, index, itemName.length() + index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            index++;
            index = messageContent.indexOf(itemName, index);
        }
    }
}
