/*
 * Renders a group solitaire message: its title, its initiator, and up to three of the latest
 * entries from the detail list, with the payload's total count deciding which rows show. Every
 * name goes through GroupSolitaireUtils.handleUserToGetName with one shared list that collects
 * users whose names are not yet cached. After drawing, a single batch lookup caches those users
 * and posts a refresh event for this message id, so that a later bind can show the resolved names.
 * refreshUI runs setData on every bind.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.event.NotifyMessageRefreshByMsgId;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.GroupSolitaireItem;
import com.zalmevel.app.imlib.model.MsgGroupSolitaireData;
import com.zalmevel.app.imlib.utils.GroupSolitaireUtils;
import com.zalmevel.app.util.language.LanguageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Message view for group solitaire.
 */
public class GroupSolitaireMessageView extends AbstractMessageView {

    protected View et_group_solitaire_content;
    protected TextView et_chat_solitaire_name;
    protected TextView et_chat_initiator_name;
    protected TextView et_chat_initiator_first;
    protected TextView et_chat_initiator_second;
    protected TextView et_chat_initiator_third;
    protected TextView group_solitaire_icon_tv;
    protected View gs_line1;
    protected View gs_line2;

    public GroupSolitaireMessageView(Context context, boolean isMine) {
        super(context, isMine);
    }

