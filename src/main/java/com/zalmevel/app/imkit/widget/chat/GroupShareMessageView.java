/*
 * Renders a chat bubble for a shared item, choosing one of three layouts by the payload's
 * share_type: 1 shows a user card, 2 shows a topic group, and any other type with a payload shows
 * a group invitation. Each layout first draws from AppCache, and on a cache miss starts an RxJava
 * lookup that runs off the main thread and updates the views on the main thread. Before touching
 * views, the callbacks compare ids captured at bind time with the currently bound message, because
 * the view may have been rebound in the meantime. All of these lookups go into
 * compositeDisposable, which is cleared on detach. refreshUI relies on the child views that init
 * looks up.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Message view for group share.
 */
public class GroupShareMessageView extends AbstractMessageView {

    /**
     * Used by the invitation layout; the type label and icon are also shown by the user-card
     * layout.
     */
    protected TextView tvGroupSharetitle;
    protected TextView tvGroupSharetitle2;
    protected TextView et_groupshare_type;
    protected ImageView entityIcon;
    protected View entityContent;

    /**
     * The fields below belong to the user-card layout (avatar, name, position row) and the topic
     * layout (title, detail row, status and count).
     */
    private RoundedImageView et_image;
    private TextView tv_user_name;
    private TextView tv_user_postion;
    private LinearLayout ll_user_layout;
    private TextView tv_topic_title;
    private LinearLayout ll_topic_detail;
    private TextView topic_count;
    private TextView status_tv;
    private TextView status_title_tv;
    private TextView discuss_people_count_title_tv;