    /**
     * The solitaire label is set once here rather than on each bind, since it does not depend on
     * the message.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        et_group_solitaire_content = findViewById(R.id.et_group_solitaire_content);
        et_chat_solitaire_name = findViewById(R.id.et_chat_solitaire_name);
        et_chat_initiator_name = findViewById(R.id.et_chat_initiator_name);
        et_chat_initiator_first = findViewById(R.id.et_chat_initiator_first);
        et_chat_initiator_second = findViewById(R.id.et_chat_initiator_second);
        et_chat_initiator_third = findViewById(R.id.et_chat_initiator_third);
        group_solitaire_icon_tv = findViewById(R.id.group_solitaire_icon_tv);
        gs_line1 = findViewById(R.id.gs_line1);
        gs_line2 = findViewById(R.id.gs_line2);

        et_group_solitaire_content.setVisibility(View.VISIBLE);
        group_solitaire_icon_tv.setText(LanguageUtil.getTextFromId("140606","群接龙"));
    }

    @Override
    protected View getContentView() {
        return et_group_solitaire_content;
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        setData();
    }

    /**
     * Forwards the tap with the bound message to the listener's onExpressionClick; nothing happens
     * when no listener is set.
     */
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onExpressionClick(v, message);
        }
    }


    /**
     * Returns early when there is no payload, which leaves the texts as the previous bind set
     * them.
     */
    private void setData() {
        MsgGroupSolitaireData msgGroupSolitaireData = message.msgGroupSolitaireData;
        if (msgGroupSolitaireData == null) {
            return;
        }
        // Collects users whose names are not cached yet
        final List userMonitorRequests = new ArrayList<>();
        // The same list is passed to every name lookup in this method, so one batch request covers
        // the initiator and all shown entries.
        et_chat_initiator_name.setText(LanguageUtil.getTextFromId("141824","发起人") +"："+ GroupSolitaireUtils.handleUserToGetName(msgGroupSolitaireData.getUser(),userMonitorRequests));
        et_chat_solitaire_name.setText(msgGroupSolitaireData.getTitle());

        List<GroupSolitaireItem> items = msgGroupSolitaireData.getDetail();
        int total = msgGroupSolitaireData.getTotal();
        // The third row's visibility is never changed. The second row shows when total is above 1
        // and the first when total is above 2; e.g. total 2 shows the second and third rows with
        // only gs_line2.
        et_chat_initiator_first.setVisibility(total > 2 ? View.VISIBLE : View.GONE);
        et_chat_initiator_second.setVisibility(total > 1 ? View.VISIBLE : View.GONE);

        gs_line1.setVisibility(total > 2 ? View.VISIBLE : View.GONE);
        gs_line2.setVisibility(total > 1 ? View.VISIBLE : View.GONE);

        if(total == 0){
            // With no entries, the third row becomes an add prompt with a 16dp icon and 5dp
            // padding. Any other total removes the icon, so a reused view does not keep it.
            Drawable dra = mContext.getDrawable(R.drawable.et_gs_icon_add);
            dra.setBounds(0, 0, SizeUtils.dp2px(16), SizeUtils.dp2px(16));
            et_chat_initiator_third.setCompoundDrawables(dra, null, null, null);
            et_chat_initiator_third.setCompoundDrawablePadding(SizeUtils.dp2px(5));
            et_chat_initiator_third.setText(LanguageUtil.getTextFromId("143265","参与接龙"));
        }else {
            et_chat_initiator_third.setCompoundDrawables(null,null,null,null);
        }

        // Holds the newest entry's index label; its length is used to line up the older rows
        // against it.
        String spaceLength = "";
        if (total > 0) {
            if(items.size() > 0){
                // The newest entry is the last in the list, so the third row shows it, the second
                // row the one before, and the first row the one before that.
                GroupSolitaireItem third = items.get(items.size() - 1);
                spaceLength = third.getI();
                et_chat_initiator_third.setText(third.getI() + " " +
                        GroupSolitaireUtils.handleUserToGetName(third.getUser(), userMonitorRequests) +
                        "：" + third.getContent());
            }else{
                et_chat_initiator_third.setText("");
            }
        }
        if (total > 1) {
            if(items.size() > 1){
                GroupSolitaireItem second = items.get(items.size() - 2);
                String space = "";
                // Older rows get two leading spaces when their index label is shorter than the
                // newest one; e.g. newest "10" against "9" prefixes "9" with two spaces.
                if(spaceLength.length() > second.getI().length()) {
                    space = "  ";
                }

                et_chat_initiator_second.setText(space + second.getI() + " " +
                        GroupSolitaireUtils.handleUserToGetName(second.getUser(), userMonitorRequests) +
                        "：" + second.getContent());
            }else{
                et_chat_initiator_second.setText("");
            }
        }

        // With exactly three entries the first row shows the oldest of the three.
        if (total == 3) {
            if(items.size() > 2){
                GroupSolitaireItem first = items.get(items.size() - 3);

                String space = "";
                if(spaceLength.length() > first.getI().length()) {
                    space = "  ";
                }
                et_chat_initiator_first.setText(space + first.getI() + " " +
                        GroupSolitaireUtils.handleUserToGetName(first.getUser(), userMonitorRequests) +
                        "：" + first.getContent());
            }else{
                et_chat_initiator_first.setText("");
            }

        } else if (total > 3) {
            // With more than three entries the first row shows only an ellipsis, indented by two
            // spaces per character of the newest label; e.g. label "12" gives four spaces before "
            // ...".
            int length = spaceLength.length();
            StringBuilder space = new StringBuilder();
            while (length > 0) {
                length--;
                space.append("  ");
            }
            space.append(" ...");
            et_chat_initiator_first.setText(space);
        }

        // The lookup is fired and forgotten, and errors are ignored. On success the names are
        // cached and a refresh event for this message id is posted, so the next bind reads the
        // names from the cache and does not request them again.
        if (userMonitorRequests.size() > 0) {
            // The id is captured now so the event names the message that was drawn when the lookup
            // started.
            String msgId = message.id;
            WeaverIMClient.getUserInfoProvider().getUserInfo(userMonitorRequests).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<UserInfo>>() {
                @Override
                public void accept(List<UserInfo> userInfoList) throws Exception {
                    AppCache.cacheUserDetails(userInfoList);
                    EventBus.getDefault().post(new NotifyMessageRefreshByMsgId(msgId));
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                }
            });
        }
    }

}