    /**
     * Holds the async user and group lookups so they can be cleared together when the view leaves
     * the window; the container stays usable for lookups added by later binds.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public GroupShareMessageView(Context context, boolean isMine) {
        super(context, isMine);
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        entityIcon = findViewById(R.id.et_group_icon);
        tvGroupSharetitle = findViewById(R.id.et_tv_groupshare_title);
        tvGroupSharetitle2 = findViewById(R.id.et_tv_groupshare_title2);
        et_groupshare_type = findViewById(R.id.et_groupshare_type);
        // Clearing the movement method means the title no longer handles scrolling or link taps
        // itself.
        tvGroupSharetitle.setMovementMethod(null);
        entityContent = findViewById(R.id.et_group_share);
        // The share container is forced visible here because getContentView hands this same view
        // to the base class as the bubble content.
        entityContent.setVisibility(View.VISIBLE);


        ll_user_layout = findViewById(R.id.ll_user_layout);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_user_postion = findViewById(R.id.tv_user_postion);
        et_image = findViewById(R.id.et_image);

        ll_topic_detail = findViewById(R.id.ll_topic_detail);
        status_tv = findViewById(R.id.status_tv);
        topic_count = findViewById(R.id.topic_count);
        tv_topic_title = findViewById(R.id.tv_topic_title);
        status_title_tv = findViewById(R.id.status_title_tv);
        discuss_people_count_title_tv = findViewById(R.id.discuss_people_count_title_tv);
    }

    @Override
    protected View getContentView() {
        return entityContent;
    }

    /**
     * Fills the card from a resolved user. The subtitle is "department | position" when both are
     * non-empty, just the one that is present when only one is, and the row is hidden when neither
     * is; e.g. department "Sales" and position "Lead" give "Sales | Lead".
     */
    private void initUserView(UserInfo userInfo) {
        // Draws the avatar into et_image; the false flag is passed through to UserInfoRenderTask
        // unchanged.
        UserInfoRenderTask.with(mContext).render(userInfo, et_image, false);
        tv_user_name.setText(userInfo.getName());
        StringBuffer stringBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(userInfo.getDepartment()) && !TextUtils.isEmpty(userInfo.getPosition())) {
            stringBuffer.append(userInfo.getDepartment() + " | " + userInfo.getPosition());
        } else {
            if (!TextUtils.isEmpty(userInfo.getPosition())) {
                stringBuffer.append(userInfo.getPosition());
            }
            if (!TextUtils.isEmpty(userInfo.getDepartment())) {
                stringBuffer.append(userInfo.getDepartment());
            }
        }
        if (TextUtils.isEmpty(stringBuffer.toString())) {
            tv_user_postion.setVisibility(View.GONE);
        } else {
            tv_user_postion.setVisibility(View.VISIBLE);
            tv_user_postion.setText(stringBuffer.toString());
        }
    }

    /**
     * Each layout branch sets the visibility of every view it shares with the others, so a view
     * rebound from one share type to another does not keep the previous type's rows.
     */
    @Override
    public void refreshUI() {
        super.refreshUI();

        // Stays 0 when there is no share payload, in which case none of the branches below
        // renders it.
        int shareType = 0;
        if (message.msgShareData != null) {
            shareType = message.msgShareData.share_type;
        }

        if (shareType == 1) {
            ll_topic_detail.setVisibility(View.GONE);
            tv_topic_title.setVisibility(View.GONE);

            ll_user_layout.setVisibility(View.VISIBLE);
            tvGroupSharetitle.setVisibility(View.GONE);
            tvGroupSharetitle2.setVisibility(View.GONE);
            et_groupshare_type.setVisibility(View.VISIBLE);
            entityIcon.setVisibility(View.VISIBLE);

            // Localized label looked up by text id, with the second argument as the fallback text.
            et_groupshare_type.setText(LanguageUtil.getTextFromId("87574", "名片"));
            // A cache hit renders the card at once. On a miss, the name from the payload, a hidden
            // position row and a placeholder avatar stand in until the lookup returns.
            UserInfo cachedUserDetail = AppCache.getCachedUserDetail(message.msgShareData.u_cid,
                    message.msgShareData.u_uid);
            if (cachedUserDetail != null) {
                initUserView(cachedUserDetail);
            } else {
                tv_user_name.setText(message.msgShareData.u_name);
                tv_user_postion.setVisibility(View.GONE);
                et_image.setImageResource(UserInfoRenderTask.placeholder(null));
                // The user lookup is subscribed on the io scheduler and observed on the main
                // thread, and it is added to compositeDisposable so that detaching cancels it.
                compositeDisposable.add(WeaverIMClient.getUserInfoProvider().getUserInfo(new User(
                                message.msgShareData.u_cid,
                                message.msgShareData.u_uid)).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UserInfo>() {
                            @Override
                            public void accept(UserInfo userInfo) throws Exception {
                                // The result is applied only when its uid and cid still equal the
                                // bound message's, so a late reply for a previous card cannot
                                // overwrite a newer one.
                                if (message.msgShareData.u_uid.equals(userInfo.getUid()) && message.msgShareData.u_cid.equals(userInfo.getCid())) {
                                    initUserView(userInfo);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On failure the payload's name stays; the avatar keeps its
                                // placeholder and the position row stays hidden.
                                tv_user_name.setText(message.msgShareData.u_name);
                            }
                        }));
            }
            entityIcon.setImageResource(R.drawable.et_ic_user_share);
        } else if (shareType == 2) {
            ll_topic_detail.setVisibility(View.GONE);
            tv_topic_title.setVisibility(View.VISIBLE);
            //话题
            ll_user_layout.setVisibility(View.GONE);
            tvGroupSharetitle.setVisibility(View.GONE);
            tvGroupSharetitle2.setVisibility(View.GONE);
            et_groupshare_type.setVisibility(View.GONE);
            entityIcon.setVisibility(View.GONE);

            // The payload's group name is shown first; a non-empty name from a cached or fetched
            // group replaces it below.
            tv_topic_title.setText(message.msgShareData.s_groupName);
            status_title_tv.setText(LanguageUtil.getTextFromId("122138", "话题状态："));
            discuss_people_count_title_tv.setText(LanguageUtil.getTextFromId("122139", "讨论人数："));


            // Caches are tried in order (topic cache, local topic cache, general group cache) and
            // the first non-null result wins.
            GroupInfo groupInfo = AppCache.getTopicCachedGroup(Long.parseLong(message.msgShareData.s_groupId));
            if (groupInfo == null) {
                groupInfo = AppCache.getLocalTopicCachedGroup(Long.parseLong(message.msgShareData.s_groupId));
            }
            if (groupInfo == null) {
                groupInfo = AppCache.getCachedGroup(Long.parseLong(message.msgShareData.s_groupId));
            }
            if (groupInfo != null) {
                ll_topic_detail.setVisibility(View.GONE);
                et_groupshare_type.setVisibility(View.GONE);
                entityIcon.setVisibility(View.GONE);
                // The detail row appears only when the group says to show topic details and its
                // ext.status is 1 or 2. The member count and a status text and colour are then
                // chosen from that status.
                if (groupInfo.isShowTopicDetailViews()) {
                    ll_topic_detail.setVisibility(View.GONE);
                    if (groupInfo.ext.status == 2 || groupInfo.ext.status == 1) {
                        ll_topic_detail.setVisibility(View.VISIBLE);
                        // Concatenating with "" turns the member count into the string setText
                        // shows.
                        topic_count.setText("" + groupInfo.memberCount);
                        if (groupInfo.ext.status == 1) {
                            //讨论中
                            status_tv.setTextColor(Color.parseColor("#52C41A"));
                        } else {
                            //结束了
                            status_tv.setTextColor(Color.parseColor("#FF999999"));
                        }
                        // An empty cached name leaves the payload's name in place.
                        if (!TextUtils.isEmpty(groupInfo.groupName)) {
                            tv_topic_title.setText(groupInfo.groupName);
                        }
                        // Status 2 selects one text id and fallback; any other status reaching
                        // here (only 1) selects the other.
                        status_tv.setText(LanguageUtil.getTextFromId(
                                groupInfo.ext.status == 2 ? "122442" : "122136",
                                groupInfo.ext.status == 2 ? "已结束" : "讨论中"));
                    } else {
                        ll_topic_detail.setVisibility(View.GONE);
                    }
                } else {
                    ll_topic_detail.setVisibility(View.GONE);
                }
            } else {
                // With no cached group the detail row stays hidden until the fetch below delivers
                // data.
                et_groupshare_type.setVisibility(View.GONE);
                entityIcon.setVisibility(View.GONE);
                ll_topic_detail.setVisibility(View.GONE);
            }
            // The fetch happens whenever the group is absent from the topic cache, even if a
            // lower-level cache already supplied data, so that rendering is replaced once the
            // result arrives. This subscription is added to compositeDisposable.
            if (AppCache.getTopicCachedGroup(Long.parseLong(message.msgShareData.s_groupId)) == null) {
                // Captured at bind time so the callback can tell whether the view still shows this
                // group.
                final String topicGroupId = message.msgShareData.s_groupId;
                // The topic lookup runs on a new thread and is observed on the main thread.
                compositeDisposable.add(WeaverIMClient.getInstance().getGroupInfoForTopic((Long.parseLong(message.msgShareData.s_groupId))).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<GroupInfo>() {
                    @Override
                    public void accept(GroupInfo groupInfo) throws Exception {
                        // The result is dropped if the view has since been bound to a message
                        // without a payload, of another share type, or for a different group.
                        if (message.msgShareData == null || message.msgShareData.share_type != 2
                                || !topicGroupId.equals(message.msgShareData.s_groupId)) {
                            return;
                        }
                        // Applies the same visibility and status rules as the cached branch, now
                        // using the fetched group.
                        ll_topic_detail.setVisibility(View.GONE);
                        et_groupshare_type.setVisibility(View.GONE);
                        entityIcon.setVisibility(View.GONE);
                        if (groupInfo.isShowTopicDetailViews()) {
                            ll_topic_detail.setVisibility(View.GONE);
                            if (groupInfo.ext.status == 2 || groupInfo.ext.status == 1) {
                                ll_topic_detail.setVisibility(View.VISIBLE);
                                topic_count.setText("" + groupInfo.memberCount);
                                if (groupInfo.ext.status == 1) {
                                    //讨论中
                                    status_tv.setTextColor(Color.parseColor("#52C41A"));
                                } else {
                                    //结束了
                                    status_tv.setTextColor(Color.parseColor("#FF999999"));
                                }
                                if (!TextUtils.isEmpty(groupInfo.groupName)) {
                                    tv_topic_title.setText(groupInfo.groupName);
                                }
                                status_tv.setText(LanguageUtil.getTextFromId(
                                        groupInfo.ext.status == 2 ? "122442" : "122136",
                                        groupInfo.ext.status == 2 ? "已结束" : "讨论中"));
                            } else {

                                ll_topic_detail.setVisibility(View.GONE);
                            }
                        } else {
                            ll_topic_detail.setVisibility(View.GONE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the cached rendering above stays as it is.
                    }
                }));
            }
        } else if (message.msgShareData != null) {
            // Invitation layout: the inviter line and the "click to join" line are shown, and the
            // card and topic views are hidden.
            ll_topic_detail.setVisibility(View.GONE);
            tv_topic_title.setVisibility(View.GONE);

            ll_user_layout.setVisibility(View.GONE);
            tvGroupSharetitle.setVisibility(View.VISIBLE);
            tvGroupSharetitle2.setVisibility(View.VISIBLE);
            et_groupshare_type.setVisibility(View.VISIBLE);
            entityIcon.setVisibility(View.VISIBLE);

            // Inviter name followed by the localized invitation text.
            tvGroupSharetitle.setText(message.msgShareData.Invitee_name + LanguageUtil.getTextFromId("87018", "邀请你加入群聊"));


            // The general group cache supplies the name. When the cached name is empty, the group
            // id is shown instead.
            GroupInfo groupInfo = AppCache.getCachedGroup(Long.parseLong(message.msgShareData.s_groupId));
            if (groupInfo != null) {
                tvGroupSharetitle2.setText(LanguageUtil.getTextFromId("87019", "点击可加入群聊") + "："
                        + (TextUtils.isEmpty(groupInfo.groupName) ? message.msgShareData.s_groupId : groupInfo.groupName));
            } else {
                // On a cache miss the payload's group name is shown until the lookup returns.
                tvGroupSharetitle2.setText(LanguageUtil.getTextFromId("87019", "点击可加入群聊") + "："
                        + (message.msgShareData != null ? message.msgShareData.s_groupName : message.msgShareData.s_groupId));
                // Captured so the callback only writes to a view still bound to this group.
                final String inviteGroupId = message.msgShareData.s_groupId;
                compositeDisposable.add(WeaverIMClient.getInstance().getGroupInfo(Long.parseLong(message.msgShareData.s_groupId))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<GroupInfo>() {
                            @Override
                            public void accept(GroupInfo groupInfo) throws Exception {
                                // The text falls back to the captured id. A non-null result gives
                                // its name, or its numeric groupId when the name is empty. The
                                // result is also cached, so the next bind is served from the cache
                                // lookup above without fetching again.
                                String desc = inviteGroupId;
                                if (groupInfo != null) {
                                    desc = TextUtils.isEmpty(groupInfo.groupName) ? (groupInfo.groupId + "") : groupInfo.groupName;
                                    AppCache.cacheGroup(groupInfo);
                                }
                                // Text is only replaced when the bound message still refers to the
                                // same group.
                                if (message.msgShareData != null && inviteGroupId.equals(message.msgShareData.s_groupId)) {
                                    tvGroupSharetitle2.setText(LanguageUtil.getTextFromId("87019", "点击可加入群聊") + "：" + desc);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On failure the payload's group name is used, its id if that name
                                // is empty, and an empty string if there is no payload.
                                String desc = message.msgShareData != null
                                        ? (TextUtils.isEmpty(message.msgShareData.s_groupName) ? message.msgShareData.s_groupId : message.msgShareData.s_groupName)
                                        : "";
                                tvGroupSharetitle2.setText(LanguageUtil.getTextFromId("87019", "点击可加入群聊") + "：" + desc);
                            }
                        }));
            }

            // The type label and icon are set after the async setup; the callbacks above change
            // only the second title line.
            et_groupshare_type.setText(LanguageUtil.getTextFromId("85779", "群分享"));
            entityIcon.setImageResource(R.drawable.et_ic_default_groupshare);
        }

    }

    /**
     * Clearing here keeps lookups that are still pending from touching this view's widgets after
     * it leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        compositeDisposable.clear();
    }
}
